#!/usr/bin/env bash
# Build step run by exec-maven-plugin at generate-sources (see pom.xml).
#  1. Unpacks every AAR listed in target/aars.txt (written by dependency:build-classpath, in
#     Maven's resolution order) into target/aars/<group>/<artifact>/<version>/; one written for
#     the old support library is jetified first (Jet.java with target/jetifier/*, from pom.xml).
#  2. Extracts each AAR's classes.jar and libs/*.jar into target/classes, which is on the
#     compile and the test class path.
#  3. Runs Debian's aapt (v1) over src/main/res plus every AAR's res/, packing src/main/assets:
#     R.java for the app package and, via --extra-packages, for each library package whose code uses R
#     (non-empty R.txt), and the resource apk Robolectric loads (test_config.properties).
# Usage: android-res.sh BASEDIR TARGET_DIR CLASSES_DIR FRAMEWORK_RES_APK LOCAL_REPO
set -euo pipefail
basedir=$1 target=$2 classes=$3 framework=$4 repo=$5
gen=$target/generated-sources/r
apk=$target/robolectric/resources.ap_
for tool in aapt unzip; do
  command -v "$tool" >/dev/null || { echo "$tool not found: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$framework" ] || { echo "$framework not found: apt-get install android-framework-res" >&2; exit 1; }
mkdir -p "$classes" "$(dirname "$apk")"

res=() extra=()
IFS=: read -r -a aars < "$target/aars.txt" || true   # the file has no final newline
for aar in "${aars[@]}"; do
  # .../repository/<group path>/<artifact>/<version>/<file>.aar -> target/aars/<group path>/<artifact>/<version>
  rel=$(dirname "${aar#"$repo"/}")
  dir=$target/aars/$rel
  if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    # Written for the old support library (its classes name android.support, none androidx):
    # unpack the jetified copy instead (Jet.java), so it links and runs with AndroidX.
    if [ -f "$dir/classes.jar" ] && unzip -p "$dir/classes.jar" | grep -ac 'android/support/' >/dev/null \
        && ! unzip -p "$dir/classes.jar" | grep -ac 'androidx/' >/dev/null; then
      jetified=$target/jetified/${aar##*/}
      mkdir -p "$target/jetified"
      java -cp "$target/jetifier/*" "$basedir/src/build/Jet.java" "$aar" "$jetified"
      rm -rf "$dir" && mkdir -p "$dir"
      unzip -qo "$jetified" -d "$dir"
    fi
    # aapt2-only shorthand that aapt 1 rejects ("Found tag id where item is expected")
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*/*.xml' -exec \
        sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item name="\1" type="id"/>#g; s#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
      # aapt 1 needs ids declared before use: @id/ -> @+id/ outside values
      find "$dir/res" -name '*.xml' -not -path '*/values*/*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
    touch "$dir/.unpacked"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
  done
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    extra+=("$(tr '\n' ' ' < "$dir/AndroidManifest.xml" | sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p')")
  fi
done

cmd=(aapt package -f -m --auto-add-overlay --no-version-vectors
     -M "$basedir/src/main/AndroidManifest.xml"
     -I "$framework"
     -S "$basedir/src/main/res" "${res[@]}"
     -A "$basedir/src/main/assets"
     -J "$gen" -F "$apk")
[ ${#extra[@]} -gt 0 ] && cmd+=(--extra-packages "$(IFS=:; echo "${extra[*]}")")

# Up to date? (apk newer than the manifest, src/main/res, src/main/assets and the AAR list)
if [ -f "$apk" ] && [ -d "$gen" ] && [ -z "$(find "$basedir/src/main/AndroidManifest.xml" "$basedir/src/main/res" "$basedir/src/main/assets" "$target/aars.txt" -newer "$apk" | head -1)" ]; then
  exit 0
fi
rm -rf "$gen" && mkdir -p "$gen"
printf '%q ' "${cmd[@]}" > "$target/aapt-command.txt"; echo >> "$target/aapt-command.txt"
"${cmd[@]}"

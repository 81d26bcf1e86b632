/*
 * Reports device and app details: the OS release string, this app's version name read through the
 * held activity's package manager, and a device name built from the build manufacturer and model.
 */
package arab.chatweb.online;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

public class GetInformation {


    private Activity mactivity;

    public GetInformation(Activity activity){
        mactivity = activity;
    }
    /**
     * {@link Build.VERSION#RELEASE}
     */
    public String GetVersionDevice(){
      return Build.VERSION.RELEASE;
    }

    /**
     * APP VERSION
     */
    public String GetVersionUser() {

        PackageManager packagemanager = mactivity.getPackageManager();

        // Stays null when the package manager is unavailable or the lookup of the app's own
        // package fails, so callers get null rather than an exception.
        String AppVersion = null;

        if (packagemanager != null) {

            try {

                PackageInfo packageinfo = packagemanager.getPackageInfo(mactivity.getPackageName(), 0);
                AppVersion = packageinfo.versionName;

            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        return AppVersion;
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The prefix test is case-sensitive; for manufacturer "maker" and model "maker m2" the
        // result is "Maker M2", and for model "M2" the else branch also gives "Maker M2".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return  capitalize(manufacturer) + " " + model;
        }
    }


    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        String phrase = "";
        // A letter is upper-cased only when it is the first letter since the start or since
        // whitespace; other characters leave the flag set, so "1plus one" becomes "1Plus One".
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }
        return phrase;
    }


}

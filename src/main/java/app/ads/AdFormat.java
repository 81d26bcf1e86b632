/*
 * Maps each ad format to a fixed integer code. fromValue scans all constants and returns null for
 * an unmatched code, such as 5, which no constant uses.
 */
package app.ads;

public enum AdFormat {
    BANNER(0),
    INTERSTITIAL(1),
    REWARDED(2),
    REWARDED_INTERSTITIAL(3),
    NATIVE(4),
    APP_OPEN_AD(6);

    private final int value;

    AdFormat(int i) {
        this.value = i;
    }

    public static AdFormat fromValue(int value) {
        for (AdFormat adFormat : values()) {
            if (adFormat.getValue() == value) {
                return adFormat;
            }
        }
        return null;
    }

    public int getValue() {
        return this.value;
    }
}

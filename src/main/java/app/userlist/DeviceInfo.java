/*
 * Reports the device name, the OS release and this app's version name. Only getAppVersion needs
 * the Activity; the other two read Build fields.
 */
package app.userlist;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

public class DeviceInfo {

    private Activity activity;

    public DeviceInfo(Activity activity){
        this.activity = activity;
    }

    /**
     * Uppercases the first letter of each whitespace-separated word and leaves every other
     * character as it is. Non-letters before a word's first letter don't use up the flag, so "1ab
     * cd" becomes "1Ab Cd". Null or empty input comes back unchanged.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }

        return phrase.toString();
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The prefix check is case-sensitive. Manufacturer "abc" with model "abc x1" gives "Abc
        // X1", and with model "x1" it gives "Abc x1", the model left as is.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    public String getOsVersion(){
        return Build.VERSION.RELEASE ;
    }

    public String getAppVersion(){

        String appVersion = null;
        PackageManager packageManager = activity.getPackageManager();

        // Returns null when the PackageManager is null or this package name isn't found; flags 0
        // request no extra PackageInfo data.
        if (packageManager != null) {
            try {
                appVersion = packageManager.getPackageInfo(activity.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        return appVersion;
    }

}

package arab.chatweb.online;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

/**
 * The permission helper the admin list keeps for its screen.
 */
public class MyPermission {

    private Activity activity;

    public MyPermission(Activity activity) {
        this.activity = activity;
    }

    /** Asks for the location permissions on the first of each round of asks; true when they are held. */
    public Boolean AskForLocation(int asked) {
        String[] location = {android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION};
        if (asked == 1) {
            ActivityCompat.requestPermissions(activity, location, 103);
        }
        return ActivityCompat.checkSelfPermission(activity, location[0]) == PackageManager.PERMISSION_GRANTED;
    }
}

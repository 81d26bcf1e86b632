/*
 * Checks whether Google Play services is usable on the device for the given activity.
 * CheckLocation runs that check and discards its boolean, so callers see only its side effects. If
 * the service is missing, a resolution dialog appears when the problem is user-resolvable, and a
 * toast otherwise. createLocationRequest builds a high-accuracy update request from the interval
 * and displacement constants.
 */
package arab.chatweb.online.users;

import android.app.Activity;
import android.widget.Toast;

import arab.chatweb.online.MyPermission;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;

public class Location {

    private GoogleApiClient mGoogleApiClient;
    /**
     * Used for the availability check, the error dialog, the toast and MyPermission.
     */
    private Activity activity;

    private android.location.Location mLastLocation;

    private LocationRequest mLocationRequest;

    // Location updates intervals in milliseconds
    private static int UPDATE_INTERVAL = 10000; // 10 sec
    private static int FASTEST_INTERVAL = 5000; // 5 sec
    private static int DISPLACEMENT = 10; // 10 meters

    // Request code to use when launching the resolution activity
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    MyPermission checkpermission;

    public Location(Activity activity) {
        this.activity = activity;
        checkpermission = new MyPermission(activity);
    }

    /**
     * Returns nothing; the outcome shows only as the dialog or the toast.
     */
    public void CheckLocation()
    {
        checkPlayServices();
    }

    private void createLocationRequest() {
        // Reads the static fields at call time, so changing them affects every request built
        // afterwards.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setSmallestDisplacement(DISPLACEMENT);
    }

    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        // Any code other than SUCCESS, such as a missing, disabled or outdated service, takes the
        // failure branch.
        int result = googleAPI.isGooglePlayServicesAvailable(activity);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                // The dialog reports its outcome to the activity's onActivityResult with request
                // code 9000.
                googleAPI.getErrorDialog(activity, result,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                // Used when the user cannot fix the problem from a dialog; the toast shows a fixed
                // message.
                Toast.makeText(activity,
                        "عليك التاكد ان خدمات جوجل متوفرة بجهازك",
                        Toast.LENGTH_LONG)
                        .show();
            }
            return false;
        }
        return true;
    }
}

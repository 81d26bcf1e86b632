/*
 * Drives the settings screen under Robolectric and checks its switches against stored preferences,
 * the system notification state and runtime permissions. Every test gets the activity from
 * start(), which also drains the main looper, and then reaches the preference fragment through
 * fragment(). Switches are toggled with performClick. Results are read back from default shared
 * preferences, from the shadow activity's next started intent or last permission request, or from
 * the latest dialog shown.
 */
package arab.chatweb.online;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * The application whose default shared preferences, notification manager and permission grants
     * the tests set and read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private SettingsActivity start() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Runs whatever setup posted to the main thread, so the preferences are in their settled
        // state before a test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Finds the fragment by its container id and casts it; the result is null if the settings
     * container holds no fragment.
     */
    private static SettingsActivity.SettingsFragment fragment(SettingsActivity activity) {
        return (SettingsActivity.SettingsFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    @Test
    public void userNotificationSwitchesSetWhatThePushHandlerReads() {
        SettingsActivity.SettingsFragment settings = fragment(start());
        SwitchPreference receive = settings.findPreference("receive_user_notifications");
        SwitchPreference images = settings.findPreference("show_user_images");
        // With notifications allowed by the system, the per-user switch starts enabled and on.
        assertTrue(receive.isEnabled() && receive.isChecked());

        receive.performClick();
        images.performClick();
        // The fallback passed to getBoolean is true, so a false result can only come from a false
        // value that the click stored.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app)
                .getBoolean("receive_user_notifications", true));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app)
                .getBoolean("show_user_images", true));
    }

    @Test
    public void notificationsOffInTheSystemDisableTheUserSwitchesAndTheMainSwitchOpensSystemSettings() {
        // The system-level notification setting is turned off before the activity starts, so the
        // screen reads that state while it is created.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(false);
        SettingsActivity activity = start();
        SettingsActivity.SettingsFragment settings = fragment(activity);
        SwitchPreference main = settings.findPreference("enable_notifications");
        assertFalse(main.isChecked());
        assertFalse(((SwitchPreference) settings.findPreference("receive_user_notifications")).isEnabled());

        // Clicking the main switch does not turn it on, as the next check shows; it sends the user
        // to the system notification settings instead.
        main.performClick();
        assertFalse(main.isChecked());
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void permissionSwitchRequestsAMissingPermissionAndShowsItOnceGranted() {
        SettingsActivity activity = start();
        SettingsActivity.SettingsFragment settings = fragment(activity);
        SwitchPreference camera = settings.findPreference("permission_camera");
        assertFalse(camera.isChecked());

        camera.performClick();
        // Runs the posted work so the permission request started by the click is recorded on the
        // shadow.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The switch stays off while the request is pending; only a grant turns it on.
        assertFalse(camera.isChecked());

        // The grant is set on the shadow before the fragment's result handler is called directly,
        // so a handler that re-checks the live permission sees it granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        settings.onRequestPermissionsResult(123, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(camera.isChecked());
        assertEquals("الصلاحية ممنوحة", camera.getSummary().toString());
    }

    @Test
    public void switchingAGrantedPermissionOffLeadsToTheAppSettings() {
        // Location is granted before the screen starts, so its switch starts on.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SettingsActivity activity = start();
        SwitchPreference location = fragment(activity).findPreference("permission_location");
        assertTrue(location.isChecked());

        location.performClick();
        // Turning a granted permission off is refused here: the switch stays on and a dialog
        // appears, and its positive button opens the app's details settings.
        assertTrue(location.isChecked());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
    }
}

/*
 * Hosts a preference screen that mirrors system state: app notification access and three runtime
 * permissions. The permission switches never take the user's tap directly. Their listener requests
 * a permission or opens system settings, and each switch is then set from what the system reports.
 * This happens at creation and after a permission result, and for notifications also on every
 * resume. A shared-preference listener, active only between onResume and onPause, enables or
 * disables the two notification sub-options when the main notification switch changes.
 */
package arab.chatweb.online;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The fragment is added only on first creation. After a recreation the fragment manager
        // restores the existing one, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.settings, new SettingsFragment())
                    .commit();
        }
    }

    /**
     * Every switch here is checked against the system through requireContext, so these methods run
     * only while the fragment is attached.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat
            implements SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * Unregisters the listener added in onResume, so stored changes are handled only while the
         * screen is in the foreground.
         */
        @Override
        public void onPause() {
            super.onPause();
            // Stop listening for preference changes
            getPreferenceScreen().getSharedPreferences()
                    .unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Only answers to this fragment's own request code are handled. Each returned
            // permission is mapped back to its switch key, and that switch is re-read from the
            // system rather than from grantResults.
            if (requestCode == PERMISSION_REQUEST_CODE) {
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    SwitchPreference preference = findPreference(getPreferenceKeyForPermission(permission));
                    if (preference != null) {
                        updatePermissionPreference(preference, permission);
                    }
                }
            }
        }

        /**
         * Re-syncs the main notification switch and its sub-options on every return, since the
         * user may have changed notification access in the system settings screens opened from
         * here.
         */
        @Override
        public void onResume() {
            super.onResume();
            // Listen for preference changes
            getPreferenceScreen().getSharedPreferences()
                    .registerOnSharedPreferenceChangeListener(this);
            SwitchPreference enableNotificationsPreference = findPreference("enable_notifications");
            if (enableNotificationsPreference != null) {
                boolean enabled = NotificationManagerCompat.from(requireContext()).areNotificationsEnabled();
                enableNotificationsPreference.setChecked(enabled);
                setNotificationPrefsEnabled(enabled);
            }
        }

        /**
         * The settings XML is loaded first, because both setup methods look up switches by key and
         * skip any that are missing.
         */
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Load the preferences
            setPreferencesFromResource(
                    R.xml.settings,
                    rootKey);
            setupNotificationPreferences();
            setupPermissionPreferences();
        }

        // Handles preference changes
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                              String key) {
            // Fires for any stored key, but only the main notification switch matters here. Its
            // stored value, defaulting to true, enables or disables the two dependent switches.
            if (key.equals("enable_notifications")) {
                boolean notificationEnabled = sharedPreferences.getBoolean(key, true);
                // Handle notification preference change
                setNotificationPrefsEnabled(notificationEnabled);
            }
        }

        /**
         * Tags the requests made by onPermissionToggle so onRequestPermissionsResult can recognize
         * their answers.
         */
        private static final int PERMISSION_REQUEST_CODE =
                123;

        /**
         * Storage uses the permission that getStoragePermission picks for the running Android
         * version, so one switch covers both cases.
         */
        private void setupPermissionPreferences() {
            setupPermissionPreference("permission_camera", Manifest.permission.CAMERA);
            setupPermissionPreference("permission_storage", getStoragePermission());
            setupPermissionPreference(
                    "permission_location",
                    Manifest.permission.ACCESS_FINE_LOCATION
            );
        }

        private void setupPermissionPreference(String key, final String permission) {
            final SwitchPreference preference = findPreference(key);
            if (preference != null) {
                // The lambda captures both the switch and its permission, so one handler method
                // serves all three switches.
                preference.setOnPreferenceChangeListener((changedPreference, newValue) -> onPermissionToggle(
                        permission,
                        preference,
                        changedPreference,
                        newValue
                ));
                updatePermissionPreference(preference, permission);
            }
        }

        /**
         * A switch preference passes its new value as a Boolean. Turning a switch on requests the
         * permission if it is not yet granted; otherwise it only re-reads the state. Turning it
         * off cannot revoke anything here, so a dialog points the user to the app settings. The
         * switch changes only through updatePermissionPreference, which reads the real grant
         * state.
         */
        private boolean onPermissionToggle(final String permission, SwitchPreference preference,
                                           Preference changedPreference, Object newValue) {
            boolean isEnabled = (Boolean) newValue;
            if (isEnabled) {
                // Request permission
                if (ContextCompat.checkSelfPermission(
                        requireContext(),
                        permission
                ) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(
                            new String[]{permission},
                            PERMISSION_REQUEST_CODE
                    );
                } else {
                    updatePermissionPreference(
                            preference,
                            permission
                    ); // Update in case user manually granted in settings
                }
            } else {
                // Direct user to settings to disable permission
                showPermissionDialog();
            }
            return false; // Prevent automatic state change; we will handle it after checking
        }

        /**
         * The positive button opens this app's system details page; the negative button only
         * closes the dialog.
         */
        private void showPermissionDialog() {
            new AlertDialog.Builder(
                    requireContext())
                    .setTitle("إعدادات الصلاحيات")
                    .setMessage("لتغيير الصلاحيات، يرجى الانتقال إلى إعدادات التطبيق في جهازك.")
                    .setPositiveButton("الإعدادات", this::openAppSettings)
                    .setNegativeButton("إلغاء", null)
                    .show();
        }

        private void openAppSettings(DialogInterface dialog, int which) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package URI selects this app's details page in system settings.
            intent.setData(Uri.fromParts("package", requireContext().getPackageName(), null));
            startActivity(intent);
        }

        /**
         * Sets both the check mark and the summary from the current grant state. It is called
         * during setup, after a request result, and when a switch is turned on for an already
         * granted permission.
         */
        private void updatePermissionPreference(SwitchPreference preference, String permission) {
            boolean hasPermission = ContextCompat.checkSelfPermission(
                    requireContext(),
                    permission
            ) == PackageManager.PERMISSION_GRANTED;
            preference.setChecked(hasPermission);
            preference.setSummary(hasPermission ? "الصلاحية ممنوحة" : "الصلاحية غير ممنوحة. انقر للمنح.");
        }

        /**
         * This is the inverse of the keys used in setupPermissionPreferences. Both storage
         * permissions map to the single storage switch, matching the choice made in
         * getStoragePermission.
         */
        private String getPreferenceKeyForPermission(String permission) {
            switch (permission) {
                case Manifest.permission.CAMERA:
                    return "permission_camera";
                case Manifest.permission.READ_MEDIA_IMAGES:
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    return "permission_storage";
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    return "permission_location";
                default:
                    return "";
            }
        }

        /**
         * On TIRAMISU and later, image access is requested as READ_MEDIA_IMAGES; earlier versions
         * use READ_EXTERNAL_STORAGE.
         */
        private String getStoragePermission() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    ? Manifest.permission.READ_MEDIA_IMAGES
                    : Manifest.permission.READ_EXTERNAL_STORAGE;
        }

        /**
         * Greys out or restores the two notification sub-options together, and does nothing unless
         * both exist on the screen.
         */
        private void setNotificationPrefsEnabled(boolean enabled) {
            SwitchPreference receiveNotificationsPref = findPreference("receive_user_notifications");
            SwitchPreference showImagesPref = findPreference("show_user_images");
            if (receiveNotificationsPref != null && showImagesPref != null) {
                receiveNotificationsPref.setEnabled(enabled);
                showImagesPref.setEnabled(enabled);
            }
        }

        /**
         * Runs once when the preferences are created. The main switch is set from the system
         * notification state and given onNotificationToggle, and the sub-options are enabled to
         * match.
         */
        private void setupNotificationPreferences() {
            SwitchPreference enableNotificationsPreference = findPreference("enable_notifications");
            SwitchPreference receiveNotificationsPreference = findPreference(
                    "receive_user_notifications"
            );
            SwitchPreference showUserImagesPreference = findPreference("show_user_images");
            if (enableNotificationsPreference != null) {
                enableNotificationsPreference.setChecked(NotificationManagerCompat.from(
                        requireContext()
                ).areNotificationsEnabled());
                enableNotificationsPreference.setOnPreferenceChangeListener(this::onNotificationToggle);
            }
            if (receiveNotificationsPreference != null && showUserImagesPreference != null) {
                boolean enabled = NotificationManagerCompat.from(requireContext()).areNotificationsEnabled();
                receiveNotificationsPreference.setEnabled(enabled);
                showUserImagesPreference.setEnabled(enabled);
            }
        }

        /**
         * Say system notifications are off and the user turns the switch on: true differs from
         * false, so notification settings open and the switch stays off. A tap that agrees with
         * the system state is accepted, and the sub-options follow it.
         */
        private boolean onNotificationToggle(Preference preference, Object newValue) {
            boolean isEnabled = (Boolean) newValue;
            // Check if the new value matches the current system notification state
            boolean systemNotificationsEnabled = NotificationManagerCompat.from(
                    requireContext()
            ).areNotificationsEnabled();
            if (isEnabled != systemNotificationsEnabled) {
                // If the new value doesn't match, direct the user to system settings and don't allow the preference to change
                openNotificationSettings();
                return false; // Prevent preference change
            } else {
                // If the new value matches the current state, allow the change and update dependent preferences
                setNotificationPrefsEnabled(isEnabled);
                return true; // Allow preference change
            }
        }

        /**
         * The package extra tells the notification settings screen which app to show.
         */
        private void openNotificationSettings() {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().getPackageName());
            startActivity(intent);
        }
    }
}

/*
 * Tests the splash screen's first-launch terms dialog and its choice of the next screen. The
 * "MyAPP" preferences hold the first-run marker, which is -1 once the terms are accepted.
 * Accepting stores the marker and starts the startup thread; declining finishes the screen and
 * does neither. On later launches no dialog appears, and the destination follows UserPrefs:
 * WelcomeUsers without a user name, MainActivity with one, and FingerprintActivity once
 * fingerprint login is enabled.
 */
package arab.chatweb.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.DialogInterface;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.login.UserPrefs;
import arab.chatweb.online.users.FingerprintActivity;
import arab.chatweb.online.users.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashscreenTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A private preferences file that holds only the first-run marker, separate from UserPrefs.
     */
    private SharedPreferences firstRunPrefs() {
        return context.getSharedPreferences("MyAPP", Context.MODE_PRIVATE);
    }

    /** Runs the splash screen through its delay and returns the screen it opened. */
    private Intent opened(Splashscreen splash) throws InterruptedException {
        // Blocks until the startup thread ends, so its delayed navigation and finish have
        // happened. Joining a null startupThread throws, so this works only after the dialog was
        // accepted or skipped.
        splash.startupThread.join();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsTermsAndAcceptingStoresAndGoesOn() throws Exception {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // No startup thread exists while the dialog is still waiting for an answer.
        assertNull(splash.startupThread);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 0 is the fallback for a missing key, so -1 proves the accept button wrote the marker.
        assertEquals(-1, firstRunPrefs().getInt("app_first_time", 0));
        assertEquals(WelcomeUsers.class.getName(), opened(splash).getComponent().getClassName());
    }

    @Test
    public void decliningFinishesWithNothingStored() {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // Declining leaves the marker absent, so the next launch shows the dialog again, as in the
        // first test.
        assertFalse(firstRunPrefs().contains("app_first_time"));
        assertNull(splash.startupThread);
    }

    @Test
    public void laterLaunchesSkipTheDialogAndPickTheDestination() throws Exception {
        // apply updates the in-memory preferences at once, so the splash screen built next already
        // sees the marker.
        firstRunPrefs().edit().putInt("app_first_time", -1).apply();
        UserPrefs prefs = new UserPrefs(context);

        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(WelcomeUsers.class.getName(), opened(splash).getComponent().getClassName());

        // Each launch builds a new activity that reads the preferences afresh, so changing them
        // between launches changes the destination.
        prefs.setUserName("Sami");
        splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        assertEquals(MainActivity.class.getName(), opened(splash).getComponent().getClassName());

        // The user name from the previous step is still set, so the fingerprint setting takes
        // precedence over it.
        prefs.setFingerprintEnabled(true);
        splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        assertEquals(FingerprintActivity.class.getName(), opened(splash).getComponent().getClassName());
    }

    @Test
    public void welcomeScreenLeadsToLogIn() {
        WelcomeUsers welcome = Robolectric.buildActivity(WelcomeUsers.class).setup().get();
        welcome.findViewById(R.id.btn_welcome_login).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}

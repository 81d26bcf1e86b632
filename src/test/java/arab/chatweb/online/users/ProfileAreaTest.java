package arab.chatweb.online.users;

import static arab.chatweb.online.users.AccountTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import app.login.UserPrefs;
import arab.chatweb.online.MainActivity;
import arab.chatweb.online.R;
import arab.chatweb.online.WelcomeUsers;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileAreaTest {

    private final UserPrefs prefs = new UserPrefs(RuntimeEnvironment.getApplication());

    /** Opens the profile from the home screen's menu, as a saved member. */
    private ProfileArea open(String email) {
        prefs.setUserEmail(email);
        prefs.setUserName("Old");
        prefs.setUserId("u1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_profile));
        Intent opened = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ProfileArea.class, opened).setup().get();
    }

    private void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheFreshProfileAndLogsOut() throws Exception {
        BackendServer backend = AccountTestSupport.backend();
        AccountTestSupport.member(backend, "sami@chat.example", "secret1");
        ProfileArea a = open("sami@chat.example");
        await(() -> "Sami".equals(a.nameView.getText().toString()));
        assertEquals("hi", prefs.getAboutUser());

        a.logoutButton.performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(prefs.getUserName());
        assertNull(prefs.getUserEmail());
        assertEquals(WelcomeUsers.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownMemberIsLoggedOut() throws Exception {
        AccountTestSupport.backend();
        ProfileArea a = open("gone@chat.example");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(prefs.getUserName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void fingerprintLockIsSwitchedOnAndOff() throws Exception {
        AccountTestSupport.member(AccountTestSupport.backend(), "sami@chat.example", "secret1");
        FingerprintManager fm = (FingerprintManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.FINGERPRINT_SERVICE);
        ShadowFingerprintManager shadow = Shadow.extract(fm);
        shadow.setIsHardwareDetected(true);
        shadow.setDefaultFingerprints(1);
        ProfileArea a = open("sami@chat.example");
        a.fingerprintButton.performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs.isFingerprintEnabled());
        a.fingerprintButton.performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(prefs.isFingerprintEnabled());
    }
}

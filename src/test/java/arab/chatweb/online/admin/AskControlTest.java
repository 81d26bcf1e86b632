/*
 * Checks the admin passcode screen reached from the home menu. answer() stores an admin email in
 * UserPrefs, opens the home screen and clicks its admin_control item, then checks that AskControl
 * was started. It then types the given passcode, submits it and returns the class of the screen
 * AskControl started next. The accepted passcode leads back to MainActivity; any other passcode
 * signs the user out and leads to WelcomeUsers.
 */
package arab.chatweb.online.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.login.UserPrefs;
import arab.chatweb.online.MainActivity;
import arab.chatweb.online.R;
import arab.chatweb.online.WelcomeUsers;

@RunWith(RobolectricTestRunner.class)
public class AskControlTest {

    private String answer(String passcode) {
        new UserPrefs(RuntimeEnvironment.getApplication()).setUserEmail("admin@chatweb.example");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // clickMenuItem returns true only if the item was handled, so this also checks that the
        // admin item is present and active.
        assertTrue(shadowOf(home).clickMenuItem(R.id.admin_control));
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(AskControl.class.getName(), opened.getComponent().getClassName());
        // Built from the captured intent, so the screen gets exactly what the home screen sent.
        AskControl screen = Robolectric.buildActivity(AskControl.class, opened).setup().get();
        ((EditText) screen.findViewById(R.id.edittext1)).setText(passcode);
        screen.findViewById(R.id.addadminuserb).performClick();
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theRightPasscodeOpensTheHomeScreen() {
        assertEquals(MainActivity.class.getName(), answer("YOUR_ADMIN_PASSCODE"));
    }

    @Test
    public void aWrongPasscodeSignsOutToTheWelcomeScreen() {
        assertEquals(WelcomeUsers.class.getName(), answer("1234"));
        // Signing out clears the stored user email, so a wrong passcode also ends the session.
        assertNull(new UserPrefs(RuntimeEnvironment.getApplication()).getUserEmail());
    }
}

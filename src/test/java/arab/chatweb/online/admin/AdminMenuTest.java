package arab.chatweb.online.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;

import androidx.appcompat.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.login.UserPrefs;
import app.userlist.BlockedUsersFragment;
import arab.chatweb.online.AdminArea;
import arab.chatweb.online.MainActivity;
import arab.chatweb.online.R;

/** The home screen gives the admin screens to the admin only. */
@RunWith(RobolectricTestRunner.class)
public class AdminMenuTest {

    private MainActivity home(String email) {
        new UserPrefs(RuntimeEnvironment.getApplication()).setUserEmail(email);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void theAdminReachesEachAdminScreenFromTheMenu() {
        MainActivity home = home("admin@chatweb.example");
        Menu menu = new MenuBuilder(home);
        home.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.reports_area));
        assertTrue(shadowOf(home).clickMenuItem(R.id.admin_area));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof AdminArea);
        assertTrue(shadowOf(home).clickMenuItem(R.id.blocked_users));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof BlockedUsersFragment);
        assertTrue(shadowOf(home).clickMenuItem(R.id.admin_control));
        assertEquals(AskControl.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMemberGetsNoAdminEntries() {
        MainActivity home = home("someone@example.com");
        Menu menu = new MenuBuilder(home);
        home.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.admin_area));
        assertNull(menu.findItem(R.id.admin_control));
    }
}

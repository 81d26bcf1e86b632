package arab.chatweb.online;

import static arab.chatweb.online.AdminTestSupport.ADMIN;
import static arab.chatweb.online.AdminTestSupport.backendWithSession;
import static arab.chatweb.online.AdminTestSupport.member;
import static arab.chatweb.online.Members.tap;
import static arab.chatweb.online.Members.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.userlist.BlockedUsersFragment;
import arab.chatweb.online.admin.Control_User;
import arab.chatweb.online.admin.EditUserPics;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AdminAreaTest {

    @Test
    public void adminApprovesAMemberWaitingWithANewPhoto() throws Exception {
        BackendServer server = backendWithSession(ADMIN);
        member(server, "u1", "u1.jpg");
        member(server, "u2", "");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.admin_area));
        shadowOf(Looper.getMainLooper()).idle();
        AdminArea area = (AdminArea) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        RecyclerView list = area.getView().findViewById(R.id.card_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());

        tap(list, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_approve).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.pushes().size() == 1);

        assertEquals("1", server.user("u1").get("approved"));
        assertTrue(server.pushes().get(0).contains("os-u1"));
    }

    @Test
    public void aMemberGetsNoAdminEntries() {
        backendWithSession("someone@example.com");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = new MenuBuilder(home);
        home.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.admin_area));
        assertNull(menu.findItem(R.id.admin_control));
    }

    /** Shows the admin list in the home screen, taps its second row and the control option; the screen it opens. */
    private static Intent controlFromSecondRow(MainActivity home, Fragment screen, int listId, int controlId) throws Exception {
        home.getSupportFragmentManager().beginTransaction().replace(R.id.main_container, screen).commitNow();
        RecyclerView list = screen.getView().findViewById(listId);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        tap(list, 1);
        ShadowDialog.getLatestDialog().findViewById(controlId).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void everyAdminListOpensTheControlPanelWithTheMembersPictures() throws Exception {
        BackendServer server = backendWithSession(ADMIN);
        member(server, "u1", "u1.jpg");
        member(server, "u2", "u2.jpg");
        server.call("setUserNumberOfReports", "userId", "u1", "reportsNumber", "6");
        server.call("setUserNumberOfReports", "userId", "u2", "reportsNumber", "7");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent control = controlFromSecondRow(home, new AdminArea(), R.id.card_recycler_view, R.id.txt_admin);
        assertEquals("fu2", control.getStringExtra("getuserfirebase"));
        assertEquals("fu1", controlFromSecondRow(home, new ReportsArea(), R.id.card_recycler_view, R.id.txt_admin).getStringExtra("getuserfirebase"));
        assertEquals("fu1", controlFromSecondRow(home, new BlockedUsersFragment(), R.id.recycler_view1, R.id.adminControl).getStringExtra("getuserfirebase"));

        Control_User panel = Robolectric.buildActivity(Control_User.class, control).setup().get();
        shadowOf(panel).clickMenuItem(R.id.cntrl_user_member_pictures);
        Intent pictures = shadowOf(panel).getNextStartedActivity();
        assertEquals(EditUserPics.class.getName(), pictures.getComponent().getClassName());
        assertEquals("fu2", pictures.getStringExtra("getuserfirebase"));
    }
}

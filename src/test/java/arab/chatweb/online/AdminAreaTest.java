/*
 * Exercises AdminArea's unapproved members, ReportsArea's reported members and
 * BlockedUsersFragment inside MainActivity against a BackendServer. shown swaps a screen into the
 * main container and waits for its rows. ask taps a row and an option on its sheet and returns the
 * confirmation AlertDialog; the tests then press its positive button and read the backend's users
 * and recorded pushes. Several tests interleave a confirmation with a refresh, a second pending
 * dialog or the activity's destruction, to check that each answer still acts on the member it was
 * asked for.
 */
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

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.login.UserPrefs;
import app.userlist.BlockedUsersFragment;
import app.userlist.ImageCacheManager;
import arab.chatweb.online.admin.Control_User;
import arab.chatweb.online.admin.EditUserPics;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AdminAreaTest {

    @Test
    public void adminApprovesAMemberWaitingWithANewPhoto() throws Exception {
        // u1 has a photo and u2 has none. The count of 1 and the approval of row 0 expect only u1
        // to be waiting.
        BackendServer server = backendWithSession(ADMIN);
        member(server, "u1", "u1.jpg");
        member(server, "u2", "");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.admin_area));
        shadowOf(Looper.getMainLooper()).idle();
        AdminArea area = (AdminArea) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        RecyclerView list = area.getView().findViewById(R.id.card_recycler_view);
        // Waits for any row first and only then checks the exact count, so a list that is still
        // loading is not taken for a wrong count.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());

        ask(list, 0, R.id.txt_approve).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.pushes().size() == 1);

        assertEquals("1", server.user("u1").get("approved"));
        assertTrue(server.pushes().get(0).contains("os-u1"));
    }

    /** Shows the admin list in the home screen and waits for its rows. */
    private static RecyclerView shown(MainActivity home, Fragment screen, int listId, int rows) throws Exception {
        // commitNow creates the fragment's view before it returns, so getView on the next line is
        // not null.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.main_container, screen).commitNow();
        RecyclerView list = screen.getView().findViewById(listId);
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    /** Taps the row, then the option of the sheet that opens: the confirmation it asks. */
    private static android.app.AlertDialog ask(RecyclerView list, int row, int option) {
        // Relies on the latest Dialog being the sheet the tap just opened, so nothing else may
        // open a dialog in between. The AlertDialog returned is the one the option opened.
        tap(list, row);
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void anApprovalAnsweredAfterARefreshTakesTheApprovedMemberOffTheList() throws Exception {
        BackendServer server = backendWithSession(ADMIN);
        member(server, "u1", "u1.jpg");
        member(server, "u2", "u2.jpg");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdminArea area = new AdminArea();
        RecyclerView list = shown(home, area, R.id.card_recycler_view, 2);
        // The confirmation is held unanswered while the backend changes underneath it, so its
        // positive button can be pressed later.
        android.app.AlertDialog approveU2 = ask(list, 1, R.id.txt_approve);

        // the admin confirms as the list refreshes (another admin has approved u1): the list's answer
        // is in before the approval is sent, so the approval is answered after it
        server.call("approveUser", "user_id", "u1");
        approveU2.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Counted down once a request whose body names unapprovedUsersList has finished its
        // network dispatch, which shows that the refresh's answer has arrived.
        CountDownLatch listed = new CountDownLatch(1);
        RequestQueue.RequestEventListener refresh = (request, event) -> {
            try {
                if (event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED
                        && new String(request.getBody()).contains("unapprovedUsersList")) listed.countDown();
            } catch (AuthFailureError e) {
                // getBody may throw the checked AuthFailureError, and the listener cannot throw
                // checked exceptions, so it is rethrown unchecked.
                throw new AssertionError(e);
            }
        };
        // The listener is put on the RequestQueue that ImageCacheManager hands out. It is removed
        // once the wait is over, so it stops counting afterwards.
        RequestQueue queue = ImageCacheManager.getInstance(home).getRequestQueue();
        queue.addRequestEventListener(refresh);
        area.DoRefresh();
        // Fails the test if the refresh's request has not finished dispatch within 5 seconds.
        assertTrue(listed.await(5, TimeUnit.SECONDS));
        queue.removeRequestEventListener(refresh);
        waitFor(() -> server.pushes().size() == 1);

        assertEquals("1", server.user("u2").get("approved"));
        // After both answers u2 is approved and the list is empty: u1 was dropped by the refresh
        // and u2 by its approval.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void anApprovalAnsweredAfterTheAdminLeftStillTellsTheMember() throws Exception {
        BackendServer server = backendWithSession(ADMIN);
        member(server, "u1", "u1.jpg");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = shown(home.get(), new AdminArea(), R.id.card_recycler_view, 1);
        ask(list, 0, R.id.txt_approve).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The activity is paused, stopped and destroyed right after the confirmation, before the
        // backend has answered. The push to os-u1 and the approval are still expected.
        home.pause().stop().destroy();
        waitFor(() -> server.pushes().size() == 1);

        assertEquals("1", server.user("u1").get("approved"));
        assertTrue(server.pushes().get(0).contains("os-u1"));
    }

    /** Members u1 and u2, with pictures, whose reports are set to 6 and 7. */
    private static void twoReported(BackendServer server) throws Exception {
        member(server, "u1", "u1.jpg");
        member(server, "u2", "u2.jpg");
        // With 6 and 7 reports, the reported lists put u2 first and u1 second, and later tests
        // depend on that order.
        server.call("setUserNumberOfReports", "userId", "u1", "reportsNumber", "6");
        server.call("setUserNumberOfReports", "userId", "u2", "reportsNumber", "7");
    }

    @Test
    public void aBlockStillUnderWayKeepsToItsMemberWhenAnotherIsReturned() throws Exception {
        BackendServer server = backendWithSession(ADMIN);
        twoReported(server);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = shown(home, new ReportsArea(), R.id.card_recycler_view, 2);
        // Both sheets are opened before either confirmation: row 0 is u2 (7 reports) and row 1 is
        // u1 (6), so u1 is the member tapped last.
        android.app.AlertDialog returnU2 = ask(list, 0, R.id.txt_approve);
        android.app.AlertDialog blockU1 = ask(list, 1, R.id.txt_deletephoto);

        // u1's block is confirmed first and u2's return right after, while the block's request may
        // still be under way. The assertions check that neither answer lands on the other member.
        blockU1.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        returnU2.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.pushes().size() == 1 && list.getAdapter().getItemCount() == 0);

        assertEquals("50", server.user("u1").get("reports"));
        assertEquals("", server.user("u1").get("photo"));
        // The return leaves u2 at -10 reports on the backend. The only push goes to the blocked
        // u1, and both rows leave the list.
        assertEquals("-10", server.user("u2").get("reports"));
        assertTrue(server.pushes().get(0).contains("os-u1"));
    }

    @Test
    public void theReportsComeBackAfterTheAdminLoggedOut() throws Exception {
        backendWithSession(ADMIN);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // Opens ReportsArea from the menu and lets its transaction commit before the preferences
        // are cleared.
        assertTrue(shadowOf(home.get()).clickMenuItem(R.id.reports_area));
        shadowOf(Looper.getMainLooper()).idle();
        new UserPrefs(home.get()).clearAll(); // a wrong admin passcode logs out, with the reports behind it
        // recreate rebuilds the activity from its saved state. The assertion expects the restored
        // screen to still be ReportsArea even though no one is signed in.
        home.recreate();

        assertTrue(home.get().getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof ReportsArea);
    }

    @Test
    public void aMemberGetsNoAdminEntries() {
        // A non-admin e-mail. The menu is filled directly through onCreateOptionsMenu on a
        // MenuBuilder, so the items the activity adds can be looked up.
        backendWithSession("someone@example.com");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = new MenuBuilder(home);
        home.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.admin_area));
        assertNull(menu.findItem(R.id.admin_control));
    }

    /** Shows the admin list in the home screen, taps its second row and the control option; the screen it opens. */
    private static Intent controlFromSecondRow(MainActivity home, Fragment screen, int listId, int controlId) throws Exception {
        // Expects two rows and taps the second. getNextStartedActivity removes the Intent it
        // returns, so each call reads only the start caused by its own tap.
        ask(shown(home, screen, listId, 2), 1, controlId);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void everyAdminListOpensTheControlPanelWithTheMembersPictures() throws Exception {
        BackendServer server = backendWithSession(ADMIN);
        twoReported(server);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        // AdminArea's second row is u2 (fu2), while ReportsArea and BlockedUsersFragment put u1
        // (fu1) second because of the 6 and 7 report counts.
        Intent control = controlFromSecondRow(home, new AdminArea(), R.id.card_recycler_view, R.id.txt_admin);
        assertEquals("fu2", control.getStringExtra("getuserfirebase"));
        assertEquals("fu1", controlFromSecondRow(home, new ReportsArea(), R.id.card_recycler_view, R.id.txt_admin).getStringExtra("getuserfirebase"));
        assertEquals("fu1", controlFromSecondRow(home, new BlockedUsersFragment(), R.id.recycler_view1, R.id.adminControl).getStringExtra("getuserfirebase"));

        // The panel is built from AdminArea's Intent, so its member-pictures entry must pass on
        // the same firebase id, fu2.
        Control_User panel = Robolectric.buildActivity(Control_User.class, control).setup().get();
        shadowOf(panel).clickMenuItem(R.id.cntrl_user_member_pictures);
        Intent pictures = shadowOf(panel).getNextStartedActivity();
        assertEquals(EditUserPics.class.getName(), pictures.getComponent().getClassName());
        assertEquals("fu2", pictures.getStringExtra("getuserfirebase"));
    }
}

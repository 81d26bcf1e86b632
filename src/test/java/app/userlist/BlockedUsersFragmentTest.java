/*
 * Drives the blocked-members screen through MainActivity against a BackendServer and checks that
 * an admin's unblock and ban reach the right member. Each test seeds an admin session and two
 * members, then blockedList raises their report counts so both rows appear. choose then picks an
 * option on the sheet that a tapped row opens and confirms its AlertDialog. Backend state and
 * recorded pushes are read only after waitFor, because the screen's requests finish away from the
 * test's own steps.
 */
package app.userlist;

import static arab.chatweb.online.AdminTestSupport.ADMIN;
import static arab.chatweb.online.AdminTestSupport.backendWithSession;
import static arab.chatweb.online.AdminTestSupport.member;
import static arab.chatweb.online.Members.tap;
import static arab.chatweb.online.Members.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import arab.chatweb.online.MainActivity;
import arab.chatweb.online.R;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BlockedUsersFragmentTest {

    /**
     * Must run right after a row is tapped: the latest Dialog is taken to be that row's option
     * sheet, and the latest AlertDialog is the confirmation the option has just opened. Clicking
     * the option first is what makes that confirmation the latest one.
     */
    private void choose(int option) {
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Sets u1's reports to 7 and u2's to 6, opens the blocked members from the home screen's menu and waits for both rows. */
    private static RecyclerView blockedList(BackendServer server) throws Exception {
        // The counts are set before the activity is built, so the fragment's first load already
        // returns both members; with 7 and 6, u1 is row 0 and u2 is row 1.
        server.call("setUserNumberOfReports", "userId", "u1", "reportsNumber", "7");
        server.call("setUserNumberOfReports", "userId", "u2", "reportsNumber", "6");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.blocked_users));
        // Runs pending main-looper work so the fragment transaction started by the menu has
        // committed before findFragmentById looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        BlockedUsersFragment blocked = (BlockedUsersFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        RecyclerView list = blocked.getView().findViewById(R.id.recycler_view1);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        return list;
    }

    @Test
    public void adminUnblocksOneReportedMemberAndBansAnother() throws Exception {
        BackendServer server = backendWithSession(ADMIN);
        member(server, "u1", "");
        member(server, "u2", "u2.jpg");
        RecyclerView list = blockedList(server);

        // Row 0 is u1 at this point. Once it is unblocked the list drops to one row, so row 0 in
        // the second step is u2.
        tap(list, 0);
        choose(R.id.unblock);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("-6", server.user("u1").get("reports"));

        tap(list, 0);
        choose(R.id.block);
        // The ban is checked only once its push is recorded: reports become 50, the photo is
        // cleared, the member is marked approved and the push goes to u2's push id os-u2.
        waitFor(() -> server.pushes().size() == 1);
        assertEquals("50", server.user("u2").get("reports"));
        assertEquals("", server.user("u2").get("photo"));
        assertEquals("1", server.user("u2").get("approved"));
        assertTrue(server.pushes().get(0).contains("os-u2"));
    }

    @Test
    public void aBanKeepsToItsMemberWhenAnotherIsChosenMeanwhile() throws Exception {
        BackendServer server = backendWithSession(ADMIN);
        member(server, "u1", "u1.jpg");
        member(server, "u2", "");
        RecyclerView list = blockedList(server);

        // u2's sheet (row 1) is kept open while u1's sheet is opened and banned. u2's option is
        // then clicked on a later looper turn, so u2 becomes the chosen member after the ban's
        // listener was queued but before it could finish.
        tap(list, 1);
        Dialog second = ShadowDialog.getLatestDialog();
        tap(list, 0);
        choose(R.id.block); // the dialog's button runs its listener from the looper: choose u2 just after it
        new Handler(Looper.getMainLooper()).post(() -> second.findViewById(R.id.addFavourite).performClick());
        waitFor(() -> server.pushes().size() == 1);
        // Only u1 is banned: u2 keeps its 6 reports, and the single push goes to os-u1.
        assertEquals("50", server.user("u1").get("reports"));
        assertEquals("6", server.user("u2").get("reports"));
        assertTrue(server.pushes().get(0).contains("os-u1"));
    }
}

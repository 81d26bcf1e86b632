/*
 * Runs the favourites screen against a local BackendServer. setUp starts and clears the server,
 * creates three members and logs in as "me". Tests seed favourites with backend.call and open the
 * screen. Because loading is asynchronous, they then wait on the recycler adapter's item count.
 * Removal is checked both on screen and through loadFavouriteList. The report test stops the
 * server so the first report fails, then restarts it and sends the report again.
 */
package arab.chatweb.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** UsersFavorite: the favourites listed, one removed, one reported. */
@RunWith(RobolectricTestRunner.class)
public class UsersFavoriteTest {

    /**
     * Reassigned in the report test after the restart, so later calls and checks reach the running
     * server.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = BackendServer.start(BackendServer.DEFAULT_PORT);
        // Cleared so records from an earlier test on the same port don't show up in this test's
        // list.
        backend.clear();
        Members.make(backend, "me", "Me", "m", "1990", "SA");
        Members.make(backend, "u1", "Ali", "m", "1990", "SA");
        Members.make(backend, "u2", "Mona", "f", "1995", "EG");
        Members.logIn("me", "me@chat.example");
    }

    /**
     * Returns the raw response text, which the checks search for quoted user ids.
     */
    private String favourites() {
        return backend.call("loadFavouriteList", "user_id", "me", "page", "0");
    }

    @Test
    public void favouritesListTheMembersAddedAndRemoveOne() throws Exception {
        backend.call("addToFavourite", "userId", "me", "userId_to", "u1");
        backend.call("addToFavourite", "userId", "me", "userId_to", "u2");
        UsersFavorite screen = Robolectric.buildActivity(UsersFavorite.class).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        // Loading is asynchronous, so the count is polled until both favourites have arrived.
        Members.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals(2, rows.getAdapter().getItemCount());

        Members.tap(rows, 0); // newest first: Mona
        // The row dialog's text64645 option removes that member from the favourites.
        ShadowDialog.getLatestDialog().findViewById(R.id.text64645).performClick();
        Members.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals(1, rows.getAdapter().getItemCount());
        // The ids are matched with their quotes, so "u1" is not also found inside a longer id.
        assertTrue(favourites().contains("\"u1\"") && !favourites().contains("\"u2\""));
    }

    @Test
    public void aReportTheNetworkLostCanBeSentAgain() throws Exception {
        backend.call("addToFavourite", "userId", "me", "userId_to", "u1");
        UsersFavorite screen = Robolectric.buildActivity(UsersFavorite.class).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        Members.waitFor(() -> rows.getAdapter().getItemCount() == 1);

        // With the server stopped, the report request fails and the screen shows its network-error
        // toast.
        backend.stop();
        report(rows);
        Members.waitFor(() -> "مشكلة بالشبكة، البلاغ لم يصل حاول مجددا".equals(ShadowToast.getTextOfLatestToast()));
        backend = BackendServer.start(BackendServer.DEFAULT_PORT);
        // u1 is created again on the restarted server, so the second report has a member to count
        // against.
        Members.make(backend, "u1", "Ali", "m", "1990", "SA");
        report(rows);
        // A count of "1" means only the second report arrived; the one lost to the network was not
        // counted.
        Members.waitFor(() -> "1".equals(backend.user("u1").get("reports")));
        assertEquals("1", backend.user("u1").get("reports"));
    }

    /**
     * The full report flow: tap the first row, pick the text62048 option in its dialog, then
     * confirm the alert.
     */
    private static void report(RecyclerView rows) {
        Members.tap(rows, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.text62048).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}

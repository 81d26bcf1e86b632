/*
 * Runs MainActivity under Robolectric against a BackendServer on the default port, so each test
 * first makes its members with Members.make, saves a log-in with Members.logIn, and only then
 * builds the activity. Backend answers come back on Volley threads, so each check on list sizes or
 * server state follows Members.waitFor, which idles the main looper until the condition holds or
 * 500 rounds of 10 ms pass. Tabs are picked by index on main_tabs: tab 0 holds reyclerview_users,
 * tabs 1 and 2 hold recyclerView, and tab 2's fragment is a NearbyUsersFragment. Row taps go
 * through Members.tap, and the row's options dialog is then read back through ShadowDialog.
 */
package arab.chatweb.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

import app.login.UserPrefs;
import app.userlist.ImageCacheManager;
import app.userlist.JsonPostRequest;
import backend.BackendServer;

/** The home screen, its three member lists, its prompts and the member's location, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MemberListsTest {

    /**
     * Reassigned when a test stops the server and starts a new one; lambdas passed to waitFor read
     * it through the field, so after a restart they query the new server.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        // clear runs before any member is made, so the row counts asserted in a test come from the
        // members that test makes.
        backend = BackendServer.start(BackendServer.DEFAULT_PORT);
        backend.clear();
    }

    /**
     * A newly selected tab's views appear only after the looper runs, so this polls for the view
     * first; if it never shows within waitFor's 500 rounds, null comes back and the caller fails
     * on it.
     */
    private RecyclerView list(MainActivity home, int id) throws InterruptedException {
        Members.waitFor(() -> home.findViewById(id) != null);
        return home.findViewById(id);
    }

    @Test
    public void homeListsAllMembersAndARowsLikeReachesTheBackend() throws Exception {
        // The logged-in member is made too, so the all-members list holds three rows.
        Members.make(backend, "me", "Me", "m", "1990", "SA");
        Members.make(backend, "u1", "Ali", "m", "1990", "SA");
        Members.make(backend, "u2", "Mona", "f", "1995", "EG");
        Members.logIn("me", "me@chat.example");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView users = list(home, R.id.reyclerview_users);
        Members.waitFor(() -> users.getAdapter().getItemCount() == 3);
        assertEquals(3, users.getAdapter().getItemCount());

        Members.tap(users, 0); // newest first: Mona
        Dialog options = ShadowDialog.getLatestDialog();
        // The admin panel stays hidden for an ordinary member.
        assertEquals(View.GONE, options.findViewById(R.id.popup_user_control).getVisibility());
        options.findViewById(R.id.popup_user_like).performClick();
        // The like is sent on a Volley thread, so the test polls until the server has recorded
        // one, written liker>liked.
        Members.waitFor(() -> !backend.likes().isEmpty());
        assertEquals("[me>u2]", backend.likes().toString());

        shadowOf(home).clickMenuItem(R.id.menu_search);
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachShowingOfHomeCountsDownThePhotoRatingAndOfferPromptsAndStacksNone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Members.logIn("me", "me@chat.example");
        new UserPrefs(app).setUserGender("f"); // and no photo
        // Each prompt keeps its own counter in its own preferences file, and all three start at 1.
        app.getSharedPreferences("PHOTOPROFILE", Context.MODE_PRIVATE).edit().putInt("remember_set_photo", 1).apply();
        app.getSharedPreferences("RATTINGAPP", Context.MODE_PRIVATE).edit().putInt("remember_soon", 1).apply();
        app.getSharedPreferences("OFFERSVIP", Context.MODE_PRIVATE).edit().putInt("remember_soon_offer", 1).apply();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // With every counter at 1, the showing during setup opens no dialog yet.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // After two more showings exactly three dialogs are expected, one per prompt, in the order
        // photo, rating, offer.
        home.pause().resume();
        home.pause().resume(); // the open prompts are not shown again
        assertEquals(3, ShadowDialog.getShownDialogs().size());
        assertEquals("ضعي صورة بروفايل", shadowOf((AlertDialog) ShadowDialog.getShownDialogs().get(0)).getTitle().toString());
        assertEquals("قم بتقييم التطبيق!", shadowOf((AlertDialog) ShadowDialog.getShownDialogs().get(1)).getTitle().toString());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("العضوية الذهبية", shadowOf(offer).getTitle().toString());
        // Accepting the offer starts PaymentAreaNew and sets the offer counter to 40.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CoinsAreaTest.idle();
        assertEquals(PaymentAreaNew.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(40, app.getSharedPreferences("OFFERSVIP", Context.MODE_PRIVATE).getInt("remember_soon_offer", -1));
    }

    @Test
    public void nearbyListStartsFromTheLocationTheSystemReportsOnceItMayBeRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Members.make(backend, "me", "Me", "m", "1990", "SA");
        Members.make(backend, "u1", "Ali", "m", "1990", "SA");
        Members.make(backend, "u2", "Mona", "f", "1995", "EG");
        backend.call("updateUserLocation", "userId", "u1", "latitude", "24.71", "longitude", "46.67"); // Riyadh
        backend.call("updateUserLocation", "userId", "u2", "latitude", "30.04", "longitude", "31.23"); // Cairo
        Members.logIn("me", "me@chat.example");
        // The device's last known GPS location lies 0.01 degrees of latitude and 0.02 of longitude
        // from Mona's.
        Location cairo = new Location(LocationManager.GPS_PROVIDER);
        cairo.setLatitude(30.05);
        cairo.setLongitude(31.25);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, cairo);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = screen.get();
        // The activity asks for permission as it starts; the requested names are kept so that
        // exactly those are granted below.
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        assertNull(new UserPrefs(app).getUserLatitude()); // not allowed yet

        shadowOf(app).grantPermissions(asked);
        screen.pause().resume(); // the system's permission screen closes
        // Once allowed, the reported location is saved as strings in UserPrefs and sent to the
        // server as the member's lat and lng.
        assertEquals("30.05", new UserPrefs(app).getUserLatitude());
        Members.waitFor(() -> "30.05".equals(backend.user("me").get("lat")));
        assertEquals("31.25", backend.user("me").get("lng"));

        ((TabLayout) home.findViewById(R.id.main_tabs)).getTabAt(2).select();
        // Three rows are expected because the logged-in member was made as well; only positions 1
        // and 2 are checked, nearest first: Mona, then Ali at 24.71, 46.67.
        RecyclerView users = list(home, R.id.recyclerView);
        Members.waitFor(() -> users.getAdapter().getItemCount() == 3);
        NearbyUsersFragment nearby = (NearbyUsersFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // The rows are read straight from the fragment's users field, each a HashMap holding
        // user_id.
        assertEquals("u2", ((HashMap<?, ?>) nearby.users.get(1)).get("user_id"));
        assertEquals("u1", ((HashMap<?, ?>) nearby.users.get(2)).get("user_id"));
    }

    /** 25 members, more than a page, and the member logged in: the home screen. */
    private MainActivity homeWith25Members() throws Exception {
        // The logged-in member is not made here, so 25 rows is one full page of 20 plus a second
        // page of 5.
        for (int i = 0; i < 25; i++) {
            Members.make(backend, "u" + i, "Member" + i, i % 2 == 0 ? "m" : "f", "1990", "SA");
        }
        Members.logIn("me", "me@chat.example");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void scrollingDownTheAllMembersListLoadsTheNextPage() throws Exception {
        MainActivity home = homeWith25Members();
        RecyclerView users = list(home, R.id.reyclerview_users);
        Members.waitFor(() -> users.getAdapter().getItemCount() == 20);
        assertEquals(20, users.getAdapter().getItemCount());
        // Scrolling far past the end brings the last row into view, and the list must then fetch
        // the remaining 5.
        users.scrollBy(0, 100000);
        Members.waitFor(() -> users.getAdapter().getItemCount() == 25);
        assertEquals(25, users.getAdapter().getItemCount());
    }

    @Test
    public void onlineListOffersTheAdminTheControlPanel() throws Exception {
        // The admin account is not made on the server, so the two rows expected are Ali and Mona.
        Members.make(backend, "u1", "Ali", "m", "1990", "SA");
        Members.make(backend, "u2", "Mona", "f", "1995", "EG");
        Members.logIn("admin", "admin@chatweb.example");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.main_tabs)).getTabAt(1).select();
        RecyclerView users = list(home, R.id.recyclerView);
        Members.waitFor(() -> users.getAdapter().getItemCount() == 2);
        // For this log-in the tapped row's dialog must show its adminControl part.
        Members.tap(users, 1);
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.adminControl).getVisibility());
    }

    @Test
    public void nearbyListOfAnEmptyBackendStopsItsSpinnerWithNoRows() throws Exception {
        // The logged-in member is not made either, so the nearby list has nothing to show.
        Members.logIn("me", "me@chat.example");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.main_tabs)).getTabAt(2).select();
        RecyclerView users = list(home, R.id.recyclerView);
        SwipeRefreshLayout spinner = home.findViewById(R.id.swipeRefreshLayout);
        // The spinner must stop even when the answer has no rows.
        Members.waitFor(() -> !spinner.isRefreshing());
        assertFalse(spinner.isRefreshing());
        assertEquals(0, users.getAdapter().getItemCount());
    }

    @Test
    public void aFailedListRequestTellsTheMember() throws Exception {
        // The server is stopped before the home screen is built, so its first list request fails
        // at the connection.
        backend.stop();
        Members.logIn("me", "me@chat.example");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Members.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("مشكلة بالشبكة"));
        // Besides the toast, the home screen's own refresh spinner must stop.
        assertFalse(((SwipeRefreshLayout) home.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
    }

    @Test
    public void aNullRowInTheListAdaptersIsBoundAsAnEmptyRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        rows.add(null);
        for (RecyclerView.Adapter adapter : new RecyclerView.Adapter[]{new UserListAdapter(activity, rows, false), new LazyAdapterUsers(activity, rows, false)}) {
            // The holder is made with the view type the adapter reports for position 0 and a
            // throwaway FrameLayout parent; the test passes as long as binding the null row does
            // not throw.
            RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
            adapter.bindViewHolder(row, 0); // threw NullPointerException
        }
    }

    @Test
    public void aRowMenuLeftOpenWhileARefreshShortensTheAllOrNearbyListOpensNoProfile() throws Exception {
        Members.make(backend, "u1", "Ali", "m", "1990", "SA");
        Members.make(backend, "u2", "Mona", "f", "1995", "EG");
        Members.logIn("me", "me@chat.example");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each entry holds the tab index, the list id and the row-dialog option that opens a
        // profile on that tab.
        int[][] tabs = {{0, R.id.reyclerview_users, R.id.popup_user_profile}, {2, R.id.recyclerView, R.id.menu_profile}};
        for (int[] tab : tabs) {
            // Reset to 0 on each pass, so u1 is listed again after the first pass set it to 5.
            backend.call("setUserNumberOfReports", "userId", "u1", "reportsNumber", "0");
            ((TabLayout) home.findViewById(R.id.main_tabs)).getTabAt(tab[0]).select();
            RecyclerView users = list(home, tab[1]);
            Members.waitFor(() -> users.getAdapter().getItemCount() == 2);
            // Newest first, row 1 is u1, the member the next step drops from the lists.
            Members.tap(users, 1);
            Dialog options = ShadowDialog.getLatestDialog();
            backend.call("setUserNumberOfReports", "userId", "u1", "reportsNumber", "5"); // u1 leaves the lists
            Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.main_container);
            // The two fragment classes differ, so refreshUsers is looked up by name through
            // reflection; getMethod finds only public methods.
            shown.getClass().getMethod("refreshUsers").invoke(shown);
            // The list now holds one row while the open dialog still refers to position 1, past
            // its end; the click must start nothing.
            Members.waitFor(() -> users.getAdapter().getItemCount() == 1);
            shadowOf(home).clearNextStartedActivities(); // the home screen's permission request
            options.findViewById(tab[2]).performClick(); // threw IndexOutOfBoundsException
            assertNull(shadowOf(home).getNextStartedActivity());
        }
    }

    @Test
    public void aReportThatFailedCanBeSentAgainFromTheAllAndOnlineLists() throws Exception {
        Members.make(backend, "u0", "Ali", "m", "1990", "SA");
        Members.make(backend, "u1", "Mona", "f", "1995", "EG");
        Members.logIn("me", "me@chat.example");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each entry holds the list id and the row-dialog report option for tab 0 and tab 1.
        int[][] tabs = {{R.id.reyclerview_users, R.id.popup_user_report}, {R.id.recyclerView, R.id.reportDialog}};
        for (int tab = 0; tab < tabs.length; tab++) {
            ((TabLayout) home.findViewById(R.id.main_tabs)).getTabAt(tab).select();
            RecyclerView users = list(home, tabs[tab][0]);
            Members.waitFor(() -> users.getAdapter().getItemCount() == 2);
            String reported = "u" + (1 - tab); // row tab, newest first: u1, u0
            // With the server stopped the first report fails, and the test waits for the exact
            // toast asking to send it again.
            backend.stop();
            report(users, tab, tabs[tab][1]);
            Members.waitFor(() -> "مشكلة بالشبكة، البلاغ لم يصل حاول مجددا".equals(ShadowToast.getTextOfLatestToast()));
            // The reports count is read from the new server, so both members are made on it again.
            backend = BackendServer.start(BackendServer.DEFAULT_PORT);
            Members.make(backend, "u0", "Ali", "m", "1990", "SA");
            Members.make(backend, "u1", "Mona", "f", "1995", "EG");
            report(users, tab, tabs[tab][1]);
            // Only the second report reaches a running server, so the count reads 1.
            Members.waitFor(() -> "1".equals(backend.user(reported).get("reports")));
            assertEquals("1", backend.user(reported).get("reports"));
        }
    }

    /** Taps the row, its report option and yes. */
    static void report(RecyclerView users, int row, int option) {
        // The options dialog must be the latest dialog when the option is clicked, and the
        // confirming alert the latest alert when yes is clicked; the last idle lets the report
        // request be queued.
        Members.tap(users, row);
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRetriedNextPageRequestOfTheNearbyListLoadsTheNextPage() throws Exception {
        MainActivity home = homeWith25Members();
        ((TabLayout) home.findViewById(R.id.main_tabs)).getTabAt(2).select();
        RecyclerView users = list(home, R.id.recyclerView);
        Members.waitFor(() -> users.getAdapter().getItemCount() == 20);
        // The app's requests go through this queue, so a listener on it sees each JSON POST as it
        // is queued.
        RequestQueue queue = ImageCacheManager.getInstance(home).getRequestQueue();
        RequestQueue.RequestEventListener retry = (request, event) -> {
            try { // the body is built once more, as when Volley sends the request again after a timeout
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request instanceof JsonPostRequest) request.getBody();
            } catch (AuthFailureError e) {
                // getBody declares AuthFailureError; wrapping it in AssertionError fails the test
                // if building the body goes wrong.
                throw new AssertionError(e);
            }
        };
        queue.addRequestEventListener(retry);
        users.scrollBy(0, 100000);
        // The second page must still arrive with its 5 rows after its body was built twice.
        Members.waitFor(() -> users.getAdapter().getItemCount() == 25);
        queue.removeRequestEventListener(retry);
        assertEquals(25, users.getAdapter().getItemCount());
    }
}

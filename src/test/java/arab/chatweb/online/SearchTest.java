/*
 * Tests SearchActivity, which turns its spinner choices into extras on the Intent it starts, and
 * SearchResults, which lists the matching members from a BackendServer cleared before each test,
 * with member me logged in. A test builds SearchResults from the captured Intent or from one made
 * by hand, then polls with Members.waitFor until rows arrive. The report test reuses
 * MemberListsTest.report on the results list. The timeout test puts a socket that accepts
 * connections but never answers in the server's place.
 */
package arab.chatweb.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;

import app.userlist.ImageCacheManager;

import arab.chatweb.online.users.AddMoreData;
import backend.BackendServer;

/** SearchActivity's filters (through its interstitial ad for non-VIP members) and SearchResults. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Reassigned when the report test restarts the server, so later waits read the new one.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = BackendServer.start(BackendServer.DEFAULT_PORT);
        backend.clear();
        Members.logIn("me", "me@chat.example");
    }

    @Test
    public void genderFilterPassesTheAdAndSearchResultsListOnlyThatGender() throws Exception {
        Members.make(backend, "u1", "Ali", "m", "1990", "SA");
        Members.make(backend, "u2", "Mona", "f", "1995", "EG");
        Members.make(backend, "u3", "Huda", "f", "1999", "SA");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle(); // the interstitial loads
        ((SmartMaterialSpinner) search.findViewById(R.id.genderSpinner)).setSelection(1); // انثى
        ((SmartMaterialSpinner) search.findViewById(R.id.cData)).setSelection(0); // السعودية
        search.findViewById(R.id.buttonSearchNow).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the ad is shown and dismissed
        // Gender index 1 is passed on as search_gender f.
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals("f", results.getStringExtra("search_gender"));

        SearchResults list = Robolectric.buildActivity(SearchResults.class, results).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        Members.waitFor(() -> rows.getAdapter().getItemCount() > 0);
        // u2 and u3 are the female members and only u3 has SA, the country picked above, so one
        // row is expected; me is not made on the server in this test.
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void purposeSearchFindsTheMemberWhoChoseThatPurposeInTheProfile() throws Exception {
        // Both me and u1 are made, but only me picks a purpose below.
        Members.make(backend, "me", "Me", "m", "1990", "SA");
        Members.make(backend, "u1", "Ali", "m", "1990", "SA"); // chose no purpose
        AddMoreData more = Robolectric.buildActivity(AddMoreData.class).setup().get();
        more.findViewById(R.id.looking_for).performClick();
        AlertDialog purposes = ShadowAlertDialog.getLatestAlertDialog();
        // The purpose is found by its label, so the test does not depend on the order of items in
        // the dialog.
        shadowOf(purposes).clickOnItem(Arrays.asList(shadowOf(purposes).getItems()).indexOf("زواج"));
        purposes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        more.findViewById(R.id.submit_more_info).performClick();
        // looking_for reads -1 while no purpose is saved, so the wait ends once the save has
        // reached the server.
        Members.waitFor(() -> !backend.call("fetchUserExtraInfo", "user_id", "me").contains("\"looking_for\":\"-1\""));

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((SmartMaterialSpinner) search.findViewById(R.id.purposeSpinner)).setSelection(2); // زواج
        search.findViewById(R.id.buttonSearchNow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent results = shadowOf(search).getNextStartedActivity();
        // Spinner index 2 is passed on as search_purpose 2; the one row expected is me, since u1
        // chose no purpose.
        assertEquals("2", results.getStringExtra("search_purpose"));

        SearchResults list = Robolectric.buildActivity(SearchResults.class, results).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        Members.waitFor(() -> rows.getAdapter().getItemCount() > 0);
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void searchWithoutAnyFilterStaysAndMarksTheFilters() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With no filter chosen the click starts no activity, and the gender spinner keeps showing
        // its prompt text.
        search.findViewById(R.id.buttonSearchNow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(search).getNextStartedActivity());
        SmartMaterialSpinner gender = search.findViewById(R.id.genderSpinner);
        assertEquals("اختر الجنس", ((TextView) gender.getSelectedView()).getText().toString());
    }

    @Test
    public void aReportThatFailedCanBeSentAgain() throws Exception {
        Members.make(backend, "u1", "Mona", "f", "1995", "EG");
        SearchResults list = Robolectric.buildActivity(SearchResults.class, new Intent().putExtra("search_gender", "f")).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        Members.waitFor(() -> rows.getAdapter().getItemCount() > 0);
        // The first report fails with the server stopped; the second, after the restart and with
        // u1 made again, must raise u1's count to 1.
        backend.stop();
        MemberListsTest.report(rows, 0, R.id.report_user);
        Members.waitFor(() -> "مشكلة بالشبكة، البلاغ لم يصل حاول مجددا".equals(ShadowToast.getTextOfLatestToast()));
        backend = BackendServer.start(BackendServer.DEFAULT_PORT);
        Members.make(backend, "u1", "Mona", "f", "1995", "EG");
        MemberListsTest.report(rows, 0, R.id.report_user);
        Members.waitFor(() -> "1".equals(backend.user("u1").get("reports")));
        assertEquals("1", backend.user("u1").get("reports"));
    }

    @Test
    public void aSearchThatKeepsTimingOutStopsItsSpinner() throws Exception {
        backend.stop();
        // The app's requests go through this queue, so the listener is removed in finally even
        // when the assert fails.
        RequestQueue queue = ImageCacheManager.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
        RequestQueue.RequestEventListener quick = (request, event) -> { // time out in 0.2 s, without Volley's own retry
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) request.setRetryPolicy(new DefaultRetryPolicy(200, 0, 1f));
        };
        queue.addRequestEventListener(quick);
        try (ServerSocket silent = new ServerSocket()) { // takes the connections and never answers
            // Reuse is set before bind so the port the stopped server just held can be taken
            // again.
            silent.setReuseAddress(true);
            silent.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), BackendServer.DEFAULT_PORT));
            SearchResults list = Robolectric.buildActivity(SearchResults.class, new Intent().putExtra("search_gender", "f")).setup().get();
            SwipeRefreshLayout spinner = list.findViewById(R.id.swipe_container);
            // The spinner must stop once the single 200 ms try has timed out.
            Members.waitFor(() -> !spinner.isRefreshing());
            assertFalse(spinner.isRefreshing());
        } finally {
            queue.removeRequestEventListener(quick);
        }
    }
}

package arab.chatweb.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The home screen and its three member lists, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MemberListsTest {

    private BackendServer backend;

    @Before
    public void setUp() {
        backend = BackendServer.start(BackendServer.DEFAULT_PORT);
        backend.clear();
    }

    private RecyclerView list(MainActivity home, int id) throws InterruptedException {
        Members.waitFor(() -> home.findViewById(id) != null);
        return home.findViewById(id);
    }

    @Test
    public void homeListsAllMembersAndARowsLikeReachesTheBackend() throws Exception {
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
        assertEquals(View.GONE, options.findViewById(R.id.popup_user_control).getVisibility());
        options.findViewById(R.id.popup_user_like).performClick();
        Members.waitFor(() -> !backend.likes().isEmpty());
        assertEquals("[me>u2]", backend.likes().toString());

        shadowOf(home).clickMenuItem(R.id.menu_search);
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scrollingDownTheAllMembersListLoadsTheNextPage() throws Exception {
        for (int i = 0; i < 25; i++) {
            Members.make(backend, "u" + i, "Member" + i, i % 2 == 0 ? "m" : "f", "1990", "SA");
        }
        Members.logIn("me", "me@chat.example");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView users = list(home, R.id.reyclerview_users);
        Members.waitFor(() -> users.getAdapter().getItemCount() == 20);
        assertEquals(20, users.getAdapter().getItemCount());
        users.scrollBy(0, 100000);
        Members.waitFor(() -> users.getAdapter().getItemCount() == 25);
        assertEquals(25, users.getAdapter().getItemCount());
    }

    @Test
    public void onlineListOffersTheAdminTheControlPanel() throws Exception {
        Members.make(backend, "u1", "Ali", "m", "1990", "SA");
        Members.make(backend, "u2", "Mona", "f", "1995", "EG");
        Members.logIn("admin", "admin@chatweb.example");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.main_tabs)).getTabAt(1).select();
        RecyclerView users = list(home, R.id.recyclerView);
        Members.waitFor(() -> users.getAdapter().getItemCount() == 2);
        Members.tap(users, 1);
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.adminControl).getVisibility());
    }

    @Test
    public void nearbyListOfAnEmptyBackendStopsItsSpinnerWithNoRows() throws Exception {
        Members.logIn("me", "me@chat.example");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.main_tabs)).getTabAt(2).select();
        RecyclerView users = list(home, R.id.recyclerView);
        SwipeRefreshLayout spinner = home.findViewById(R.id.swipeRefreshLayout);
        Members.waitFor(() -> !spinner.isRefreshing());
        assertFalse(spinner.isRefreshing());
        assertEquals(0, users.getAdapter().getItemCount());
    }

    @Test
    public void aFailedListRequestTellsTheMember() throws Exception {
        backend.stop();
        Members.logIn("me", "me@chat.example");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Members.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("مشكلة بالشبكة"));
        assertFalse(((SwipeRefreshLayout) home.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
    }
}

package arab.chatweb.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** UsersFavorite: the favourites listed, one removed. */
@RunWith(RobolectricTestRunner.class)
public class UsersFavoriteTest {

    private BackendServer backend;

    @Before
    public void setUp() {
        backend = BackendServer.start(BackendServer.DEFAULT_PORT);
        backend.clear();
        Members.make(backend, "me", "Me", "m", "1990", "SA");
        Members.make(backend, "u1", "Ali", "m", "1990", "SA");
        Members.make(backend, "u2", "Mona", "f", "1995", "EG");
        Members.logIn("me", "me@chat.example");
    }

    private String favourites() {
        return backend.call("loadFavouriteList", "user_id", "me", "page", "0");
    }

    @Test
    public void favouritesListTheMembersAddedAndRemoveOne() throws Exception {
        backend.call("addToFavourite", "userId", "me", "userId_to", "u1");
        backend.call("addToFavourite", "userId", "me", "userId_to", "u2");
        UsersFavorite screen = Robolectric.buildActivity(UsersFavorite.class).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        Members.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals(2, rows.getAdapter().getItemCount());

        Members.tap(rows, 0); // newest first: Mona
        ShadowDialog.getLatestDialog().findViewById(R.id.text64645).performClick();
        Members.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(favourites().contains("\"u1\"") && !favourites().contains("\"u2\""));
    }
}

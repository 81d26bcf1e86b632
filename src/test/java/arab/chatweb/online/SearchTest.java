package arab.chatweb.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import arab.chatweb.online.users.AddMoreData;
import backend.BackendServer;

/** SearchActivity's filters (through its interstitial ad for non-VIP members) and SearchResults. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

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
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals("f", results.getStringExtra("search_gender"));

        SearchResults list = Robolectric.buildActivity(SearchResults.class, results).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        Members.waitFor(() -> rows.getAdapter().getItemCount() > 0);
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void purposeSearchFindsTheMemberWhoChoseThatPurposeInTheProfile() throws Exception {
        Members.make(backend, "me", "Me", "m", "1990", "SA");
        Members.make(backend, "u1", "Ali", "m", "1990", "SA"); // chose no purpose
        AddMoreData more = Robolectric.buildActivity(AddMoreData.class).setup().get();
        more.findViewById(R.id.looking_for).performClick();
        AlertDialog purposes = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(purposes).clickOnItem(Arrays.asList(shadowOf(purposes).getItems()).indexOf("زواج"));
        purposes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        more.findViewById(R.id.submit_more_info).performClick();
        Members.waitFor(() -> !backend.call("fetchUserExtraInfo", "user_id", "me").contains("\"looking_for\":\"-1\""));

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((SmartMaterialSpinner) search.findViewById(R.id.purposeSpinner)).setSelection(2); // زواج
        search.findViewById(R.id.buttonSearchNow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent results = shadowOf(search).getNextStartedActivity();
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
        search.findViewById(R.id.buttonSearchNow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(search).getNextStartedActivity());
        SmartMaterialSpinner gender = search.findViewById(R.id.genderSpinner);
        assertEquals("اختر الجنس", ((TextView) gender.getSelectedView()).getText().toString());
    }
}

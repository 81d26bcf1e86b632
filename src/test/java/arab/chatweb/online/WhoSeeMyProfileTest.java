/*
 * Tests the profile-visitors screen against Firestore test data, a local BackendServer and
 * FakeBillingClient. setUp clears the server, creates member f1 through CoinsAreaTest.member and
 * resets billing; tearDown resets billing again so static state does not leak. The first test
 * unlocks the list by setting whoseemyprofile on users/f1 and stores visitor records in the
 * whoseemyprofile collection. The second test makes the server reject a paid purchase and checks
 * that the flag stays false.
 */
package arab.chatweb.online;

import static arab.chatweb.online.BuyCoinsTest.awaitMessage;
import static arab.chatweb.online.CoinsAreaTest.idle;
import static arab.chatweb.online.CoinsAreaTest.stored;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.FakeBillingClient;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import arab.chatweb.online.users.ShowUserProfile;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WhoSeeMyProfileTest {

    private BackendServer backend;

    @Before
    public void setUp() {
        backend = BackendServer.start(BackendServer.DEFAULT_PORT);
        backend.clear();
        CoinsAreaTest.member("f1", 0);
        FakeBillingClient.reset();
    }

    @After
    public void tearDown() {
        FakeBillingClient.reset();
    }

    @Test
    public void theVisitorsListShowsWhatFirestoreHoldsAndOpensAVisitor() throws Exception {
        backend.call("createUser", "user_id", "v1", "email", "v1@example.com", "nickname", "Sami", "gender", "m");
        FirebaseFirestore.getInstance().collection("users").document("f1").update("whoseemyprofile", true);
        Map<String, Object> visitors = new LinkedHashMap<>();
        // Keyed by visitor id; each value is a "####"-separated record whose second field is the
        // name the row shows, as the "Huda" check confirms.
        visitors.put("v1", "visited####Sami####1990####SA####0####m####-");
        visitors.put("v2", "visited####Huda####1995####EG####1####f####-");
        FirebaseFirestore.getInstance().collection("whoseemyprofile").document("u1").set(visitors);
        // Lets the Firestore writes finish before the screen reads them.
        idle();

        WhoSeeMyProfile screen = Robolectric.buildActivity(WhoSeeMyProfile.class).setup().get();
        idle();
        RecyclerView list = screen.findViewById(R.id.recycler_users);
        assertEquals(2, list.getAdapter().getItemCount());
        // Lays the list out so findViewHolderForAdapterPosition returns a holder rather than null.
        PaymentAreaNewTest.laidOut(list);
        assertEquals("Huda", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_name)).getText().toString());

        PaymentAreaNewTest.tap(list, 0);
        Intent profile = null;
        // The profile opens only after asynchronous work, so the test polls up to 300 times with
        // 10 ms sleeps, about 3 seconds in all, and runs the looper on each pass.
        for (int i = 0; i < 300 && profile == null; i++) {
            Thread.sleep(10);
            idle();
            profile = shadowOf(screen).getNextStartedActivity();
        }
        assertEquals(ShowUserProfile.class.getName(), profile.getComponent().getClassName());
        // The tapped row's key, v1, becomes the getuserid extra of the profile screen.
        assertEquals("v1", profile.getStringExtra("getuserid"));
    }

    @Test
    public void aPaidPurchaseTheServerRejectsKeepsTheListLocked() throws Exception {
        FakeBillingClient.on = true;
        FakeBillingClient.owned.add(FakeBillingClient.paid("profile_visited", "t9", false));
        WhoSeeMyProfile screen = Robolectric.buildActivity(WhoSeeMyProfile.class).setup().get();
        idle();
        // Waits for the message the screen shows when the server rejects the purchase.
        awaitMessage("قمت بعملية شراء غير قانونية");
        // Exactly one validation call was made, and it carried the product id and the purchase
        // token.
        assertEquals(Collections.singletonList("validateAndroidProduct  profile_visited t9"), backend.purchases());
        // The rejected purchase leaves whoseemyprofile false on users/f1.
        assertEquals(false, stored("users", "f1", "whoseemyprofile"));
        idle();
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recycler_users)).getAdapter().getItemCount());
    }
}

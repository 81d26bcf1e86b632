/*
 * Checks CoinsArea's balance and rewarded-ad collection against FirebaseFirestore and
 * ShadowRewardedAd. member resets Firestore, writes a users document with the coin count and saves
 * the matching ids in UserPrefs. stored reads one field back after running the looper; both
 * helpers are also used by the billing tests. Each test sets the screen's adChance: here 0 leads
 * to an ad and 9 does not. ShadowRewardedAd's static flags decide whether the ad loads and whether
 * it closes before its reward.
 */
package arab.chatweb.online;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

import app.login.UserPrefs;

@RunWith(RobolectricTestRunner.class)
public class CoinsAreaTest {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void member(String firebaseId, long coins) {
        // Resetting first leaves only the document written here, so each test starts from the same
        // 35-coin state.
        FirebaseFirestore.reset();
        Map<String, Object> doc = new HashMap<>();
        doc.put("coins", coins);
        doc.put("whoseemyprofile", false);
        FirebaseFirestore.getInstance().collection("users").document(firebaseId).set(doc);
        // Idled so the write has completed before any screen or assertion reads the document.
        idle();
        UserPrefs prefs = new UserPrefs(RuntimeEnvironment.getApplication());
        prefs.setFirebaseId(firebaseId);
        prefs.setUserId("u1");
        prefs.setUserGender("ذكر");
    }

    static Object stored(String collection, String doc, String field) {
        Task<DocumentSnapshot> task = FirebaseFirestore.getInstance().collection(collection).document(doc).get();
        idle();
        // getResult is read only after idle, once the get task has completed.
        return task.getResult().get(field);
    }

    @Before
    public void setUp() {
        member("f1", 35);
        // filled makes the rewarded ad load. tearDown clears it and closedEarly, because they are
        // static and would otherwise carry over into later tests.
        ShadowRewardedAd.filled = true;
    }

    @After
    public void tearDown() {
        ShadowRewardedAd.filled = false;
        ShadowRewardedAd.closedEarly = false;
    }

    @Test
    public void showsTheBalanceFirestoreHoldsAndOpensBuyCoins() {
        CoinsArea screen = Robolectric.buildActivity(CoinsArea.class).setup().get();
        idle();
        assertEquals("35", ((TextView) screen.findViewById(R.id.coins_view)).getText().toString());

        screen.findViewById(R.id.buy_button).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(BuyCoins.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aWatchedAdAddsTheRewardToFirestore() {
        CoinsArea screen = Robolectric.buildActivity(CoinsArea.class).setup().get();
        idle();
        screen.adChance = 0;
        screen.findViewById(R.id.collect_button).performClick();
        idle();
        // 35 plus the reward of 2 gives 37, stored both in Firestore and in UserPrefs.
        assertEquals(37L, stored("users", "f1", "coins"));
        assertEquals(37, new UserPrefs(screen).getCoinsFirestore());
    }

    @Test
    public void anAdClosedBeforeItsRewardIsNotShownAgain() {
        CoinsArea screen = Robolectric.buildActivity(CoinsArea.class).setup().get();
        idle();
        screen.adChance = 0;
        // The first ad closes before its reward, so nothing is added. The two later taps then add
        // only one reward: 35 + 2 = 37, not 39.
        ShadowRewardedAd.closedEarly = true;
        screen.findViewById(R.id.collect_button).performClick();
        idle();
        ShadowRewardedAd.closedEarly = false;
        screen.findViewById(R.id.collect_button).performClick();
        screen.findViewById(R.id.collect_button).performClick();
        idle();
        assertEquals(37L, stored("users", "f1", "coins"));
    }

    @Test
    public void withoutAnAdNothingIsAdded() {
        CoinsArea screen = Robolectric.buildActivity(CoinsArea.class).setup().get();
        idle();
        screen.adChance = 9;
        screen.findViewById(R.id.collect_button).performClick();
        idle();
        // With adChance 9 no ad is shown; an AlertDialog appears instead, and the balance stays at
        // 35.
        assertEquals(true, ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(35L, stored("users", "f1", "coins"));
    }
}

/*
 * Checks BuyCoins' purchase path with FakeBillingClient and BackendServer: member f1 holds 35
 * coins in Firestore, and the one in-app product is buy_coins_20. With billing off, the screen
 * reports a failed connection and a tapped product is unavailable. With billing on, the purchase
 * is consumed and sent to the backend for validation; the backend rejects it, so the balance must
 * stay at 35. message and awaitMessage are shared with MakeUserTopTest.
 */
package arab.chatweb.online;

import static arab.chatweb.online.CoinsAreaTest.idle;
import static arab.chatweb.online.CoinsAreaTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.FakeBillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BuyCoinsTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(BackendServer.DEFAULT_PORT);
        backend.clear();
        CoinsAreaTest.member("f1", 35);
        FakeBillingClient.reset();
        FakeBillingClient.inapp("buy_coins_20");
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static void clickRow(RecyclerView list, int position) {
        // The list is measured and laid out by hand so its rows are bound; otherwise
        // findViewHolderForAdapterPosition returns null. The click goes to the row's first child,
        // not to the row view itself.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        ((android.view.ViewGroup) row.itemView).getChildAt(0).performClick();
        idle();
    }

    @Test
    public void withoutPlayBillingAPurchaseEndsUnpaid() {
        BuyCoins screen = Robolectric.buildActivity(BuyCoins.class).setup().get();
        idle();
        assertEquals("35", ((TextView) screen.findViewById(R.id.coinsView)).getText().toString());
        assertTrue(message(ShadowDialog.getLatestDialog()).startsWith("فشل الاتصال بخدمة الدفع"));

        clickRow(screen.findViewById(R.id.itemListRecyclerView), 0);
        assertEquals("المنتج غير متوفر", message(ShadowDialog.getLatestDialog()));
        assertEquals(35L, stored("users", "f1", "coins"));
        assertEquals(Collections.emptyList(), backend.purchases());
    }

    @After
    public void tearDown() {
        FakeBillingClient.reset();
    }

    /** Waits for the backend's answer: until the latest dialog's message starts with prefix. */
    static void awaitMessage(String prefix) throws InterruptedException {
        // Polls up to 300 times at 10 ms each and returns quietly on timeout. Callers assert the
        // message afterwards, so a timeout shows up as a failure there.
        for (int i = 0; i < 300; i++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && message(dialog).startsWith(prefix)) return;
            Thread.sleep(10);
            idle();
        }
    }

    @Test
    public void aPaidPurchaseTheServerRejectsGrantsNoCoins() throws Exception {
        FakeBillingClient.on = true;
        BuyCoins screen = Robolectric.buildActivity(BuyCoins.class).setup().get();
        idle();
        clickRow(screen.findViewById(R.id.itemListRecyclerView), 0);
        awaitMessage("إنتبه");
        // The backend records the call name, then the user id u1 from UserPrefs, the product and
        // the purchase token. The fake token is the product id with tok- in front.
        assertEquals(Collections.singletonList("validateAndroidProduct u1 buy_coins_20 tok-buy_coins_20"), backend.purchases());
        // The token is consumed even though the server rejects the purchase, and the Firestore
        // balance is left at 35.
        assertEquals(Collections.singletonList("tok-buy_coins_20"), FakeBillingClient.consumed);
        assertTrue(message(ShadowDialog.getLatestDialog()).startsWith("إنتبه"));
        assertEquals(35L, stored("users", "f1", "coins"));
    }
}

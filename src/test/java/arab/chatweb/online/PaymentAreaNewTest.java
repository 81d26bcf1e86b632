/*
 * Runs PaymentAreaNew under Robolectric with FakeBillingClient offering five subscriptions and a
 * BackendServer that records the receipt checks it receives. Each test idles the looper after
 * setup so billing answers reach the plans list, then reads rows through helpers that first lay
 * the RecyclerView out in a fixed 1000 by 5000 area. The tests cover the priced plans list, a
 * billing connection that fails, and a purchase whose server check fails.
 */
package arab.chatweb.online;

import static arab.chatweb.online.BuyCoinsTest.awaitMessage;
import static arab.chatweb.online.BuyCoinsTest.message;
import static arab.chatweb.online.CoinsAreaTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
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
public class PaymentAreaNewTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(BackendServer.DEFAULT_PORT);
        backend.clear();
        CoinsAreaTest.member("f1", 0);
        // Billing state is held in static members, so it is reset before the plans are registered
        // and again after each test.
        FakeBillingClient.reset();
        // Arguments are product id, free-trial period or null, billing period as an ISO 8601
        // duration, and price; only subscription30_3freedays has a trial, of three days.
        FakeBillingClient.subs("normal_threemonths_special_2018", null, "P3M", "$20");
        FakeBillingClient.subs("normal_weeklay_special_2020", null, "P1W", "$3");
        FakeBillingClient.subs("subscription30_3freedays", "P3D", "P1M", "$9");
        FakeBillingClient.subs("normal_year_special_2018", null, "P1Y", "$50");
        FakeBillingClient.subs("normal_sixmonths_special", null, "P6M", "$30");
    }

    @After
    public void tearDown() {
        FakeBillingClient.reset();
    }

    /**
     * Without a layout pass the list has no attached rows, and findViewHolderForAdapterPosition
     * would return null.
     */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    static String about(RecyclerView list, int position) {
        View row = laidOut(list).findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.rowabout)).getText().toString();
    }

    /** A tap as the finger gives it: down and up on the row. */
    static void tap(RecyclerView list, int position) {
        View row = laidOut(list).findViewHolderForAdapterPosition(position).itemView;
        // getLeft and getTop place the row inside the list, the coordinate space of events
        // dispatched to the list.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void thePlansListShowsEachPlanWithItsPrice() {
        FakeBillingClient.on = true;
        PaymentAreaNew screen = Robolectric.buildActivity(PaymentAreaNew.class).setup().get();
        idle();
        RecyclerView list = screen.findViewById(R.id.rv);
        // Seven rows are expected; the five registered plans are checked at positions 0 to 4, each
        // with its price.
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("اشتراك 6 شهور $20 كل 3 شهور", about(list, 0));
        assertEquals("اشتراك اسبوعي $3 كل أسبوع", about(list, 1));
        assertEquals("* خاص جدا اشتراك شهري \nفترة تجريبية مجانية لمدة: 3 أيام\nثم $9 كل شهر", about(list, 2));
        assertEquals("اشتراك سنوي $50 كل سنة", about(list, 3));
        assertEquals("اشتراك ل-3 شهور $30 كل 6 شهور", about(list, 4));
    }

    @Test
    public void withoutPlayBillingNoPlanIsOffered() {
        // FakeBillingClient.on is left unset, so the billing connection fails, an error dialog
        // appears and no plan is listed.
        PaymentAreaNew screen = Robolectric.buildActivity(PaymentAreaNew.class).setup().get();
        idle();
        assertTrue(message(ShadowDialog.getLatestDialog()).startsWith("فشل الاتصال بخدمة الفوترة"));
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    @Test
    public void aPaidSubscriptionTheServerRejectsIsReportedNotGranted() throws Exception {
        FakeBillingClient.on = true;
        PaymentAreaNew screen = Robolectric.buildActivity(PaymentAreaNew.class).setup().get();
        idle();
        // Position 2 is subscription30_3freedays; tapping it buys it and the receipt is sent for
        // checking.
        tap(screen.findViewById(R.id.rv), 2);
        awaitMessage("حدث خطأ أثناء التحقق من الشراء");
        // Exactly one check reached the server, carrying user u1, the product id and the token
        // tok- plus the product id.
        assertEquals(Collections.singletonList("validateAndroidReceipt u1 subscription30_3freedays tok-subscription30_3freedays"),
                backend.purchases());
        assertEquals("حدث خطأ أثناء التحقق من الشراء.", message(ShadowDialog.getLatestDialog()));
        assertTrue(!screen.isFinishing());
    }
}

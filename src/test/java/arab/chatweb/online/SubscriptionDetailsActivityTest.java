/*
 * Checks the subscription details screen's status and date texts against FakeBillingClient state.
 * FakeBillingClient holds static state shared across tests, so tearDown resets it, and the on flag
 * or owned purchases from one test don't reach the next. idle() from CoinsAreaTest runs the queued
 * billing callbacks before the views are read.
 */
package arab.chatweb.online;

import static arab.chatweb.online.CoinsAreaTest.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.android.billingclient.api.FakeBillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionDetailsActivityTest {

    @After
    public void tearDown() {
        FakeBillingClient.reset();
    }

    private static String text(SubscriptionDetailsActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheOwnedSubscriptionWithItsEndDate() throws Exception {
        // on lets the billing connection succeed; the owned list is what the screen finds when it
        // queries purchases.
        FakeBillingClient.on = true;
        FakeBillingClient.owned.add(FakeBillingClient.paid("normal_threemonths_special_2018", "t1", true));
        SubscriptionDetailsActivity screen = Robolectric.buildActivity(SubscriptionDetailsActivity.class).setup().get();
        idle();
        assertEquals("الاشتراك نشط", text(screen, R.id.status));
        assertEquals("تاريخ البدء: 15/11/2023", text(screen, R.id.start_date));
        assertEquals("تاريخ الانتهاء: 13/02/2024", text(screen, R.id.end_date));
    }

    @Test
    public void openedFromHomeWithoutPlayBillingItSaysSo() {
        // on stays false here, so the billing connection fails.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_subscription);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(SubscriptionDetailsActivity.class.getName(), opened.getComponent().getClassName());
        // The screen is built from the intent the menu started, so it receives the same extras as
        // a real launch, and it shows the connection-failure status.
        SubscriptionDetailsActivity screen = Robolectric.buildActivity(SubscriptionDetailsActivity.class, opened).setup().get();
        idle();
        assertEquals("فشل في الاتصال بخدمة الفوترة.", text(screen, R.id.status));
    }
}

/*
 * Checks MakeUserTop's purchase path with FakeBillingClient, a zero-coin member f1 and the product
 * make_profile_top. Without billing, the purchase button only shows a not-available message and
 * nothing reaches the backend. With billing on, the purchase is consumed and sent for validation,
 * and the backend's refusal is shown to the member. It reuses the coin and dialog helpers of
 * CoinsAreaTest and BuyCoinsTest.
 */
package arab.chatweb.online;

import static arab.chatweb.online.BuyCoinsTest.awaitMessage;
import static arab.chatweb.online.BuyCoinsTest.message;
import static arab.chatweb.online.CoinsAreaTest.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
public class MakeUserTopTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(BackendServer.DEFAULT_PORT);
        backend.clear();
        CoinsAreaTest.member("f1", 0);
        FakeBillingClient.reset();
        FakeBillingClient.inapp("make_profile_top");
    }

    @After
    public void tearDown() {
        FakeBillingClient.reset();
    }

    @Test
    public void openedFromHomeWithoutPlayBillingTheProductIsNotOffered() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opening the screen from MainActivity's menu also checks the home entry. The started
        // Intent is then used to build the screen, so the screen gets the same extras.
        shadowOf(home).clickMenuItem(R.id.action_make_top);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(MakeUserTop.class.getName(), opened.getComponent().getClassName());
        MakeUserTop screen = Robolectric.buildActivity(MakeUserTop.class, opened).setup().get();
        idle();
        screen.findViewById(R.id.btn_Purchase).performClick();
        assertEquals("المنتج غير متاح للشراء", message(ShadowDialog.getLatestDialog()));
        // With billing off, no validation request reaches the backend.
        assertEquals(Collections.emptyList(), backend.purchases());
    }

    @Test
    public void aPaidPurchaseTheServerRejectsDoesNotMoveTheProfileUp() throws Exception {
        FakeBillingClient.on = true;
        MakeUserTop screen = Robolectric.buildActivity(MakeUserTop.class).setup().get();
        idle();
        screen.findViewById(R.id.btn_Purchase).performClick();
        idle();
        // The refusal comes from the backend off the main thread, so the dialog is polled for
        // instead of read right away.
        awaitMessage("إنتبه");
        assertEquals(Collections.singletonList("tok-make_profile_top"), FakeBillingClient.consumed);
        assertEquals(Collections.singletonList("validateAndroidProduct u1 make_profile_top tok-make_profile_top"),
                backend.purchases());
        // The whole refusal text is compared, not just the prefix awaited above.
        assertEquals("إنتبه !! لم تقم بالشراء بالطريقة الصحيحة، ولم يتم الموافقة على هذه العملية",
                message(ShadowDialog.getLatestDialog()));
    }
}

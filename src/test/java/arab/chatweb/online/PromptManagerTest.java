package arab.chatweb.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PromptManagerTest {

    @Test
    public void theOfferShowsAfterItsCountdownAndOpensThePlans() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SharedPreferences offers = activity.getApplication().getSharedPreferences("OFFERSVIP", Context.MODE_PRIVATE);
        PromptManager prompts = new PromptManager(activity);

        prompts.showOfferPrompt("عرض");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(39, offers.getInt("remember_soon_offer", -1));

        offers.edit().putInt("remember_soon_offer", 0).apply();
        prompts.showOfferPrompt("عرض");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CoinsAreaTest.idle();
        assertEquals(PaymentAreaNew.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(40, offers.getInt("remember_soon_offer", -1));
    }
}

/*
 * Checks the Help screen and the home-menu entries that lead to it. The gethelp extra chooses the
 * asset page Help loads and its title; without the extra, dardashty.html is loaded. The help
 * action in Help's own menu starts a chooser that wraps a mail Intent addressed to support.
 */
package arab.chatweb.online;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Test
    public void showsThePaymentsPageAndMailsSupport() {
        Intent intent = new Intent().putExtra("gethelp", "help_payment");
        Help help = Robolectric.buildActivity(Help.class, intent).setup().get();
        assertEquals("الاشتراكات والدفع", help.getTitle().toString());
        assertEquals("file:///android_asset/html/payments.html",
                shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());

        help.onOptionsItemSelected(new RoboMenuItem(R.id.action_help));
        Intent chooser = shadowOf(help).getNextStartedActivity();
        // The mail Intent is carried inside the chooser's EXTRA_INTENT rather than started
        // directly.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@chatweb.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void theHomeMenuOpensCoinsAndHelp() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each click's started Intent is read before the next click, because
        // getNextStartedActivity returns starts one at a time in order.
        shadowOf(home).clickMenuItem(R.id.action_coins);
        assertEquals(CoinsArea.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        shadowOf(home).clickMenuItem(R.id.action_help);
        Intent help = shadowOf(home).getNextStartedActivity();
        assertEquals(Help.class.getName(), help.getComponent().getClassName());
        Help faq = Robolectric.buildActivity(Help.class, help).setup().get();
        assertEquals("file:///android_asset/html/dardashty.html",
                shadowOf((WebView) faq.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}

/*
 * Shows one of two bundled HTML help pages in a WebView, chosen by the "gethelp" intent extra. It
 * also offers a menu to open a Play payments help page or send a feedback email. onCreate maps the
 * extra to pageType and a title and then calls setupWebView, which loads the matching asset.
 * HelpWebViewClient keeps link clicks inside the WebView and scrolls to scrollY after each page
 * finishes, and the back key steps through the WebView history before leaving the screen.
 */
package arab.chatweb.online;

import app.login.UserPrefs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class Help extends AppCompatActivity {

    SharedPreferences prefs;
    WebView webView;
    /**
     * 1 selects the FAQ page, 2 the payments page; 0 loads nothing.
     */
    int pageType = 0;
    /**
     * Vertical offset applied after each page load; at its default of 0 pages open at the top.
     */
    int scrollY;

    /**
     * Counts the user as logged in whenever UserPrefs returns a non-null user name, so an empty
     * name still counts.
     */
    public Boolean isLoggedIn(){

        Boolean loggedin = false;
        UserPrefs session = new UserPrefs(Help.this);

        String username = session.getUserName();

        if (username == null) {

            loggedin = false ;
        }else{

            //session still exist
            loggedin = true ;
        }

        return loggedin;
    }


    private class HelpWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // The scroll runs 200 ms after the page reports finished rather than at once; the
            // Handler uses the main looper because onPageFinished is called on the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                   webView.scrollTo(0, scrollY);
                }
            }, 200); // Delay in milliseconds
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        /**
         * Loading every link in the same view and returning true keeps navigation in the WebView,
         * which gives onKeyDown a history to go back through.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }



    public void setupWebView(){

        webView = findViewById(R.id.webView);

        webView.setWebViewClient(new HelpWebViewClient());

        webView.getSettings().setDefaultFontSize(18);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setSafeBrowsingEnabled(true);
        webView.requestFocusFromTouch();

        // Any other pageType leaves the WebView empty.
        if (pageType == 1 ){

            // load help page

            webView.loadUrl("file:///android_asset/html/dardashty.html");

        } else if (pageType == 2) {

            // load help page
            webView.loadUrl("file:///android_asset/html/payments.html");

        }

    }




    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview);

        prefs = PreferenceManager.getDefaultSharedPreferences(Help.this);



        // The caller must pass this extra, since equals is called on it; a value other than "help"
        // or "help_payment" leaves pageType at 0 and the title null.
        String gethelp = getIntent().getStringExtra("gethelp");

        String title = null;

        if (gethelp.equals("help")) {
            pageType = 1; //help
            title = "أسئلة شائعة";
        }else if (gethelp.equals("help_payment")) {
            pageType = 2; //payments
            title = "الاشتراكات والدفع";
        }

        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);

        setTitle(title);

        setupWebView();








    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.help_window, menu);
        return true;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();


    }

    /**
     * Back first moves through page history inside the WebView and closes the screen only when
     * there is none.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {


            case R.id.learn_payments:

                Intent intent = new Intent(getApplicationContext(), Explorer.class);
                // Opens the Google Play payments help article in the in-app Explorer screen.
                intent.putExtra("explorer", "https://support.google.com/googleplay/answer/4646404?co=GENIE.Platform%3DAndroid&hl=ar");
                startActivity(intent);
                return true;

            case R.id.action_help:

                // Builds a feedback email with the stored user email, a fixed subject, type code 2
                // and the login state from isLoggedIn.
                UserPrefs session = new UserPrefs(Help.this);

                //send email
                String myemail = session.getUserEmail();

                FeedbackMailer mailer = new FeedbackMailer(Help.this, myemail);
                String subject = "مساعدة في تطبيق دردشاتي";
                Boolean loggedin = isLoggedIn();

                mailer.sendFeedbackEmail(subject, 2 , loggedin );


                return true;


            case android.R.id.home:

                finish();
                return true;

            default:

                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {

        super.onPause();

    }

    @Override
    public void onResume() {

        super.onResume();

    }

}

/*
 * Shows the app's prompts for sharing, rating and upgrading. All of them use one Activity for
 * resources, dialogs and starting intents. GooglePlay and OfferPayments are meant to be called
 * many times: each call counts down a value kept in SharedPreferences and shows its dialog only
 * when the count is zero. A per-instance flag stops a second dialog from opening while one is
 * showing. The dialog buttons then reset the countdown, so the cycle starts again. Static helpers
 * set a font on a toolbar title and check whether a package is installed.
 */
package arab.chatweb.online;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ShareAndLike {

    private Activity myactivity ;
    /**
     * These three strings are read once in the constructor and reused by ShareApp.
     */
    private  String MY_APP_NAME;
    private  String GOOGLEPLAY ;
    private  String MAKESHARE ;

    /**
     * Number of GooglePlay calls to count down before the rating dialog appears. When nothing is
     * stored yet, this is the start value.
     */
    final int MANYTIMETOGETMESSAGERATE = 20 ;
    /**
     * Number of OfferPayments calls to count down before the membership offer appears. When
     * nothing is stored yet, this is the start value.
     */
    final int MANYTIMETOGETMESSAGEOFFER = 40 ;

    /**
     * These flags are true when no dialog is open. Each is set false when its dialog is shown and
     * back to true by that dialog's buttons. They live only in this instance and are never saved.
     */
    Boolean flag_alert = true;
    Boolean flag_play = true;

    /**
     * The activity must have its resources ready, since the app name, store link and share subject
     * are read here.
     */
    public ShareAndLike(Activity myactivity) {
        this.myactivity = myactivity;
        MY_APP_NAME =myactivity.getResources().getString(R.string.app_name);
        GOOGLEPLAY = myactivity.getResources().getString(R.string.googleplay);
        MAKESHARE = myactivity.getResources().getString(R.string.makeshare);
    }
    /**
     * Scans the toolbar's direct children for the TextView whose text equals the toolbar title. It
     * sets the font from the asset "fonts/" plus the font_name string on that view and stops at
     * the first match. If no child matches, nothing changes.
     */
    public static void applyFontForToolbarTitle(Activity activity,Toolbar toolbar){
        for(int i = 0; i < toolbar.getChildCount(); i++){
            View view = toolbar.getChildAt(i);
            if(view instanceof TextView){
                TextView tv = (TextView) view;
                Typeface titleFont = Typeface.
                        createFromAsset(activity.getAssets(),
                                "fonts/"+activity.getResources().getString(R.string.font_name) );
                if(tv.getText().equals(toolbar.getTitle())){
                    tv.setTypeface(titleFont);
                    break;
                }
            }
        }
    }
    /**
     * Shows a simple dialog with the app name as title. Its single button has an empty handler, so
     * a click just closes the dialog.
     */
    void ShowAlert(String message){
        new AlertDialog.Builder(myactivity)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton("حسنا", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Sends a plain-text share with the makeshare string as subject and the googleplay string as
     * body. A chooser titled with the app name lets the user pick the target app.
     */
    void ShareApp() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent
                .putExtra(Intent.EXTRA_SUBJECT, MAKESHARE);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, GOOGLEPLAY);

        myactivity.startActivity(Intent.createChooser(sharingIntent,
                MY_APP_NAME));
    }

    /**
     * A full cycle with nothing stored: call 1 reads the default 20 and saves 19, and call 20
     * saves 0. Call 21 reads 0 and shows the dialog. After the user rates, the count stays 0, so
     * on a later app version the dialog appears at once.
     */
    void GooglePlay() {
        // The version is captured here because the positive button saves it as the rated version.
        String versionapp = new GetInformation(myactivity).GetVersionUser();
        // Skips everything, including the countdown, while a rating dialog from this instance is
        // still open.
        if (flag_play){
            final String appPackageName = myactivity.getPackageName();
            final SharedPreferences pref_rating = myactivity.getSharedPreferences("RATTINGAPP", Context.MODE_PRIVATE);
            Boolean rating_before = pref_rating.getBoolean("rating_before", false);

            String rating_version = pref_rating.getString("rating_version" ,null);
            int remember_soon = pref_rating.getInt("remember_soon", MANYTIMETOGETMESSAGERATE);
            // Already rated this version: nothing to ask
            if(rating_before && rating_version.equals(versionapp)){}
            else if(remember_soon==0){
                flag_play = false;
                AlertDialog.Builder builder = new AlertDialog.Builder(myactivity,R.style.AppCompatAlertDialogStyle);
                builder.create();
                builder.setTitle("قم بتقييم التطبيق!");
                builder.setCancelable(false);
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setMessage("قم بتقييم التطبيق عبر متجر جوجل لتحصل على نتائج تعارف افضل واكثر ؟");
                builder.setPositiveButton("اذهب للتقييم", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        flag_play = true;
                        // Saving rating_before with the current version makes later calls on this
                        // version do nothing. The count is saved as 0 so that a new version
                        // triggers the dialog right away.
                        pref_rating.edit().putBoolean("rating_before", true).apply();
                        pref_rating.edit().putString("rating_version", versionapp).apply();
                        pref_rating.edit().putInt("remember_soon", 0).apply();
                        try {
                            // Tries the store app's market URI first. If no activity handles it,
                            // the web store page is opened instead.
                            myactivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            myactivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                });
                builder.setNegativeButton("لاحقا", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        flag_play = true;
                        // Choosing later clears rating_before and starts the full 20-call
                        // countdown again.
                        pref_rating.edit().putBoolean("rating_before", false).apply();
                        pref_rating.edit().putInt("remember_soon", MANYTIMETOGETMESSAGERATE).apply();
                        dialog.cancel();
                    }
                });
                builder.show();
            }
            else {
                // The guard is always true here, because a count of 0 was handled by the branch
                // above.
                if (remember_soon != 0) remember_soon--;
                pref_rating.edit().putInt("remember_soon", remember_soon).apply();
            }
        }
    }

    /**
     * Works the same way as GooglePlay but with its own preferences file and key. The default
     * start is 40, so the offer first appears on call 41. The message is passed in, for example
     * from GetWhichMessage.
     */
    void OfferPayments(String message) {
        new GetInformation(myactivity).GetVersionUser();

        AlertDialog.Builder builder = new AlertDialog.Builder(myactivity,R.style.AppCompatAlertDialogStyleOffers);
        if (flag_alert){
            final SharedPreferences pref_offers = myactivity.getSharedPreferences("OFFERSVIP", Context.MODE_PRIVATE);
            int remember_soon = pref_offers.getInt("remember_soon_offer", MANYTIMETOGETMESSAGEOFFER);
            if(remember_soon==0){
                flag_alert = false;
                builder.setTitle("العضوية الذهبية");
                builder.setCancelable(false);
                builder.setIcon(R.drawable.ic_gold);
                builder.setMessage(message);
                builder.setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        flag_alert = true;
                        // Accepting saves MANYTIMETOGETMESSAGERATE (20) as the next countdown,
                        // then opens PaymentAreaNew.
                        pref_offers.edit().putInt("remember_soon_offer", MANYTIMETOGETMESSAGERATE).apply();
                        Intent intent = new Intent(myactivity, PaymentAreaNew.class);
                        myactivity.startActivity(intent);
                    }
                });
                builder.setNegativeButton("ربما لاحقا", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        flag_alert = true;
                        // Declining saves the full 40-call countdown.
                        pref_offers.edit().putInt("remember_soon_offer", MANYTIMETOGETMESSAGEOFFER).apply();
                        dialog.cancel();
                    }
                });
                builder.show();
            }
            else {
                if (remember_soon != 0) remember_soon--;
                pref_offers.edit().putInt("remember_soon_offer", remember_soon).apply();
            }
        }
    }

    /**
     * Maps "0", "1" and "2" to their own offer texts. Any other value, such as "7", falls through
     * to the last text. A null offerId throws NullPointerException at the first equals.
     */
    public String GetWhichMessage(String offerId) {
        String message = "";
        if (offerId.equals("0"))
            message = "احصل على العضوية الذهبية الان بميزات خيالية لا تعوض لتزيد فرص التعارف بصورة كبيرة!! او يمكنك الحصول على بعض النقاط للمحادثة ؟";
        else if (offerId.equals("1"))
            message = "الان فترة مجانية بالعضوية الذهبية عند تسجيلك لها ، لا تفوت الفرصة لتحصل على فرص تعارف افضل بكثير !! ، هل تود الحصول على فترة مجانية تجريبية الان ؟";
        else if (offerId.equals("2"))
            message = "45% تخفيض الان بالعضوية الذهبية عند تسجيلك لها ، لا تفوت الفرصة لتحصل على فرص تعارف افضل بكثير !!، هل تود الحصول على فترة مجانية تجريبية الان ؟";
        else
            message = "65% تخفيض على العضوية الذهبية الان، فرصة حقيقية لن تتكرر، سجل الان ولا تفوت الفرصة ! ، هل تود الحصول على فترة مجانية تجريبية الان ؟";
        return message;
    }
    /**
     * The share text joins the askfordownload string with the Android store link and the Apple
     * store link. Three buttons offer the two messaging apps or a do-nothing later.
     */
    public void TellYourFriendAbout(){
        final    String APPNAME =
                myactivity.getResources().getString(R.string.app_name);
        final String tellfriends = myactivity.getResources().getString(R.string.tellfriends);
        final String googlplaylink =
                myactivity.getResources().getString(R.string.googleplay);
        final String iTunes =
                myactivity.getResources().getString(R.string.itunes);
        final String TEXTSHARE =
                myactivity.getResources().getString(R.string.askfordownload)+" اندرويد : "+
                        googlplaylink+" **** ابل : "+ iTunes
                ;
        AlertDialog.Builder builder = new AlertDialog.Builder(myactivity);
        builder.setTitle(APPNAME);
        builder.setMessage(tellfriends);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setPositiveButton(
                "عبر الواتس اب", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        // Targets the com.whatsapp package directly. This handler does not first
                        // check that the package is installed.
                        sharingIntent.setPackage("com.whatsapp");
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, TEXTSHARE);
                        myactivity.startActivity(Intent.createChooser(sharingIntent, "شارك مع"));
                    }
                });
        builder.setNegativeButton(
                "عبر تيليجرام", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Checks that the Telegram package is installed before building the
                        // intent. If it is missing, a toast is shown instead.
                        if ( isAppAvailable(myactivity.getApplicationContext(), "org.telegram.messenger" ))
                        {
                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent.setPackage("org.telegram.messenger");
                            sharingIntent.putExtra(Intent.EXTRA_TEXT,TEXTSHARE);
                            myactivity.startActivity(Intent.createChooser(sharingIntent, "شارك مع"));
                        }
                        else
                        {
                            Toast.makeText( myactivity, "Telegram not Installed", Toast.LENGTH_SHORT ).show();
                        }
                    }
                });
        builder.setNeutralButton(
                "لاحقا", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // NOTHING
                    }
                });
        builder.show();
    }
    /**
     * getPackageInfo throws NameNotFoundException when no package with that name is found, and
     * that is turned into false.
     */
    private static boolean isAppAvailable ( Context context, String appName )
    {
        PackageManager pm = context.getPackageManager();
        try
        {
            pm.getPackageInfo( appName, PackageManager.GET_ACTIVITIES );
            return true;
        }
        catch ( PackageManager.NameNotFoundException e )
        {
            return false;
        }
    }
}

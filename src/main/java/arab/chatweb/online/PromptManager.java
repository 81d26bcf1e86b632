/*
 * Shows three kinds of nag dialog (set a profile photo, rate the app, upgrade to the paid
 * membership), each gated by its own countdown stored in a separate SharedPreferences file. Every
 * call to a show method either decrements that stored counter or, once it reads zero, builds and
 * shows a non-cancelable dialog. Both dialog buttons write the full countdown back, except the
 * rating button that opens the store. An in-memory flag per prompt is cleared while its dialog is
 * open and set again by either button, so repeated calls on the same instance do nothing
 * meanwhile.
 */
package arab.chatweb.online;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import app.login.UserPrefs;
import app.userlist.DeviceInfo;
import arab.chatweb.online.users.EditUserProfile;

import java.util.Random;

public class PromptManager {

    private Activity activity;
    private String promptTitle, promptMessage, promptButton;
    /**
     * Per-instance guards: false only between showing a dialog and the user pressing one of its
     * buttons; while false the matching show method neither shows nor decrements anything.
     */
    Boolean offerPromptEnabled, photoPromptEnabled, ratingPromptEnabled;
    /**
     * Also the default when no counter is stored yet. With photoCountdown 8, calls one to eight
     * store 7 down to 0, and the ninth call shows the photo dialog.
     */
    final int ratingCountdown = 20; //  number of calls before showing the rating prompt
    final int offerCountdown = 40; //  number of calls before showing the offer prompt
    final int photoCountdown = 8; //  number of calls before showing the photo prompt


    /**
     * All prompts start enabled. The three resource strings are loaded once here from the
     * activity's resources.
     */
    public PromptManager(Activity activity) {
        this.activity = activity;
        this.offerPromptEnabled = true;
        this.photoPromptEnabled = true;
        this.ratingPromptEnabled = true;
        promptTitle = activity.getResources().getString(R.string.string_95);
        promptMessage = activity.getResources().getString(R.string.string_32);
        promptButton = activity.getResources().getString(R.string.string_41);
    }
    /**
     * gender is dereferenced with equals, so it must be non-null; "f" selects the feminine title,
     * icon and button, and any other value selects the other set.
     */
    void showPhotoPrompt(String gender) {
        String title, button;
        int icon;
        if(gender.equals("f")){
            title = "ضعي صورة بروفايل";
            icon = R.drawable.ic_picture_f;
            button = "ضعي صورة";
        }else{
            title = "ضع صورة بروفايل";
            icon = R.drawable.ic_picture;
            button = "ضع صورة";
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity, R.style.AlertDialogCustomhome);
        if (photoPromptEnabled) {
            final SharedPreferences sharedPreferences = activity.getApplication().getSharedPreferences("PHOTOPROFILE", Context.MODE_PRIVATE);
            // Missing key means a first call, so the counter starts at the full photo countdown
            // rather than at zero.
            int remember_soon = sharedPreferences.getInt("remember_set_photo",photoCountdown);
            if (remember_soon == 0) {//photo prompt opens if remember soon equals 0
                // nextInt(5) gives 0 to 4, so messageNumber is 1 to 5; only 1 to 3 have dedicated
                // texts in getPhotoMessage, and 4 or 5 fall back to its default text.
                int messageNumber = new Random().nextInt(5)+1;
                String photoMessage = getPhotoMessage(messageNumber, gender);
                photoPromptEnabled = false;
                dialog.setTitle(title);
                // Not cancelable, so back or outside taps cannot dismiss it; only the buttons
                // re-enable the flag, which keeps the prompt from staying disabled.
                dialog.setCancelable(false);
                dialog.setIcon(icon);
                dialog = dialog.setMessage(photoMessage);
                dialog = dialog.setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        photoPromptEnabled = true;
                        String userEmail = new UserPrefs(getActivity()).getUserEmail();
                        // Resets the counter before leaving for the profile editor, so the prompt
                        // waits another full countdown whether or not a photo is added.
                        sharedPreferences.edit().putInt("remember_set_photo", photoCountdown).apply();
                        // The editor receives the logged-in user's email as the "user_email"
                        // extra.
                        Intent editProfile = new Intent(getActivity().getApplication(), EditUserProfile.class);
                        editProfile.putExtra("user_email",userEmail);
                        getActivity().startActivity(editProfile);
                    }
                });

                dialog = dialog.setNegativeButton("ربما لاحقا", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        photoPromptEnabled = true;
                        sharedPreferences.edit().putInt("remember_set_photo", photoCountdown).apply();
                        dialog.cancel();
                    }
                });
                dialog.show();
            } else {

                if (remember_soon != 0) {//make remeber soon count down to 0
                    remember_soon = remember_soon - 1;
                }
                // apply() updates the in-memory preferences at once and writes to disk
                // asynchronously, so the next call already sees the decremented value.
                sharedPreferences.edit().putInt("remember_set_photo", remember_soon).apply();

            }
        }
    }

    /**
     * Exactly "m" picks the first group of texts and any other value the second; within a group,
     * 1, 2 or 3 pick an alternative and every other number keeps the default set before the if
     * chain.
     */
    public String getPhotoMessage(int photoNumber, String gender) {
        String photoMessage;
        if(gender.equals("m")){
            photoMessage = "العضو الكريم، هل تعلم أن وضع صورة للبروفايل الخاص بك تمنحك فرص اقوى بكثير للتعارف؟!";
            if (photoNumber == 1) {
                photoMessage = "اذا لم تقوم بوضع صورة بروفايل حقيقية لا يتم مشاهدة حسابك كما يجب، قم بوضع صورة بروفايل؟";
            } else if (photoNumber == 2) {
                photoMessage = "هل تعلم أنه اذا وضعت صورة حقيقية للبروفايل الخاص بك يتم منحك مشاهدات اعلى بكثير ؟";
            } else if (photoNumber == 3) {
                photoMessage = "يرجى ان تقوم بوضع صورة للبروفايل الخاص بك حقيقية أو جانبية ليتم منحك إمكانيات أوسع بكثير؟";
            }
        }else {
            photoMessage = "هام جدا! لا يوجد صورة بروفايل مما يؤدي الى عدم ظهور حسابك للاعضاء بشكل كافي وبالتالي عدم الحصول على نتائج جيدة!";
            if (photoNumber == 1) {
                photoMessage = "هل تعلمين أن إمكانيات التعارف تزداد بنسبة 80% بحالة وجود صورة بروفايل حقيقية؟ أو يمكن أن تكون صورة جانبية!";
            } else if (photoNumber == 2) {
                photoMessage = "ضعي صورة بروفايل حقيقية أو جانبية وتحصلين على مشاهدات بنسبة أكبر ويتم رفع بروفايلك الى الأعلى ذاتيا";
            } else if (photoNumber == 3) {
                photoMessage = "لكي تحصلي على امكانيات تعارف افضل بكثير يرجى وضع صورة للبروفايل حتى لو كانت جانبية أو مع ايموجي على الصورة";
            }
        }
        return photoMessage;
    }

    /**
     * Unlike the other prompts, this one stops for good once the user has gone to the store for
     * the current app version, as reported by DeviceInfo.
     */
    void showRatingPrompt() {
        DeviceInfo deviceInfo = new DeviceInfo(activity);
        final String appVersion = deviceInfo.getAppVersion();//get version app from device
        if (ratingPromptEnabled) {
            final SharedPreferences sharedPreferences = activity.getApplication().getSharedPreferences("RATTINGAPP", Context.MODE_PRIVATE);
            // get values of rating
            boolean ratingBefore = sharedPreferences.getBoolean("rating_before",false);
            String ratingVersion = sharedPreferences.getString("rating_version",null);
            // Counter defaults to ratingCountdown, so a fresh install waits the full 20 decrements
            // before the first dialog.
            int remember_soon = sharedPreferences.getInt("remember_soon",ratingCountdown);

            // The && short-circuits, so equals runs only when rating_before is true, which the
            // store button always writes together with rating_version.
            if (ratingBefore && ratingVersion.equals(appVersion)){
                return; //already rated this version of the app

            }else {
                if (remember_soon == 0) {

                    ratingPromptEnabled = false;
                    final String appPackageName = activity.getApplication().getPackageName(); //get app packagename from anywhere app

                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity, R.style.AlertDialogCustom2);
                    dialog.create();
                    dialog.setTitle("قم بتقييم التطبيق!");
                    dialog.setCancelable(false);
                    dialog.setIcon(R.mipmap.ic_launcher);
                    dialog.setMessage("قم بتقييم التطبيق عبر متجر جوجل لتحصل على نتائج تعارف افضل واكثر ؟");
                    dialog.setPositiveButton("اذهب للتقييم",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which){
                            ratingPromptEnabled = true;
                            sharedPreferences.edit().putBoolean("rating_before", true).apply(); //becuase i already visited the rating page
                            sharedPreferences.edit().putString("rating_version", appVersion).apply(); //by this version of app
                            // Storing 0 instead of the countdown means that after an app update
                            // (version no longer matches) the very next call shows the dialog
                            // again.
                            sharedPreferences.edit().putInt("remember_soon", 0).apply();
                            // The market: URI is handled only when a store app is installed;
                            // otherwise startActivity throws ActivityNotFoundException and the
                            // same page opens through the https URL in any browser.
                            try { //Try to rate the app if google play app is installed
                                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) { //if google play app is not installed then open it in web
                                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                        }
                    });

                    dialog.setNegativeButton("لاحقا",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which){
                            ratingPromptEnabled = true;
                            // Declining clears rating_before and restarts the full countdown, so
                            // the prompt returns after another 20 calls.
                            sharedPreferences.edit().putBoolean("rating_before", false).apply();
                            sharedPreferences.edit().putInt("remember_soon", ratingCountdown).apply();
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                } else {

                    if (remember_soon != 0) {
                        remember_soon = remember_soon - 1;
                    }
                    sharedPreferences.edit().putInt("remember_soon", remember_soon).apply();

                }
            }
        }
    }

    /**
     * offermessage is supplied by the caller and shown unchanged as the dialog body; the countdown
     * logic is the same as for the photo prompt, with 40 as the start value.
     */
    void showOfferPrompt(String offermessage) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity, R.style.AlertDialogCustomhome);
        if (offerPromptEnabled) {
            final SharedPreferences sharedPreferences = activity.getApplication().getSharedPreferences("OFFERSVIP", Context.MODE_PRIVATE);
            int remember_soon_offer = sharedPreferences.getInt("remember_soon_offer",offerCountdown);
            if (remember_soon_offer == 0) {//offer page open if remeber soon equals 0
                offerPromptEnabled = false;
                dialog.setTitle("العضوية الذهبية");
                dialog.setCancelable(false);
                dialog.setIcon(R.drawable.exclamation);
                dialog = dialog.setMessage(offermessage);
                dialog = dialog.setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Either button resets the offer counter to the full countdown, so after a
                        // purchase attempt the offer still reappears after 40 more calls.
                        offerPromptEnabled = true;
                        sharedPreferences.edit().putInt("remember_soon_offer", offerCountdown).apply();
                        // Opens the payment screen from the application context and starts it
                        // through the stored activity.
                        Intent upgtovip = new Intent(getActivity().getApplication(), PaymentAreaNew.class);
                        getActivity().startActivity(upgtovip);
                    }
                });

                dialog = dialog.setNegativeButton("ربما لاحقا", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        offerPromptEnabled = true;
                        sharedPreferences.edit().putInt("remember_soon_offer", offerCountdown).apply();
                        dialog.cancel();
                    }
                });
                dialog.show();
            } else {

                if (remember_soon_offer != 0) {//make remeber soon count down to 0
                    remember_soon_offer = remember_soon_offer - 1;
                }
                // Stores the decremented value; after reaching 0 the next call takes the dialog
                // branch instead of decrementing further.
                sharedPreferences.edit().putInt("remember_soon_offer", remember_soon_offer).apply();

            }
        }
    }

    /**
     * Gives the button listeners the activity passed to the constructor for starting screens and
     * reading user preferences.
     */
    private Activity getActivity() {
        return activity;
    }
}

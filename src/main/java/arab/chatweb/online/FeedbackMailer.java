/*
 * Builds a feedback email and opens the system chooser to send it. sendFeedbackEmail collects the
 * app version, Android release, device name and network country, picks a prompt by question code,
 * joins everything into an HTML body and sends an ACTION_SEND intent. Each private helper reads
 * one fact from the Activity, Build or the telephony service. The shared state is the activity and
 * the email field, and sendFeedbackEmail can overwrite that field.
 */
package arab.chatweb.online;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

class FeedbackMailer  {

    /**
     * Used for resources, the package manager, system services, and to start the chooser.
     */
    private Activity activity;
    /**
     * Address printed in the body. If it is null it is replaced by placeholder text on the first
     * send, and the replacement stays for later calls.
     */
    String email;

    FeedbackMailer(Activity context, String emailclient) {
        this.activity = context;
        this.email = emailclient;
    }


    /**
     * codes and names are paired by index, and the last match wins. An unmatched or empty code returns
     * the default "country not set" text.
     */
    private String lookupCountryName(String isoCode) {
        String[] codes = activity.getResources().getStringArray(R.array.country_code);
        String[] names = activity.getResources().getStringArray(R.array.country_names);
        String countryName = "لم يتم تحديد الدولة";
        for (int i = 0; i < codes.length; i++) {
            if (codes[i].equals(isoCode)){
                countryName = names[i];
            }
        }
        return countryName;
    }

    private String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns this package's versionName, or null when there is no PackageManager or the lookup
     * throws NameNotFoundException.
     */
    private String getAppVersionName() {
        String version = null;
        PackageManager manager = activity.getPackageManager();
        if (manager != null) {
            try {
                version = manager.getPackageInfo(activity.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException ex) {
            }
        }
        return version;
    }

    /**
     * Upper-cases the first letter after the start or any whitespace and copies every other char
     * unchanged. For example, "abc def" becomes "Abc Def", and "1abc" becomes "1Abc" because a
     * digit does not clear the flag. Null or empty input is returned as is.
     */
    private static String capitalizeWords(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }
        return phrase.toString();
    }

    private static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The check is case-sensitive and stops the brand appearing twice. For example,
        // manufacturer "abc" with model "Z1" gives "Abc Z1".
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        } else {
            return capitalizeWords(manufacturer) + " " + model;
        }
    }

    private String getCountryIso(){

        // Reads the ISO country code of the registered mobile network, which the platform
        // documents as lower-case and two letters.
        TelephonyManager tm = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
        String countryCodeValue = tm.getNetworkCountryIso();

        return countryCodeValue;
    }

    /**
     * subject is used three ways: as the mail subject, as the chooser title and, for question 3,
     * as the bold prompt. Codes 1 to 4 choose the text appended last in the body, and any other
     * code leaves questioncoment null.
     */
    void sendFeedbackEmail(String subject, int question, Boolean charge) {

        String feedbackEmail = activity.getResources().getString(R.string.feedbackemail);

        String versionName = getAppVersionName();
        String androidVersion = getAndroidVersion();
        String androidDevice = getDeviceName();
        String questioncoment = null;

        if (question == 1) {
            questioncoment = "<p><b>" + "اجب على السؤال - لماذا تعتقد ان البلاغات خاطئة او غير صحيحة؟" + "</b></p>";
        } else if (question == 2) {
            questioncoment = "<p><b>" + "ما هي المشكلة او الطلب ، يرجى التوضيح ادناه للتواصل معك باسرع وافضل طريقة؟" + "</b></p>";
        } else if (question == 3) {
            questioncoment = "<p><b>" + subject + "</b></p>";
        } else if (question == 4) {
            questioncoment = "أرسل الى هذا العنوان في البي بال: info@messenger.example " + " <br> " + "مبلغ 250 دولار امريكي"  + " <br> " + "وهو اشتراك لمدة 3 شهور في التطبيق" ;
        }

        String countryIso = getCountryIso();

        // The two-letter code goes through a Locale to get the three-letter ISO form, which is
        // then looked up in country_code. For example, "eg" becomes "EGY".
        String countryName = lookupCountryName(new Locale("ar", countryIso).getISO3Country());

        if (email == null) {
            email = "غير مسجل";
        }

        // Any exception while building or starting the intent is only logged, so the caller gets
        // no failure signal.
        try {
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{feedbackEmail});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

            String c1 = "<hr width=\"200\" align=\"right\">";
            String c2 = "<p><b>" + "تفاصيل العضو:" + "</b></p>";
            String c3 = "البريد الالكتروني المسجل: " +  email + "<br>";
            String c4 = "تاكيد عضويتي: " + "" + "<br>";
            String c5 = "رقم نسخة التطبيق: " + versionName + "<br>";
            String c6 = "نسخة الجهاز: " + androidVersion + "<br>";
            String c7 = "نوع الجهاز: " + androidDevice + "<br>";
            String c8 = questioncoment;


            // The body runs in this order: divider, member heading, email, membership line, app
            // version, Android release, device, then the prompt.
            String body = c1 + c2 + c3 + c4 + c5 + c6 + c7 + c8 + "<br>";

            // fromHtml turns the markup into styled text so bold and line breaks survive. The
            // rfc822 type steers the chooser toward mail apps.
            emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
            emailIntent.setType("message/rfc822");

            // The chooser always shows a picker titled with the subject instead of a remembered
            // default app.
            activity.startActivity(Intent.createChooser(emailIntent, subject));


        } catch (Exception e) {

            Log.e("أرسل البريد", "لا يمكن إرسال البريد", e);
        }
    }
}

package arab.chatweb.online;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * The admin's e-mail to a member: opens the mail app addressed to the member.
 */
public class AreaControlMails {

    private Activity mactivity;

    public AreaControlMails(Activity activity) {
        mactivity = activity;
    }

    public void StartSendGroup(String email) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, mactivity.getString(R.string.app_name));
        mactivity.startActivity(Intent.createChooser(intent, email));
    }
}

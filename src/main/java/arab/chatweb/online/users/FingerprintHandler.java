/*
 * Receives fingerprint results from FingerprintManager and turns them into screen changes.
 * startAuth registers this object as the callback. Error, help and failure results write a message
 * into the errorText view of the activity given as context. On success it finishes that activity,
 * shows okImage, and starts MainActivity when a stored user name exists, or WelcomeUsers when none
 * does. The context must be an Activity whose layout contains errorText.
 */
package arab.chatweb.online.users;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import arab.chatweb.online.MainActivity;
import arab.chatweb.online.R;
import arab.chatweb.online.WelcomeUsers;

@RequiresApi(api = Build.VERSION_CODES.M)
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

    /**
     * Cast to Activity in both update and onAuthenticationSucceeded, so it must be an Activity
     * instance.
     */
    private Context context;

    /**
     * Made visible only on a successful match.
     */
    private ImageView okImage;

    public FingerprintHandler(Context context, ImageView okImage) {
        this.okImage = okImage;
        this.context = context;
    }

    // Starts listening for a fingerprint; does nothing without the fingerprint permission

    @TargetApi(Build.VERSION_CODES.M)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {

        // A new signal is made on each call and is not stored, so each startAuth call gets its own
        // signal.
        CancellationSignal cancellationSignal = new CancellationSignal();

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Flags 0 and a null handler, so the callbacks arrive on the main looper, where update can
        // safely touch views.
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);

    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // The framework's error text goes on a new line after a fixed heading.
        this.update("خطا بالتحقق من البصمة\n" + errString);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        // Help text, such as a hint to move the finger, is appended in the same way as the error
        // text.
        this.update("مساعدة بالتحقق من بصمتك\n" + helpString);

    }

    @Override
    public void onAuthenticationFailed() {
        // Reports a finger that was read but not matched; the framework keeps listening
        // afterwards.
        this.update("التحقق من بصمتك فشل");

    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        ((Activity)context).finish();
        // finish only schedules the activity's destruction, so its context can still start the
        // next screen below.
        okImage.setVisibility(View.VISIBLE);
        // Picks the next screen: MainActivity for a stored user name, WelcomeUsers otherwise; both
        // open without a transition animation.
        if (this.isUserRegistered()) {
            Intent openMainActivity = new Intent(context, MainActivity.class);
            openMainActivity.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            context.startActivity(openMainActivity);
        } else {
            Intent openWelcome = new Intent(context, WelcomeUsers.class);
            openWelcome.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            context.startActivity(openWelcome);
        }

    }

    private void update(String message) {
        // Looks up the view in the activity's current layout on every call, so the layout must
        // contain errorText.
        TextView textView = ((Activity) context).findViewById(R.id.errorText);
        textView.setText(message);

    }

    public Boolean isUserRegistered() {
        // A user counts as registered whenever GetUserName returns non-null, so an empty string
        // still counts as registered.
        String user = new Users(context).GetUserName();
        if (user == null) {
            return false;
        } else {
            return true;
        }
    }
}

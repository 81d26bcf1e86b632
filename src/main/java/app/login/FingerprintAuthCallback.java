/*
 * Drives fingerprint login. startAuthentication checks the USE_FINGERPRINT permission and starts a
 * scan with this object as the callback. Errors, failures and hints are written into the
 * activity's errorText view. Success closes the current activity, then opens MainActivity when a
 * user name is saved, otherwise WelcomeUsers. The context must be an Activity, because both the
 * message path and the success path cast it.
 */
package app.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import arab.chatweb.online.MainActivity;
import arab.chatweb.online.R;
import arab.chatweb.online.WelcomeUsers;

public class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback {
    /**
     * Replaced with a new signal on every startAuthentication call, even when the permission check
     * then returns early.
     */
    private CancellationSignal cancellationSignal;
    private ImageView imageView;
    private Context context;

    public FingerprintAuthCallback(Context context, ImageView imageView) {
        this.imageView = imageView;
        this.context = context;
    }

    private void showMessage(String msg) {
        TextView textMessage = ((Activity) this.context).findViewById(R.id.errorText);
        // When the current layout has no errorText view, the message is dropped without an error.
        if (textMessage != null)
            textMessage.setText(msg);
    }

    public Boolean hasSavedUser() {
        // Any stored user name, even an empty one, counts as a saved user; only a missing key
        // gives false.
        return new UserPrefs(this.context).getUserName() != null;
    }

    public void startAuthentication(FingerprintManager fingerprintManager, FingerprintManager.CryptoObject cryptoObject) {
        this.cancellationSignal = new CancellationSignal();
        // Returns before authenticate is called, so no callback fires for this attempt.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this.context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            showMessage("Fingerprint permission not granted");
            return;
        }
        fingerprintManager.authenticate(cryptoObject, this.cancellationSignal, 0, this, null);
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        showMessage("Fingerprint authentication error\n" + errString);
    }

    @Override
    public void onAuthenticationFailed() {
        showMessage("Fingerprint authentication failed");
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        showMessage("Fingerprint authentication help\n" + helpString);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        ((Activity) context).finish();
        // Still runs after finish(), because finish only schedules closing the activity; the next
        // screen is started from the same context.
        imageView.setVisibility(View.VISIBLE);
        Intent intent;
        if (hasSavedUser()) {
            intent = new Intent(context, MainActivity.class);
        } else {
            intent = new Intent(context, WelcomeUsers.class);
        }
        // Replaces any existing flags and starts the next screen without a transition animation.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }
}

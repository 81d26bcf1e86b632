package arab.chatweb.online.users;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.login.FingerprintAuthCallback;
import arab.chatweb.online.R;

/**
 * The fingerprint lock Splashscreen opens when the user turned it on: listens for a finger through
 * FingerprintAuthCallback, which opens the main or the welcome screen on success.
 */
public class FingerprintActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint);
        ImageView okImage = findViewById(R.id.fingerprint_ok);
        FingerprintManager manager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        if (manager == null || !manager.isHardwareDetected()) {
            ((TextView) findViewById(R.id.errorText)).setText(R.string.fingerprint_no_hardware);
            return;
        }
        new FingerprintAuthCallback(this, okImage).startAuthentication(manager, null);
    }
}

/*
 * Builds a read-only report of whether four runtime permissions are currently granted and shows it
 * in one text view when the screen is created. Each line holds the label from getPermissionLabel,
 * then a granted or not-granted word.
 */
package arab.chatweb.online;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public class PermissionStatusActivity extends AppCompatActivity {

    /**
     * This order is the order of the report lines. An entry added here without a matching case in
     * getPermissionLabel still shows, but under its raw permission string.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_status);

        TextView statusTextView = findViewById(R.id.statusText);
        StringBuilder statusBuilder = new StringBuilder();

        for (String permission : PERMISSIONS) {
            statusBuilder.append(getPermissionLabel(permission)).append(": ");
            // Each permission is checked only once, in onCreate, so the text does not update if a
            // permission changes while the screen stays open.
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                statusBuilder.append("ممنوحة");
            } else {
                statusBuilder.append("غير ممنوحة");
            }
            statusBuilder.append("\n");
        }

        statusTextView.setText(statusBuilder.toString());
    }

    /**
     * Unknown permissions fall through to the default case and are shown as the full permission
     * constant.
     */
    private String getPermissionLabel(String permission) {
        switch (permission) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                return "قراءة التخزين";
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "الكتابة على التخزين";
            case Manifest.permission.CAMERA:
                return "الكاميرا";
            case Manifest.permission.ACCESS_FINE_LOCATION:
                return "الموقع";
            default:
                return permission;
        }
    }
}

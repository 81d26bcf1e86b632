/*
 * Grants only the camera permission, then checks that PermissionStatusActivity lists four
 * permissions, one per line, with only the camera line in the granted state.
 */
package arab.chatweb.online;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionStatusActivityTest {

    @Test
    public void showsTheStateOfEachPermission() {
        // The grant comes before the activity is built, so the status it writes already counts the
        // camera as allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionStatusActivity activity =
                Robolectric.buildActivity(PermissionStatusActivity.class).setup().get();
        TextView status = activity.findViewById(R.id.statusText);
        assertEquals("قراءة التخزين: غير ممنوحة\nالكتابة على التخزين: غير ممنوحة\n"
                + "الكاميرا: ممنوحة\nالموقع: غير ممنوحة\n", status.getText().toString());
    }
}

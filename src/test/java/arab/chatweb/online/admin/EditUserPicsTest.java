/*
 * Checks that an admin can delete a member's picture. The storage fake is reset, and image1 is
 * stored under the member's fu1 folder. The screen is opened with getuserfirebase set to fu1 and
 * shows the imageplaceholder1 badge once it finds that file. Clicking buttonimg1 and confirming
 * deletes the file and hides the badge. A failed download-URL lookup for the same path then shows
 * that the file is gone.
 */
package arab.chatweb.online.admin;

import static arab.chatweb.online.AdminTestSupport.ADMIN;
import static arab.chatweb.online.AdminTestSupport.backendWithSession;
import static arab.chatweb.online.Members.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import arab.chatweb.online.R;

@RunWith(RobolectricTestRunner.class)
public class EditUserPicsTest {

    @Test
    public void adminDeletesAMembersPicture() throws Exception {
        backendWithSession(ADMIN);
        // Reset so files left by other tests cannot make a badge appear.
        FirebaseStorage.reset();
        FirebaseStorage.getInstance().getReferenceFromUrl("gs://storage-bucket.example/fu1").child("image1")
                .putBytes(new byte[]{1, 2, 3});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditUserPics.class)
                .putExtra("getuserfirebase", "fu1").putExtra("getuservip", "false").putExtra("getuserpic", "");
        EditUserPics screen = Robolectric.buildActivity(EditUserPics.class, intent).setup().get();
        View badge = screen.findViewById(R.id.imageplaceholder1);
        // The badge becoming visible is the sign that the screen found the stored picture.
        waitFor(() -> badge.getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.buttonimg1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> badge.getVisibility() == View.INVISIBLE);

        // The path joins the bucket, the fu1 folder and the image1 name, matching the file stored
        // above.
        Task<?> url = FirebaseStorage.getInstance().getReferenceFromUrl("gs://storage-bucket.example/fu1/image1").getDownloadUrl();
        waitFor(url::isComplete);
        // A failed lookup means the deletion reached storage, not just the screen.
        assertFalse(url.isSuccessful());
        assertEquals(View.INVISIBLE, badge.getVisibility());
    }
}

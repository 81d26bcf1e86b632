/*
 * Exercises the stock picture chooser against Firebase Storage. After a category is picked in the
 * opening dialog, the screen lists that folder and returns the tapped picture's download URL to
 * its caller. A second test deletes one picture while the screen loads, and checks that the
 * progress dialog still closes and a toast reports the failure.
 */
package arab.chatweb.online.users;

import static arab.chatweb.online.users.AccountTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import arab.chatweb.online.R;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;

@RunWith(RobolectricTestRunner.class)
public class ChooseFirebaseImageActivityTest {

    @Test
    public void aStockPictureOfTheCategoryIsChosen() throws Exception {
        AccountTestSupport.backend();
        // One object under women/ is enough for the grid to have a row at position 0.
        Task<?> put = FirebaseStorage.getInstance().getReference().child("women/w1.jpg").putBytes(new byte[]{1});
        await(put::isComplete);
        ChooseFirebaseImageActivity screen = Robolectric.buildActivity(ChooseFirebaseImageActivity.class).setup().get();
        AlertDialog categories = ShadowAlertDialog.getLatestAlertDialog();
        categories.findViewById(R.id.btnWomen).performClick();
        RecyclerView grid = screen.findViewById(R.id.recyclerViewImages);
        await(() -> grid.getAdapter() != null);
        // Binds and taps row 0 by hand. The screen must then finish with RESULT_OK and an http URL
        // under selectedImage.
        RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(holder, 0);
        holder.itemView.performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getStringExtra("selectedImage").startsWith("http"));
    }

    @Test
    public void aPictureThatCannotBeFetchedClosesTheProgressDialog() throws Exception {
        AccountTestSupport.backend();
        for (String name : new String[]{"men/m1.jpg", "men/m2.jpg"}) {
            Task<?> put = FirebaseStorage.getInstance().getReference().child(name).putBytes(new byte[]{1});
            await(put::isComplete);
        }
        Robolectric.buildActivity(ChooseFirebaseImageActivity.class).setup();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnMen).performClick();
        // The dialog shown after the category tap is the progress dialog.
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        // m2 is deleted after the folder is listed and before its download URL is asked for
        new Handler(Looper.getMainLooper()).post(() -> FirebaseStorage.getInstance().getReference().child("men/m2.jpg").delete());
        // The progress dialog must close even though one of the two URLs fails.
        await(() -> !progress.isShowing());
        assertEquals("فشل في تحميل الصور", ShadowToast.getTextOfLatestToast());
    }
}

package arab.chatweb.online.users;

import static arab.chatweb.online.users.AccountTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import arab.chatweb.online.R;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;

@RunWith(RobolectricTestRunner.class)
public class ChooseFirebaseImageActivityTest {

    @Test
    public void aStockPictureOfTheCategoryIsChosen() throws Exception {
        AccountTestSupport.backend();
        Task<?> put = FirebaseStorage.getInstance().getReference().child("women/w1.jpg").putBytes(new byte[]{1});
        await(put::isComplete);
        ChooseFirebaseImageActivity a = Robolectric.buildActivity(ChooseFirebaseImageActivity.class).setup().get();
        AlertDialog categories = ShadowAlertDialog.getLatestAlertDialog();
        categories.findViewById(R.id.btnWomen).performClick();
        RecyclerView grid = a.findViewById(R.id.recyclerViewImages);
        await(() -> grid.getAdapter() != null);
        RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(holder, 0);
        holder.itemView.performClick();

        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getStringExtra("selectedImage").startsWith("http"));
    }
}

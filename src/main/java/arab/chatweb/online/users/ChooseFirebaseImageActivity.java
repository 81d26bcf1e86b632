/*
 * Lets the user pick an image from a category folder in Firebase Storage and hands its download
 * URL back to the activity that started it. On start a category dialog sets the shared category
 * field and calls loadImages. loadImages lists that folder, requests each item's download URL and
 * gathers the answers in imageUrls before showing a two-column grid. Tapping an image returns its
 * URL with RESULT_OK and closes the picker. The floating button reopens the dialog to load another
 * folder.
 */
package arab.chatweb.online.users;

import android.app.AlertDialog;
import arab.chatweb.online.R;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.ListResult;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;

public class ChooseFirebaseImageActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private FirebaseStorage storage;
    private ArrayList imageUrls = new ArrayList<>();
    private String category = "women"; // default category

    /**
     * The dialog is not cancelable, so it closes only through its buttons. Cancel finishes the
     * whole activity, not just the dialog.
     */
    private void showCategoryDialog() {

        AlertDialog.Builder builder =
                new AlertDialog.Builder(this, R.style.CustomAlertDialog);

        View view = getLayoutInflater().inflate(R.layout.category_dialog, null);

        builder.setView(view);
        builder.setCancelable(false);

        AlertDialog dialog = builder.create();
        dialog.show();

        Button women = view.findViewById(R.id.btnWomen);
        Button men = view.findViewById(R.id.btnMen);
        Button cancel = view.findViewById(R.id.btnCancel);

        women.setOnClickListener(v -> selectWomen(dialog, v));
        men.setOnClickListener(v -> selectMen(dialog, v));
        cancel.setOnClickListener(v -> cancelDialog(v));

    }

    // ================= COLLECT IMAGE =================

    private void collectImageUrl(
            ListResult result,
            ProgressDialog dialog,
            Uri uri) {

        // URLs are appended as their callbacks arrive, so grid order may differ from listing
        // order.
        imageUrls.add(uri.toString());
        // The grid is built only once every item's download URL has arrived; the count is compared
        // against the full item list, so a failed URL request closes the progress dialog through
        // onLoadFailed instead.
        if (imageUrls.size() == result.getItems().size()) {
            showImageGrid();
            dialog.dismiss();
        }
    }

    //============= load image url ==================================
    private void loadItemUrls(
            ProgressDialog dialog,
            ListResult result) {
        // nothing to download, so no callback would ever close the dialog
        if (result.getItems().isEmpty()) {
            showImageGrid();
            dialog.dismiss();
            return;
        }
        // Each item gets its own asynchronous URL request. All requests share the same result and
        // progress dialog so collectImageUrl can count answers against the full total.
        for (StorageReference item : result.getItems()) {
            item.getDownloadUrl().addOnSuccessListener(uri -> collectImageUrl(result, dialog, uri))
                    .addOnFailureListener(e -> onLoadFailed(dialog, e));
        }
    }

    private void onLoadFailed(ProgressDialog dialog, Exception e) {
        dialog.dismiss();
        Toast.makeText(this, "فشل في تحميل الصور", Toast.LENGTH_SHORT).show();
    }

    private void onFabClicked(View view) {
        showCategoryDialog();
    }

    /**
     * The caller reads the chosen URL from the "selectedImage" extra.
     */
    private void returnSelectedImage(String selectedUrl) {
        Intent intent = new Intent();
        intent.putExtra("selectedImage", selectedUrl);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void selectWomen(AlertDialog dialog, View v) {
        // The category must be set before loadImages, which reads it to choose the storage folder.
        category = "women";
        loadImages();
        dialog.dismiss();
    }

    private void selectMen(AlertDialog dialog, View v) {
        category = "men";
        loadImages();
        dialog.dismiss();
    }

    private void cancelDialog(View v) {
        finish();
    }

    //============= Load images of the category from storage =========================
    private void loadImages() {

        // This indeterminate dialog stays open until the grid is shown or a load fails.
        ProgressDialog dialog = ProgressDialog.show(this, "", "جاري تحميل الصور...", true);

        // Clearing restarts the count for a new category. Without it, leftover URLs would make
        // collectImageUrl's size comparison miss the new listing's total.
        imageUrls.clear();

        storage.getReference().child(category).listAll()
                .addOnSuccessListener(
                        (ListResult result) ->
                                loadItemUrls(dialog, result)
                )
                .addOnFailureListener(
                        e -> onLoadFailed(dialog, e)
                );
    }

    private void showImageGrid() {

        // A new adapter is built for every load over the shared list. A tapped URL goes straight
        // to returnSelectedImage.
        ImageAdapter adapter = new ImageAdapter(imageUrls,
                selectedUrl -> returnSelectedImage(selectedUrl));

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_image);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true); // زر الرجوع
            setTitle("إختر صورة من المجموعة");
        }
        recyclerView = findViewById(R.id.recyclerViewImages);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        storage = FirebaseStorage.getInstance();

        // No images load until a category button is pressed, because loadImages is only called
        // from selectWomen and selectMen.
        showCategoryDialog();
        FloatingActionButton fab = findViewById(R.id.fabCategory);
        fab.setOnClickListener(view -> onFabClicked(view));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Leaving through the up arrow sets no result, so the caller receives the default
            // RESULT_CANCELED.
            finish();  // يرجع للصفحة السابقة
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}

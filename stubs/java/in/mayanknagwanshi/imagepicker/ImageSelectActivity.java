// Stand-in for the mayanknagwanshi image picker (in.mayanknagwanshi.imagepicker), which the registry
// does not serve. It asks the system for a picture (camera when "flag_camera" is set, else the
// gallery through ACTION_GET_CONTENT), copies what comes back to a JPEG in the cache directory
// (scaled down when "flag_compress" is set) and returns that file's path in "result_file_path".
package in.mayanknagwanshi.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageSelectActivity extends Activity {

    public static final String RESULT_FILE_PATH = "result_file_path";
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        Intent pick;
        if (getIntent().getBooleanExtra("flag_camera", false)) {
            pick = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        }
        startActivityForResult(pick, PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK) return;
        String path = null;
        if (resultCode == RESULT_OK && data != null) {
            try {
                File out = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
                Bitmap bitmap = null;
                if (data.getData() != null) {
                    try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                    bitmap = (Bitmap) data.getExtras().get("data");
                }
                if (bitmap != null) {
                    if (getIntent().getBooleanExtra("flag_compress", false)
                            && Math.max(bitmap.getWidth(), bitmap.getHeight()) > 1024) {
                        float scale = 1024f / Math.max(bitmap.getWidth(), bitmap.getHeight());
                        bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                                Math.round(bitmap.getHeight() * scale), true);
                    }
                    try (OutputStream os = new FileOutputStream(out)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
                    }
                    path = out.getAbsolutePath();
                }
            } catch (Exception e) {
                path = null;
            }
        }
        if (path != null) {
            setResult(RESULT_OK, new Intent().putExtra(RESULT_FILE_PATH, path));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}

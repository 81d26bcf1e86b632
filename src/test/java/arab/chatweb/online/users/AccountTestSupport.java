package arab.chatweb.online.users;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import arab.chatweb.online.Members;
import arab.chatweb.online.R;
import backend.BackendServer;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.yalantis.ucrop.UCropActivity;
import in.mayanknagwanshi.imagepicker.ImageSelectActivity;

/** Shared steps of the account screen tests: clean stand-ins, waiting for answers, a member, a cropped picture. */
final class AccountTestSupport {

    static BackendServer backend() {
        FirebaseAuth.reset();
        FirebaseFirestore.reset();
        FirebaseStorage.reset();
        BackendServer backend = BackendServer.start(BackendServer.DEFAULT_PORT);
        backend.clear();
        return backend;
    }

    /** Runs the main looper until the condition holds (answers come from Volley threads). */
    static void await(BooleanSupplier done) throws InterruptedException {
        Members.waitFor(done);
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** A member known to Firebase Auth and the backend; returns the Firebase uid. */
    static String member(BackendServer backend, String email, String password) throws InterruptedException {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword(email, password);
        await(() -> auth.getCurrentUser() != null);
        String uid = auth.getCurrentUser().getUid();
        auth.signOut();
        backend.call("createUser", "email", email, "firebase_id", uid, "user_id", "u1", "nickname", "Sami",
                "gender", "m", "country_code", "SA", "birthday_year", "1990", "aboutUser", "hi",
                "onesignal_id", "os1", "photo_path", "", "carrier", "x", "token", "");
        return uid;
    }

    /**
     * Picks a picture from the gallery in the image picker the activity opened, then crops it as a
     * member does: uCrop's screen opens from the activity's request, the crop action in its toolbar
     * is tapped once the picture is shown, and the result goes back. The test class needs
     * {@code @Config(shadows = ShadowSelfSetMatrix.class)}.
     */
    static void pickAndCrop(Activity activity) throws Exception {
        Intent pick = shadowOf(activity).getNextStartedActivity();
        ImageSelectActivity picker = Robolectric.buildActivity(ImageSelectActivity.class, pick).setup().get();
        File png = new File(activity.getCacheDir(), "in.png");
        try (FileOutputStream os = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        Intent crop = shadowOf(activity).getNextStartedActivity();
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        await(() -> {
            View action = cropper.findViewById(R.id.menu_crop);
            return action != null && action.isShown();
        });
        cropper.findViewById(R.id.menu_crop).performClick();
        await(cropper::isFinishing);
        shadowOf(activity).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }
}

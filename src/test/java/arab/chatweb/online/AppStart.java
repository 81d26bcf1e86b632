/*
 * Runs one start-up of the app under Robolectric and reports each step on standard output. If the
 * start.member system property is set, that member is created in BackendServer and written to
 * UserPrefs, so the run begins logged in. Each Intent that the current top activity started is
 * then built and set up in turn until none is left. The last activity's decor view is rendered
 * with native graphics to a PNG.
 */
package arab.chatweb.online;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/**
 * The app's start in its host here (README: "Start"): the backend stand-in comes up, Splashscreen
 * is launched as the launcher would, its first-run terms are accepted, its delay runs, and the
 * screen on top is reported and drawn to target/screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start(BackendServer.DEFAULT_PORT);
        String member = System.getProperty("start.member", "");
        if (!member.isEmpty()) {
            // the member as sign-up makes it in the backend, then saved in UserPrefs as log-in does
            String id = "start" + Math.abs(member.hashCode());
            backend.call("createUser", "user_id", id, "email", member, "firebase_id", "fb-" + id,
                    "onesignal_id", "os-" + id, "nickname", member.split("@")[0], "gender", "m",
                    "birthday_year", "1990", "country_code", "SA", "aboutUser", "", "carrier", "", "photo_path", "");
            app.login.UserPrefs prefs = new app.login.UserPrefs(org.robolectric.RuntimeEnvironment.getApplication());
            prefs.setUserName(member.split("@")[0]);
            prefs.setUserId(id);
            prefs.setUserEmail(member);
            prefs.setFirebaseId("fb-" + id);
            prefs.setOneSignalId("os-" + id);
            prefs.setUserGender("m");
            prefs.setBirthdayYear("1990");
            prefs.setCountryCode("SA");
            System.out.println("[start] member " + member + " made in the backend stand-in and saved as logged in");
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class, launch).setup().get();
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        // Checked only after setup. If no AlertDialog was shown, or it has already closed, the run
        // goes on without accepting anything.
        if (terms != null && terms.isShowing()) {
            System.out.println("[start] Splashscreen shows the terms dialog: "
                    + ((TextView) terms.findViewById(android.R.id.message)).getText());
            terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("[start] terms accepted");
        }
        // Waits for the splash screen's startup thread, so every activity it starts is recorded
        // before the loop reads them.
        splash.startupThread.join();
        Activity top = splash;
        Intent next;
        // Each Intent is read once. One without a component is skipped and the same top is read
        // again; one with a component replaces top, and the next round reads what the new activity
        // started.
        while ((next = shadowOf(top).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) { // a system screen, such as the permission request
                System.out.println("[start] the system is asked: " + next.getAction());
                continue;
            }
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
            shadowOf(Looper.getMainLooper()).idle();
            top = controller.get();
        }
        System.out.println("[start] screen on top: " + top.getClass().getName() + " \"" + top.getTitle() + "\"");
        androidx.recyclerview.widget.RecyclerView list = top.findViewById(R.id.reyclerview_users);
        // Polls up to 300 times at 10 ms each, about 3 seconds, and stops early once the list has
        // rows. A top screen without this list skips the wait.
        for (int i = 0; i < 300 && list != null && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10); // the list's first page comes from the backend stand-in
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (list != null) {
            System.out.println("[start] members listed: " + list.getAdapter().getItemCount());
        }
        // A fixed 50 rounds of about half a second in all, with no condition to end early.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10); // pictures load on Glide's threads
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = top.getWindow().getDecorView();
        // Math.max keeps each side at least 1 pixel, because createBitmap rejects a zero width or
        // height from a view that was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] picture: " + png.getAbsolutePath());
    }
}

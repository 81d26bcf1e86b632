package arab.chatweb.online;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.login.UserPrefs;
import backend.BackendServer;

/** Shared steps of the admin screens' tests: members on the backend stand-in, the admin's session, waiting, tapping a row. */
public final class AdminTestSupport {

    public static final String ADMIN = "admin@chatweb.example";

    private AdminTestSupport() {
    }

    /** Clears the backend stand-in and signs the given e-mail in as the app's member "me". */
    public static BackendServer backendWithSession(String email) {
        BackendServer server = BackendServer.start(BackendServer.DEFAULT_PORT);
        server.clear();
        Context context = RuntimeEnvironment.getApplication();
        UserPrefs prefs = new UserPrefs(context);
        prefs.clearAll();
        prefs.setUserEmail(email);
        prefs.setUserName("me");
        prefs.setUserId("me");
        server.call("createUser", "user_id", "me", "email", email, "nickname", "me", "gender", "m", "firebase_id", "fme");
        return server;
    }

    /** A member with the given photo ("" = none). */
    public static void member(BackendServer server, String id, String photo) {
        server.call("createUser", "user_id", id, "email", id + "@example.com", "nickname", "nick-" + id,
                "gender", "f", "firebase_id", "f" + id, "onesignal_id", "os-" + id, "photo_path", photo,
                "birthday_year", "1990", "country_code", "SA");
    }

    /** Lets Volley's answers reach the main looper until the condition holds (5 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row at a position as a finger would: down and up over it. */
    public static void tap(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // no double tap with the last one
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}

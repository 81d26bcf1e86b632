package arab.chatweb.online;

import static org.robolectric.Shadows.shadowOf;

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

/** Test helper: members made in the backend stand-in, the saved log-in, waiting and row taps. */
public final class Members {
    private Members() {
    }

    /** Makes a member (no photo, so listed at once) and returns its user_id. */
    public static String make(BackendServer backend, String id, String nickname, String gender, String year, String country) {
        backend.call("createUser", "user_id", id, "email", id + "@chat.example", "firebase_id", "fb-" + id,
                "onesignal_id", "os-" + id, "nickname", nickname, "gender", gender, "birthday_year", year,
                "country_code", country, "aboutUser", "about " + nickname, "carrier", "", "photo_path", "");
        return id;
    }

    /** Saves the member as logged in, the way log-in fills UserPrefs. */
    public static void logIn(String id, String email) {
        UserPrefs prefs = new UserPrefs(RuntimeEnvironment.getApplication());
        prefs.setUserName("name-" + id);
        prefs.setUserId(id);
        prefs.setUserEmail(email);
        prefs.setFirebaseId("fb-" + id);
        prefs.setOneSignalId("os-" + id);
        prefs.setUserGender("m");
        prefs.setBirthdayYear("1990");
        prefs.setCountryCode("SA");
    }

    /** Runs the main looper until the condition holds (backend answers come on Volley threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row at the position as a finger would (the lists listen through a GestureDetector). */
    public static void tap(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // no double tap with the last one
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}

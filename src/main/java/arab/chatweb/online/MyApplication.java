package arab.chatweb.online;

import android.app.Application;
import android.content.Context;

import com.onesignal.OneSignal;

/**
 * The application: keeps the one instance for code that has no context at hand, and whether a
 * chat screen of the app is in the foreground (ChatUserActivity sets it, push handlers read it).
 */
public class MyApplication extends Application {

    private static MyApplication instance;
    private static boolean visible;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Sign-up reads OneSignal.getUser().getOnesignalId(), which throws before this.
        OneSignal.initWithContext(this, getString(R.string.onesignal_app_id));
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static void setVisible(boolean isVisible) {
        visible = isVisible;
    }

    public static boolean isAppInForeground() {
        return visible;
    }
}

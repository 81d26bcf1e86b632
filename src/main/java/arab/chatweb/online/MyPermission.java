package arab.chatweb.online;

import android.app.Activity;

/**
 * The permission helper the admin list keeps for its screen.
 */
public class MyPermission {

    private Activity mactivity;

    public MyPermission(Activity activity) {
        mactivity = activity;
    }
}

package arab.chatweb.online;


import android.content.Context;


import org.robolectric.RuntimeEnvironment;


import app.login.UserPrefs;
import backend.BackendServer;

/** Shared steps of the admin screens' tests: members on the backend stand-in and the admin's session (waiting and tapping: Members). */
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
}

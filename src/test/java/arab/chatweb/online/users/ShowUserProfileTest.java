package arab.chatweb.online.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import arab.chatweb.online.Members;
import arab.chatweb.online.R;
import arab.chatweb.online.chat.ChatUserActivity;
import backend.BackendServer;

/** ShowUserProfile: the visit recorded, add to favourites, report once, open the chat. */
@RunWith(RobolectricTestRunner.class)
public class ShowUserProfileTest {

    private BackendServer backend;

    @Before
    public void setUp() {
        backend = BackendServer.start(BackendServer.DEFAULT_PORT);
        backend.clear();
        FirebaseFirestore.reset();
        Members.make(backend, "me", "Me", "m", "1990", "SA");
        Members.make(backend, "u1", "Ali", "m", "1990", "SA");
        Members.make(backend, "u2", "Mona", "f", "1995", "EG");
        Members.logIn("me", "me@chat.example");
    }

    private String favourites() {
        return backend.call("loadFavouriteList", "user_id", "me", "page", "0");
    }

    @Test
    public void profileRecordsTheVisitAddsToFavouritesAndReportsOnce() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShowUserProfile.class)
                .putExtra("getnameuser", "Ali").putExtra("getphotouser", "").putExtra("getonesignaluser", "os-u1")
                .putExtra("getuserid", "u1").putExtra("getuseriage", "1990").putExtra("getuserabout", "about Ali")
                .putExtra("getuseracountry", "SA").putExtra("getuseravip", "false")
                .putExtra("getuserfirebase", "fb-u1").putExtra("getusergender", "m");
        ShowUserProfile profile = Robolectric.buildActivity(ShowUserProfile.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Task<DocumentSnapshot> visitors = FirebaseFirestore.getInstance().collection("whoseemyprofile").document("u1").get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("visited####name-me####1990####SA####false####m####-", visitors.getResult().get("me"));

        profile.findViewById(R.id.profile_favourite).performClick();
        Members.waitFor(() -> favourites().contains("\"u1\""));
        assertTrue(favourites().contains("\"u1\""));

        profile.findViewById(R.id.profile_report).performClick();
        Members.waitFor(() -> backend.pushes().size() == 1);
        profile.findViewById(R.id.profile_report).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("قمت بالابلاغ عن هذا المستخدم مسبقا", ShadowToast.getTextOfLatestToast());
        assertEquals("1", backend.user("u1").get("reports"));

        profile.findViewById(R.id.profile_chat).performClick();
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(ChatUserActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1990", chat.getStringExtra("getuserage"));
    }
}

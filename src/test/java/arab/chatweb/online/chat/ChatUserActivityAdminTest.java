/*
 * Tests the admin view of a conversation between two members. usertarget is the member whose chats
 * are read, and getuserid and getnameuser name the partner. The first test seeds messages among
 * three members and expects only the two between u1 and u2, then checks that the partner photo
 * zooms. The second test opens two screens from one base intent and checks that the first still
 * acts for its own partner.
 */
package arab.chatweb.online.chat;

import static arab.chatweb.online.AdminTestSupport.ADMIN;
import static arab.chatweb.online.AdminTestSupport.backendWithSession;
import static arab.chatweb.online.AdminTestSupport.member;
import static arab.chatweb.online.Members.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import arab.chatweb.online.R;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ChatUserActivityAdminTest {

    @Test
    public void adminReadsAConversationOfTwoMembers() throws Exception {
        BackendServer server = backendWithSession(ADMIN);
        member(server, "u1", "");
        member(server, "u2", "");
        member(server, "u3", "");
        server.call("sendPrivateMessage", "user_id_from", "u1", "user_id_to", "u2", "message", "hi", "newestId", "1");
        server.call("sendPrivateMessage", "user_id_from", "u2", "user_id_to", "u1", "message", "hello", "newestId", "1");
        // u3's message to u1 belongs to another conversation, so the list must settle at two
        // items, not three.
        server.call("sendPrivateMessage", "user_id_from", "u3", "user_id_to", "u1", "message", "other", "newestId", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatUserActivityAdmin.class)
                .putExtra("usertarget", "u1").putExtra("getuserid", "u2").putExtra("getnameuser", "nick-u2")
                .putExtra("getphotouser", "u2.jpg").putExtra("getisvip", "false");
        ChatUserActivityAdmin screen = Robolectric.buildActivity(ChatUserActivityAdmin.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Messages load asynchronously, so the count is polled.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());

        // the partner's picture in the action bar opens it zoomed until closed
        ChatUserActivityTest.zoomsUntilClosed(screen.getWindow().getDecorView().findViewById(R.id.userPhoto));
    }

    @Test
    public void aSecondChatScreenLeavesTheFirstWithItsOwnMember() throws Exception {
        BackendServer server = backendWithSession(ADMIN);
        member(server, "u1", "");
        member(server, "u2", "");
        member(server, "u3", "");
        Intent chat = new Intent(RuntimeEnvironment.getApplication(), ChatUserActivityAdmin.class)
                .putExtra("usertarget", "u1").putExtra("getphotouser", "").putExtra("getisvip", "false");
        ChatUserActivityAdmin first = Robolectric.buildActivity(ChatUserActivityAdmin.class,
                new Intent(chat).putExtra("getuserid", "u2").putExtra("getnameuser", "nick-u2")).setup().get();
        // The second screen is created and not kept; creating it must not replace the partner held
        // by the first.
        Robolectric.buildActivity(ChatUserActivityAdmin.class,
                new Intent(chat).putExtra("getuserid", "u3").putExtra("getnameuser", "nick-u3")).setup();

        // The user-info item starts a profile screen for the first screen's own partner, u2, not
        // the most recently opened one.
        shadowOf(first).clickMenuItem(R.id.action_user_info);
        Intent profile = shadowOf(first).getNextStartedActivity();
        assertEquals("u2", profile.getStringExtra("getuserid"));
        assertEquals("nick-u2", profile.getStringExtra("getnameuser"));
    }
}

/*
 * Tests the admin list of one member's chats, chosen by the useridforchats extra. With u1 and u2
 * on the server and one message from u2 to u1, the list has one row. Tapping that row opens
 * ChatUserActivityAdmin with u1 as usertarget and the partner as getuserid and getnameuser. A
 * stopped server makes the list stop its spinner and show a toast. The last test binds a
 * RecyclerItemClickSupport row directly to check its time label.
 */
package arab.chatweb.online.chat;

import static arab.chatweb.online.AdminTestSupport.ADMIN;
import static arab.chatweb.online.AdminTestSupport.backendWithSession;
import static arab.chatweb.online.AdminTestSupport.member;
import static arab.chatweb.online.Members.tap;
import static arab.chatweb.online.Members.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.format.DateUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.chat.ui.RecyclerItemClickSupport;
import arab.chatweb.online.R;
import arab.chatweb.online.model.ChatUser;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityAdminTest {

    @Test
    public void adminListsAMembersChatsAndOpensOne() throws Exception {
        BackendServer server = backendWithSession(ADMIN);
        member(server, "u1", "");
        member(server, "u2", "");
        // A single message from u2 gives u1 exactly one conversation, so the list settles at one
        // row.
        server.call("sendPrivateMessage", "user_id_from", "u2", "user_id_to", "u1", "message", "hi", "newestId", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivityAdmin.class)
                .putExtra("useridforchats", "u1");
        ChatActivityAdmin screen = Robolectric.buildActivity(ChatActivityAdmin.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        tap(list, 0);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatUserActivityAdmin.class.getName(), opened.getComponent().getClassName());
        assertEquals("u1", opened.getStringExtra("usertarget"));
        assertEquals("u2", opened.getStringExtra("getuserid"));
        // The partner's name is the nickname member() gave u2 on the server.
        assertEquals("nick-u2", opened.getStringExtra("getnameuser"));
    }

    @Test
    public void aListThatCannotBeLoadedStopsTheSpinnerAndSaysWhy() throws Exception {
        // Stopped right away, so the screen's first request fails to connect.
        backendWithSession(ADMIN).stop(); // no server to answer
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivityAdmin.class)
                .putExtra("useridforchats", "u1");
        ChatActivityAdmin screen = Robolectric.buildActivity(ChatActivityAdmin.class, intent).setup().get();
        SwipeRefreshLayout spinner = screen.findViewById(R.id.refresh_layout);
        // The spinner stopping shows that the failed request was handled; the toast then names the
        // reason.
        waitFor(() -> !spinner.isRefreshing());

        assertFalse(spinner.isRefreshing());
        assertEquals("Failed to connect server", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChatFromTwentyEightDaysAgoReadsAMonthAgo() {
        ChatUser chat = new ChatUser();
        chat.setUserName("nick-u2");
        chat.setMessage("hi");
        chat.setGender("m");
        chat.setPhoto("");
        // The sent date is epoch milliseconds held in a string. 28 days is 28 × 86,400,000 =
        // 2,419,200,000 ms back, which the adapter labels as a month ago.
        chat.setSentDate(String.valueOf(System.currentTimeMillis() - 28 * DateUtils.DAY_IN_MILLIS));
        ArrayList<ChatUser> chats = new ArrayList<>(List.of(chat));
        RecyclerItemClickSupport adapter = new RecyclerItemClickSupport(RuntimeEnvironment.getApplication(), chats);
        // The adapter is used without a RecyclerView: it creates a view-type-0 holder inside a
        // plain FrameLayout and binds position 0 into it.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(row, 0);
        assertEquals("قبل شهر", ((TextView) row.itemView.findViewById(R.id.time)).getText().toString());
    }
}

package arab.chatweb.online;

import static arab.chatweb.online.AdminTestSupport.ADMIN;
import static arab.chatweb.online.AdminTestSupport.backendWithSession;
import static arab.chatweb.online.AdminTestSupport.member;
import static arab.chatweb.online.Members.tap;
import static arab.chatweb.online.Members.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.Menu;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AdminAreaTest {

    @Test
    public void adminApprovesAMemberWaitingWithANewPhoto() throws Exception {
        BackendServer server = backendWithSession(ADMIN);
        member(server, "u1", "u1.jpg");
        member(server, "u2", "");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.admin_area));
        shadowOf(Looper.getMainLooper()).idle();
        AdminArea area = (AdminArea) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        RecyclerView list = area.getView().findViewById(R.id.card_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());

        tap(list, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_approve).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.pushes().size() == 1);

        assertEquals("1", server.user("u1").get("approved"));
        assertTrue(server.pushes().get(0).contains("os-u1"));
    }

    @Test
    public void aMemberGetsNoAdminEntries() {
        backendWithSession("someone@example.com");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = new MenuBuilder(home);
        home.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.admin_area));
        assertNull(menu.findItem(R.id.admin_control));
    }
}

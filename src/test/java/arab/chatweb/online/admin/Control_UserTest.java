/*
 * Tests the admin screen that edits a member. memberIntent() carries the member's fields as
 * extras, backendWithSession(email) returns a backend with a signed-in session for that address,
 * and member() creates the member's record. Saving sends the update to the backend, which records
 * a push to the member. A failed update re-enables the save button and hides the progress dialog,
 * and a session that is not an admin's finishes the screen.
 */
package arab.chatweb.online.admin;

import static arab.chatweb.online.AdminTestSupport.ADMIN;
import static arab.chatweb.online.AdminTestSupport.backendWithSession;
import static arab.chatweb.online.AdminTestSupport.member;
import static arab.chatweb.online.Members.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import arab.chatweb.online.R;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class Control_UserTest {

    /**
     * The extras fill the form. Fields the test leaves alone (1990, SA, f) must reach the server
     * unchanged when the form is saved.
     */
    private Intent memberIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), Control_User.class)
                .putExtra("getuserid", "u1").putExtra("getnameuser", "nick-u1").putExtra("getphotouser", "")
                .putExtra("getonesignaluser", "os-u1").putExtra("getuseriage", "1990")
                .putExtra("getuserabout", "hello").putExtra("getuseracountry", "SA")
                .putExtra("getusergender", "f").putExtra("getuservip", "false").putExtra("getusercarrier", "NOT SMARTPHONE");
    }

    @Test
    public void adminEditsAMemberAndTheMemberIsTold() throws Exception {
        BackendServer server = backendWithSession(ADMIN);
        member(server, "u1", "");
        Control_User screen = Robolectric.buildActivity(Control_User.class, memberIntent()).setup().get();

        ((EditText) screen.findViewById(R.id.txtname)).setText("Renamed");
        screen.findViewById(R.id.btsignup).performClick();
        // Waits until the server has recorded exactly one push; the stored fields are checked
        // after that.
        waitFor(() -> server.pushes().size() == 1);

        assertEquals("Renamed", server.user("u1").get("nickname"));
        assertEquals("1990", server.user("u1").get("birthday_year"));
        assertEquals("SA", server.user("u1").get("country_code"));
        assertEquals("f", server.user("u1").get("gender"));
        // The push is addressed with the getonesignaluser extra, "os-u1".
        assertTrue(server.pushes().get(0).contains("os-u1"));
        // Saving keeps the screen open.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aFailedUpdateGivesTheFormBack() throws Exception {
        backendWithSession(ADMIN); // u1 is no longer on the server: the update fails
        Control_User screen = Robolectric.buildActivity(Control_User.class, memberIntent()).setup().get();

        screen.findViewById(R.id.btsignup).performClick();
        // The button stays disabled while the request runs and is enabled again once the failure
        // is handled.
        waitFor(() -> screen.findViewById(R.id.btsignup).isEnabled());

        assertTrue(screen.findViewById(R.id.btsignup).isEnabled());
        // updatepb is the screen's progress dialog; after a failure it must no longer be showing.
        assertFalse(screen.updatepb.isShowing());
    }

    @Test
    public void aMemberWhoIsNotAdminIsSentAway() throws Exception {
        BackendServer server = backendWithSession("someone@example.com");
        member(server, "u1", "");
        Control_User screen = Robolectric.buildActivity(Control_User.class, memberIntent()).setup().get();
        // The screen finishes only after the session check answers, so the test polls for it.
        waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
    }
}

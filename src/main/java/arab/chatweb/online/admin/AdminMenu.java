package arab.chatweb.online.admin;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.login.UserPrefs;
import app.userlist.BlockedUsersFragment;
import arab.chatweb.online.AdminArea;
import arab.chatweb.online.R;
import arab.chatweb.online.ReportsArea;

/**
 * The admin's entries in the home screen's menu, shown only when the session is the admin's: the
 * members waiting for approval, the reports, the blocked members and the admin passcode.
 */
public final class AdminMenu {

    private AdminMenu() {
    }

    public static void addTo(AppCompatActivity activity, Menu menu) {
        if (activity.getString(R.string.example_user).equals(new UserPrefs(activity).getUserEmail())) {
            activity.getMenuInflater().inflate(R.menu.admin_menu, menu);
        }
    }

    /** Shows the chosen admin screen in the home screen; false for any other item. */
    public static boolean open(AppCompatActivity activity, MenuItem item) {
        Fragment screen;
        int id = item.getItemId();
        if (id == R.id.admin_control) {
            activity.startActivity(new Intent(activity, AskControl.class));
            return true;
        } else if (id == R.id.admin_area) {
            screen = new AdminArea();
        } else if (id == R.id.reports_area) {
            screen = new ReportsArea();
        } else if (id == R.id.blocked_users) {
            screen = new BlockedUsersFragment();
        } else {
            return false;
        }
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_container, screen).commit();
        return true;
    }
}

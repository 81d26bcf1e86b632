package arab.chatweb.online;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import arab.chatweb.online.admin.AdminMenu;
import arab.chatweb.online.users.ProfileArea;

/**
 * The home screen for a saved member: one tab per member list (all, online, nearby) shown in
 * main_container, and the app's screens in the action bar menu.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TabLayout tabs = findViewById(R.id.main_tabs);
        tabs.addTab(tabs.newTab().setText(R.string.tab_all_users));
        tabs.addTab(tabs.newTab().setText(R.string.tab_online_users));
        tabs.addTab(tabs.newTab().setText(R.string.tab_nearby_users));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showList(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        if (savedInstanceState == null) {
            showList(0);
        }
    }

    private void showList(int position) {
        Fragment list = position == 0 ? new UsersListFragment()
                : position == 1 ? new OnlineUsersFragment() : new NearbyUsersFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, list).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        AdminMenu.addTo(this, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_search:
                startActivity(new Intent(this, SearchActivity.class));
                return true;
            case R.id.menu_favourites:
                startActivity(new Intent(this, UsersFavorite.class));
                return true;
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            case R.id.action_permissions:
                startActivity(new Intent(this, PermissionStatusActivity.class));
                return true;
            case R.id.action_profile:
                startActivity(new Intent(this, ProfileArea.class));
                return true;
            case R.id.action_coins:
                startActivity(new Intent(this, CoinsArea.class));
                return true;
            case R.id.action_help:
                startActivity(new Intent(this, Help.class).putExtra("gethelp", "help"));
                return true;
            case R.id.action_visitors:
                startActivity(new Intent(this, WhoSeeMyProfile.class));
                return true;
            default:
                return AdminMenu.open(this, item) || super.onOptionsItemSelected(item);
        }
    }
}

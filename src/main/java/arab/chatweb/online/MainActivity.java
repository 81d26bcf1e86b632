/*
 * Home screen for a saved member. Three tabs swap a member-list fragment into main_container, and
 * the action bar menu opens the app's other screens plus the admin entries. onCreate sets up the
 * tabs, shows the first list and asks for location once. Each onResume counts down the photo,
 * rating and offer prompts through PromptManager. It also saves the last known location in
 * UserPrefs and posts it to the backend.
 */
package arab.chatweb.online;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Map;

import app.login.UserPrefs;
import app.userlist.DeviceInfo;
import app.userlist.ImageCacheManager;
import app.userlist.JsonPostRequest;
import arab.chatweb.online.admin.AdminMenu;
import arab.chatweb.online.users.ProfileArea;

/**
 * The home screen for a saved member: one tab per member list (all, online, nearby) shown in
 * main_container, and the app's screens in the action bar menu. Each time it shows it counts down
 * the photo, rating and offer prompts and saves and sends the member's last known location.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Checked before any location read, and requested on first creation together with coarse
     * location.
     */
    private static final String LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    /**
     * Created in onCreate and used on every onResume, so it must exist before the first resume.
     */
    private PromptManager prompts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The order of addTab sets positions 0, 1 and 2, which showList maps to the all, online
        // and nearby lists.
        TabLayout tabs = findViewById(R.id.main_tabs);
        tabs.addTab(tabs.newTab().setText(R.string.tab_all_users));
        tabs.addTab(tabs.newTab().setText(R.string.tab_online_users));
        tabs.addTab(tabs.newTab().setText(R.string.tab_nearby_users));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only a new selection swaps the list; reselecting the current tab leaves it as it
                // is.
                showList(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Runs only on a fresh start. After recreation the fragment manager restores the shown
        // list itself, and the permission is not asked again.
        if (savedInstanceState == null) {
            showList(0);
            if (ActivityCompat.checkSelfPermission(this, LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // The answer is not waited for here; updateUserLocation checks the grant again on
                // each resume.
                ActivityCompat.requestPermissions(this, new String[]{LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 103);
            }
        }
        prompts = new PromptManager(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserPrefs prefs = new UserPrefs(this);
        // The photo prompt appears only when the member has no picture but a known gender, which
        // it receives.
        if (prefs.getUserPic() == null && prefs.getUserGender() != null) {
            prompts.showPhotoPrompt(prefs.getUserGender());
        }
        prompts.showRatingPrompt();
        // The offer text is chosen from the "vip_offers" value in the VIPOFFERS preferences, with
        // "1" when nothing is saved.
        prompts.showOfferPrompt(new ShareAndLike(this).GetWhichMessage(getSharedPreferences("VIPOFFERS", MODE_PRIVATE).getString("vip_offers", "1")));
        updateUserLocation();
    }

    /** Saves the system's last known location for the nearby list and the search, and sends it to the backend. */
    private void updateUserLocation() {
        final UserPrefs prefs = new UserPrefs(this);
        // Does nothing until the member has an id and fine location is granted.
        if (prefs.getUserId() == null || ActivityCompat.checkSelfPermission(this, LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // GPS is tried first and the network provider is the fallback. When neither has a fix,
        // nothing is saved or sent.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null) {
            return;
        }
        // Captured as final locals because getParams runs later, when the request is sent.
        final String latitude = String.valueOf(location.getLatitude()), longitude = String.valueOf(location.getLongitude());
        prefs.setUserLatitude(latitude);
        prefs.setUserLongitude(longitude);
        final String appVersion = new DeviceInfo(this).getAppVersion();
        // Posts to server_url + server_login. A successful answer is ignored and a failure is only
        // logged.
        JsonPostRequest request = new JsonPostRequest(Request.Method.POST, getString(R.string.server_url) + getString(R.string.server_login),
                response -> { }, error -> Log.e("MainActivity", "updateUserLocation failed", error)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("cmd", "updateUserLocation");
                params.put("app-version-android", appVersion);
                params.put("userId", prefs.getUserId());
                params.put("longitude", longitude);
                params.put("latitude", latitude);
                return params;
            }
        };
        ImageCacheManager.getInstance(this).addRequest(request);
    }

    /**
     * Position 0 gives all members, 1 gives online members, and anything else gives nearby
     * members.
     */
    private void showList(int position) {
        Fragment list = position == 0 ? new UsersListFragment()
                : position == 1 ? new OnlineUsersFragment() : new NearbyUsersFragment();
        // replace keeps exactly one list in main_container at a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, list).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Admin entries are added after the main menu, and only for the admin's session.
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
                // Help is opened with "gethelp" set to "help".
                startActivity(new Intent(this, Help.class).putExtra("gethelp", "help"));
                return true;
            case R.id.action_visitors:
                startActivity(new Intent(this, WhoSeeMyProfile.class));
                return true;
            case R.id.action_subscription:
                startActivity(new Intent(this, SubscriptionDetailsActivity.class));
                return true;
            case R.id.action_make_top:
                startActivity(new Intent(this, MakeUserTop.class));
                return true;
            default:
                // Items not in the main menu are passed to AdminMenu; if it does not handle them
                // either, the default handling runs.
                return AdminMenu.open(this, item) || super.onOptionsItemSelected(item);
        }
    }
}

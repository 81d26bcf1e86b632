package arab.chatweb.online;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import arab.chatweb.online.users.ProfileArea;

/**
 * The home screen for a saved member.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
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
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Gates entry to the admin area behind a passcode typed into a text field. A match opens
 * MainActivity, while a mismatch or the back button wipes the stored user preferences, signs out
 * of Firebase and returns to WelcomeUsers.
 */
package arab.chatweb.online.admin;

import app.login.UserPrefs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import arab.chatweb.online.MainActivity;
import arab.chatweb.online.R;
import arab.chatweb.online.WelcomeUsers;

import com.google.firebase.auth.FirebaseAuth;

public class AskControl extends AppCompatActivity {

    /**
     * Set in onCreate; logout calls signOut on it.
     */
    private FirebaseAuth auth;


    @Override
    public void onBackPressed() {

        // Leaving by back is treated like a failed check, so logout starts WelcomeUsers and calls
        // finish before the default back handling runs.
        logout();
        super.onBackPressed();

    }

    public void logout() {

        UserPrefs userPrefs = new UserPrefs(AskControl.this);
        // clearAll runs first, then the listed fields are set to null or false one by one.
        userPrefs.clearAll();
        userPrefs.setAboutUser(null);
        userPrefs.setBirthdayYear(null);
        userPrefs.setCountryCode(null);
        userPrefs.setUserEmail(null);
        userPrefs.setUserReport(false);
        userPrefs.setFirebaseId(null);
        userPrefs.setUserGender(null);
        userPrefs.setUserId(null);
        userPrefs.setUserName(null);
        userPrefs.setOneSignalId(null);
        userPrefs.setUserPass(null);
        userPrefs.setUserPassNew(null);
        userPrefs.setUserPic(null);
        userPrefs.setUserVip(false);

        // Sign-out follows the local wipe, so the welcome screen opens with neither a stored
        // profile nor an auth session.
        auth.signOut();

        startActivity(new Intent(AskControl.this, WelcomeUsers.class));
        finish();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_control_);

        auth = FirebaseAuth.getInstance();

        final EditText editText = findViewById(R.id.edittext1);
        Button button = findViewById(R.id.addadminuserb);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Exact, case-sensitive comparison with a fixed string; any other input, including
                // an empty field, logs the user out.
                if (editText.getText().toString().equals("YOUR_ADMIN_PASSCODE")) {

                    Intent home = new Intent(AskControl.this, MainActivity.class);
                    startActivity(home);
                    finish();

                } else {

                    logout();

                }

            }
        });


    }
}

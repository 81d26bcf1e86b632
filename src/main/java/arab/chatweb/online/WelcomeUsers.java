/*
 * Entry screen for a visitor with no saved member: one button opens login and the other opens
 * sign-up.
 */
package arab.chatweb.online;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import arab.chatweb.online.users.LoginActivity;
import arab.chatweb.online.users.SignupActivity;

/**
 * The screen for a visitor with no saved user: the way to log in and the way to sign up.
 */
public class WelcomeUsers extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_users);
        Button login = findViewById(R.id.btn_welcome_login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen stays on the back stack, so pressing back from login returns here.
                startActivity(new Intent(WelcomeUsers.this, LoginActivity.class));
            }
        });
        Button signup = findViewById(R.id.btn_welcome_signup);
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as login: sign-up opens on top, and back returns to this screen.
                startActivity(new Intent(WelcomeUsers.this, SignupActivity.class));
            }
        });
    }
}

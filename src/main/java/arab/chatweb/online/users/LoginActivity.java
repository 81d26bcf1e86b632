/*
 * Logs a member in with two steps that must run in order. Firebase email sign-in comes first, then
 * a server fetchUserInfo request copies the member's record into UserPrefs. If sign-in fails, the
 * button is re-enabled and an alert is shown. A record that can't be parsed signs the member out
 * of Firebase again. Once both steps succeed, MainActivity opens on a cleared task. The email and
 * password fields and progressDialog are shared state that one step sets and later callbacks read.
 */
package arab.chatweb.online.users;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.login.UserPrefs;
import app.userlist.DeviceInfo;
import app.userlist.ImageCacheManager;
import app.userlist.JsonPostRequest;
import arab.chatweb.online.Explorer;
import arab.chatweb.online.MainActivity;
import arab.chatweb.online.R;
import butterknife.ButterKnife;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Log-in with email and password, with links to sign-up, the forgotten password and the reset by
 * telephone.
 */
public class LoginActivity extends AppCompatActivity {

    EditText _emailText;
    EditText _passwordText;
    Button _loginButton;
    TextView _signupLink;
    TextView _forgotPassword;
    TextView _resetEmail;

    ProgressDialog progressDialog;
    /**
     * login() sets these before anything else; validate(), the request parameters and the
     * UserPrefs copy all read these same trimmed values.
     */
    String email, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        setTitle(R.string.welcome_login);

        _loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                login();
            }
        });
        _signupLink.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), SignupActivity.class));
                // Finishing here means that going back from sign-up does not return to this
                // screen.
                finish();
            }
        });
        _forgotPassword.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Explorer.class);
                // The forgot-password page's URL is passed in the extra named explorer.
                i.putExtra("explorer", getString(R.string.forgot_password_url));
                startActivity(i);
            }
        });
        _resetEmail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), ResetEmail.class));
            }
        });
    }

    public void login() {
        email = _emailText.getText().toString().trim();
        password = _passwordText.getText().toString().trim();
        // validate() reads the email and password fields, so it must run after they are assigned
        // above.
        if (!validate()) return;
        // The button stays disabled while sign-in is pending, so a second tap cannot start a
        // second sign-in; every failure path below enables it again.
        _loginButton.setEnabled(false);
        progressDialog = ProgressDialog.show(this, "", "جاري التحقق من البيانات ...", true);
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("LoginActivity", "signInWithEmail:failed", task.getException());
                            progressDialog.dismiss();
                            _loginButton.setEnabled(true);
                            showAlert("البريد الالكتروني او كلمة المرور غير صحيحة");
                        } else {
                            // On success the progress dialog stays open; fetchUserInfo dismisses
                            // it in both of its callbacks.
                            fetchUserInfo();
                        }
                    }
                });
    }

    /** Copies the member's record into UserPrefs, as sign-up does, then opens the home screen. */
    private void fetchUserInfo() {
        String url = getString(R.string.server_url) + getString(R.string.server_login);
        JsonPostRequest req = new JsonPostRequest(Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                progressDialog.dismiss();
                UserPrefs prefs = new UserPrefs(LoginActivity.this);
                try {
                    JSONObject user = new JSONObject(new String(response.data)).getJSONObject("user_info");
                    prefs.setUserName(user.getString("nickname"));
                    prefs.setFirebaseId(user.getString("firebase_id"));
                    // An empty photo string is stored as null, so the stored picture is either
                    // null or a non-empty value.
                    prefs.setUserPic(user.getString("photo").equals("") ? null : user.getString("photo"));
                    prefs.setCountryCode(user.getString("country_code"));
                    prefs.setUserGender(user.getString("gender"));
                    prefs.setBirthdayYear(user.getString("birthday_year"));
                    prefs.setAboutUser(user.getString("about"));
                    prefs.setUserId(user.getString("user_id"));
                    prefs.setOneSignalId(user.getString("onesignal_id"));
                    prefs.setUserEmail(email);
                    prefs.setUserPass(password);
                    // An isVIP of "1" or "true" makes the member VIP; any other value, such as "0"
                    // or "false", stores false.
                    prefs.setUserVip(user.getString("isVIP").equals("1") || user.getString("isVIP").equals("true"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    FirebaseAuth.getInstance().signOut();
                    _loginButton.setEnabled(true);
                    showAlert("لسبب ما عضويتك غير متاحة، تواصل معنا او سجل عضوية جديدة");
                    return;
                }
                Intent i = new Intent(LoginActivity.this, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the back stack, so Back from the home
                // screen cannot reach this login screen.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                _loginButton.setEnabled(true);
                showAlert("مشكلة بالشبكة، حاول مجددا");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("cmd", "fetchUserInfo");
                params.put("app-version-android", new DeviceInfo(LoginActivity.this).getAppVersion());
                params.put("email", email);
                return params;
            }
        };
        // The request runs on the queue that ImageCacheManager holds; the listeners above are
        // called when it completes.
        ImageCacheManager.getInstance(this).addRequest(req);
    }

    public boolean validate() {
        boolean valid = true;
        // An empty address or one that does not match the platform's email pattern is rejected
        // with an error on the field.
        if (email.isEmpty() || !android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            _emailText.setError("ضع بريد الكتروني صحيح");
            valid = false;
        } else {
            // Clears any error left over from an earlier failed attempt.
            _emailText.setError(null);
        }
        // The password must be 6 to 28 characters, both ends included: a 5-character password
        // fails, 6 and 28 pass, and 29 fails.
        if (password.isEmpty() || password.length() < 6 || password.length() > 28) {
            _passwordText.setError("كلمة المرور يجب ان تكون ما بين 6 و 28 احرف");
            valid = false;
        } else {
            _passwordText.setError(null);
        }
        // Both fields are always checked, so both errors can show at the same time.
        return valid;
    }

    public void showAlert(String msg) {
        new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(msg)
                .setPositiveButton("حسنا", null).show();
    }
}

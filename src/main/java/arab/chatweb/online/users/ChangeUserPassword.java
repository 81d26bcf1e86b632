/*
 * Lets a signed-in user change their password in three asynchronous steps. attemptChangePassword
 * validates both fields and disables the button. reauthenticate signs in again with the stored
 * email and the old password. updateAuthPassword then changes the Firebase Auth password, saves it
 * to UserPrefs and has updateFirestorePassword write a salted hash to the user's Firestore
 * document. The oldPassword and newPassword fields carry the inputs between these callbacks.
 * Validation, sign-in and Auth-update failures re-enable the button so the user can retry.
 */
package arab.chatweb.online.users;

import app.login.UserPrefs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import arab.chatweb.online.R;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class ChangeUserPassword extends AppCompatActivity {
    EditText oldPasswordField, newPasswordField;
    Button submitButton;
    TextView nameTextView;
    ImageView profileImage;
    /**
     * Filled from the fields on submit and read by the async callbacks; newPassword is later
     * overwritten with its hash or a placeholder.
     */
    String oldPassword, newPassword, userEmail;

    private FirebaseAuth auth;
    /**
     * Assigned in loadUserInfo rather than directly in onCreate; loadProfileImage depends on it
     * already being set.
     */
    ProgressBar progressBar;

    /**
     * A relative picture name gets the app_images_url resource as a prefix, so a.jpg becomes that
     * base followed by a.jpg. A value starting with http, https included, is used as is. A null
     * picture leaves the image view unchanged.
     */
    private void loadUserInfo() {
        UserPrefs userPrefs = new UserPrefs(ChangeUserPassword.this);
        String userName = userPrefs.getUserName();
        String userPic = userPrefs.getUserPic();
        nameTextView.setText(userName);
        progressBar = findViewById(R.id.progressBar);
        if (userPic != null) {
            if (userPic.startsWith("http")) {
                loadProfileImage(userPic);
            } else {
                userPic = getResources().getString(R.string.app_images_url) + userPic;
                loadProfileImage(userPic);
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must press its button; with finishOnClose true,
     * that press closes the screen, as after a successful change.
     */
    public void showMessageDialog(String message, final Boolean finishOnClose) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.DialogTheme);
        alert.setTitle(R.string.app_name)
                .setMessage(message)
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setPositiveButton("حسنا", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (finishOnClose) {
                            finish();
                        }
                    }
                }).show();
    }

    /**
     * Reads both fields into the shared fields before validating. After a pass, the button stays
     * disabled until a later step reports its outcome.
     */
    public void attemptChangePassword() {
        Log.d("SignupActivity", "Sign change pass");
        oldPassword = oldPasswordField.getText().toString();
        newPassword = newPasswordField.getText().toString();
        // Validate the entered passwords
        if (!validateInputs()) {
            enableSubmit();
            return;
        }
        submitButton.setEnabled(false);
        reauthenticate();
    }


    /**
     * Needs a signed-in Firebase user, which the sign-in just before provides. The plain new
     * password goes to UserPrefs before updateFirestorePassword runs, because that method
     * overwrites newPassword with the hash; reversing the order would store the hash locally. The
     * success dialog does not wait for the Firestore write, whose failure is only logged.
     */
    public void updateAuthPassword() {
        ProgressDialog progress = new ProgressDialog(this, R.style.myDialog);
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.setMessage("جاري تغيير كلمة المرور ...");
        progress.show();
        FirebaseAuth.getInstance()
                .getCurrentUser()
                .updatePassword(newPassword)
                .addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(@NonNull Task task) {
                        if (task.isSuccessful()) {
                            Log.d("SignupActivity", "User password updated.");
                            UserPrefs userPrefs = new UserPrefs(ChangeUserPassword.this);
                            userPrefs.setUserPass(newPassword);
                            updateFirestorePassword();
                            showMessageDialog("تم تغيير كلمة المرور بنجاح !", true);
                        } else {
                            Log.w("SignupActivity", "updatePassword:failed", task.getException());
                            showMessageDialog("لم يتم تغيير كلمة المرور، حاول مجددا", false);
                            submitButton.setEnabled(true);
                        }
                        progress.dismiss();
                    }
                });
    }

    /**
     * Signs in again with the email from UserPrefs, replacing the value onCreate read from the
     * intent. The old-equals-new check runs only after a successful sign-in, so a wrong old
     * password is reported first even when both entries match. The listener is bound to this
     * activity and is removed if the activity stops.
     */
    public void reauthenticate() {
        UserPrefs userPrefs = new UserPrefs(ChangeUserPassword.this);
        userEmail = userPrefs.getUserEmail();
        ProgressDialog progress = new ProgressDialog(this, R.style.myDialog);
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.setMessage("جاري التحقق من البيانات ...");
        progress.show();
        auth.signInWithEmailAndPassword(userEmail, oldPassword)
                .addOnCompleteListener(this, new OnCompleteListener() {
                    @Override
                    public void onComplete(@NonNull Task task) {
                        Log.d("SignupActivity", "signInWithEmail:onComplete:" + task.isSuccessful());
                        if (!task.isSuccessful()) {
                            Log.w("SignupActivity", "signInWithEmail:failed", task.getException());
                            showMessageDialog("كلمة المرور القديمة غير صحيحة", false);
                            submitButton.setEnabled(true);
                        } else {
                            if (newPassword.equals(oldPassword)) {
                                showMessageDialog("كلمة المرور الجديدة مطابقة للقديمة، يجب تغييرها!", false);
                                newPasswordField.setError("كلمة المرور الجديدة مطابقة للقديمة، يجب تغييرها");
                                submitButton.setEnabled(true);
                            } else {
                                updateAuthPassword();
                            }
                        }
                        // Dismissed in every outcome, after any dialog or the next step has
                        // already started.
                        progress.dismiss();
                    }
                });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        //auth
        auth = FirebaseAuth.getInstance();
        //actionBar
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        //set Back button
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle("تغيير كلمة المرور");
        oldPasswordField = findViewById(R.id.oldPassword);
        newPasswordField = findViewById(R.id.newPassword);
        submitButton = findViewById(R.id.changePasswordButton);
        nameTextView = findViewById(R.id.profile_name);
        profileImage = findViewById(R.id.profile_image);
        loadUserInfo();
        // reauthenticate replaces this value with the email stored in UserPrefs before any sign-in
        // uses it.
        userEmail = getIntent().getStringExtra("user_email");

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptChangePassword();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Glide finishes the load asynchronously, so the bar is hidden right after the request starts.
     * The user drawable shows while loading and on error.
     */
    public void loadProfileImage(final String url) {
        progressBar.setVisibility(View.VISIBLE);
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
        options.placeholder(R.drawable.user);
        options.error(R.drawable.user);
        com.bumptech.glide.Glide.with(this)
                .applyDefaultRequestOptions(options)
                .load(url)
                .into(profileImage);
        progressBar.setVisibility(View.GONE);
    }


    /**
     * The support account's stored value becomes the literal none. Other users get a fresh salted
     * hash in telepwd2 of users/{firebaseId}; a Firestore update fails rather than creating the
     * document when it is missing.
     */
    public void updateFirestorePassword() {
        String supportEmail = getResources().getString(R.string.app_support);
        UserPrefs userPrefs = new UserPrefs(this);
        /*in case if the support email is logged in - do not allow to save the password in DB*/
        if (userPrefs.getUserEmail().equals(supportEmail)) {
            newPassword = "none";
        } else {
            /*the document keeps only a salted hash of the password, never the password itself*/
            newPassword = hashPassword(newPassword);
        }
        FirebaseFirestore.getInstance().collection("users").document(userPrefs.getFirebaseId())
                .update("telepwd2", newPassword)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void th) {
                        Log.d("SignupActivity", "DocumentSnapshot successfully updated!");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w("SignupActivity", "Error updating document", e);
                    }
                });
    }

    /**
     * PBKDF2 (HMAC-SHA1, available from API 10 on) with a random 16-byte salt, written as
     * "pbkdf2_sha1$iterations$salt$hash" with the salt and hash in Base64.
     */
    static String hashPassword(String password) {
        // Resulting shape: pbkdf2_sha1$100000$, then 24 Base64 characters of salt, $, and 28
        // characters for the 20-byte (160-bit) hash. The random salt makes every call differ for
        // the same password, so checking a password needs the stored salt and iteration count.
        try {
            byte[] salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 100000, 160)).getEncoded();
            return "pbkdf2_sha1$100000$" + Base64.encodeToString(salt, Base64.NO_WRAP) + "$" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Rethrown unchecked so callers need no try block; from updateFirestorePassword it
            // propagates out of the Auth completion callback.
            throw new IllegalStateException(e);
        }
    }

    public void enableSubmit() {
        submitButton.setEnabled(true);
    }


    /**
     * Both lengths must be 6 to 28 inclusive: 5 or 29 characters fail, while 6 and 28 pass. The
     * old field is checked first and the method stops at the first failure, so only one error
     * shows at a time. A passing field has its error cleared.
     */
    public boolean validateInputs() {
        if (oldPassword.isEmpty() || oldPassword.length() < 6 || oldPassword.length() > 28) {
            oldPasswordField.setError("كلمة المرور يجب ان تكون ما بين 6 و 28 احرف");
            return false;
        }
        oldPasswordField.setError(null);
        if (newPassword.isEmpty() || newPassword.length() < 6 || newPassword.length() > 28) {
            newPasswordField.setError("كلمة المرور يجب ان تكون ما بين 6 و 28 احرف");
            return false;
        }
        newPasswordField.setError(null);

        return true;
    }
}

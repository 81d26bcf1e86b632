package arab.chatweb.online.users;

import static arab.chatweb.online.users.AccountTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import app.login.UserPrefs;
import arab.chatweb.online.Explorer;
import arab.chatweb.online.MainActivity;
import arab.chatweb.online.R;
import arab.chatweb.online.WelcomeUsers;
import backend.BackendServer;
import com.google.firebase.auth.FirebaseAuth;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSelfSetMatrix.class)
public class SignupActivityTest {

    private SignupActivity fill(String nickname) {
        WelcomeUsers welcome = Robolectric.buildActivity(WelcomeUsers.class).setup().get();
        welcome.findViewById(R.id.btn_welcome_signup).performClick();
        Intent opened = shadowOf(welcome).getNextStartedActivity();
        SignupActivity a = Robolectric.buildActivity(SignupActivity.class, opened).setup().get();
        ((EditText) a.findViewById(R.id.etNickname)).setText(nickname);
        for (int id : new int[]{R.id.etEmail, R.id.etConfirmEmail})
            ((EditText) a.findViewById(id)).setText("new@chat.example");
        for (int id : new int[]{R.id.etPassword, R.id.etConfirmPassword})
            ((EditText) a.findViewById(id)).setText("secret1");
        a.genderSpinner.setSelection(1);
        a.countrySpinner.setSelection(0);
        a.birthdaySpinner.setSelection(2);
        a.termsCheckbox.setChecked(true);
        return a;
    }

    @Test
    public void signupRegistersTheMemberAndLogsIn() throws Exception {
        BackendServer backend = AccountTestSupport.backend();
        SignupActivity a = fill("Layla");
        // photo: gallery -> picker -> crop -> upload
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        a.findViewById(R.id.imagepicker).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AccountTestSupport.pickAndCrop(a);
        await(() -> a.photoPath.startsWith("http"));
        a.findViewById(R.id.btnSignup).performClick();
        UserPrefs prefs = new UserPrefs(a);
        await(() -> prefs.getUserName() != null);

        Map<String, String> user = backend.user("new@chat.example");
        assertEquals("Layla", user.get("nickname"));
        assertEquals("f", user.get("gender"));
        assertEquals("SA", user.get("country_code"));
        assertEquals(a.photoPath, user.get("photo"));
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), user.get("firebase_id"));
        assertEquals(user.get("user_id"), prefs.getUserId());
        assertEquals("new@chat.example", prefs.getUserEmail());

        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyNicknameIsRefused() throws Exception {
        BackendServer backend = AccountTestSupport.backend();
        SignupActivity a = fill("");
        a.findViewById(R.id.btnSignup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(a.nameField.getError());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(backend.user("new@chat.example"));
    }

    @Test
    public void termsLinkOpensTheExplorer() {
        SignupActivity a = Robolectric.buildActivity(SignupActivity.class).setup().get();
        a.findViewById(R.id.termsCondition).performClick();
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(Explorer.class.getName(), opened.getComponent().getClassName());
        Explorer explorer = Robolectric.buildActivity(Explorer.class, opened).setup().get();
        assertEquals(opened.getStringExtra("explorer"), shadowOf((android.webkit.WebView) explorer.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}

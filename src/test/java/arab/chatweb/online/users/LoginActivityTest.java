/*
 * Runs the login and reset-by-telephone screens against Firebase Auth and the backend; each test
 * first creates the member Sami with a password through AccountTestSupport. login enters through
 * the welcome screen and taps login with the given password. confirmNumber drives the two-step
 * telephone check, sending the number first and then the SMS code. A right password must fill the
 * preferences and open home, a wrong one must leave them empty, and reset must answer with the
 * account's email.
 */
package arab.chatweb.online.users;

import static arab.chatweb.online.users.AccountTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.login.UserPrefs;
import arab.chatweb.online.MainActivity;
import arab.chatweb.online.R;
import arab.chatweb.online.WelcomeUsers;
import backend.BackendServer;
import com.google.firebase.auth.PhoneAuthProvider;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Returns right after the tap, and callers wait for the outcome themselves.
     */
    private LoginActivity login(String password) {
        WelcomeUsers welcome = Robolectric.buildActivity(WelcomeUsers.class).setup().get();
        welcome.findViewById(R.id.btn_welcome_login).performClick();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();
        a._emailText.setText("sami@chat.example");
        a._passwordText.setText(password);
        a._loginButton.performClick();
        return a;
    }

    /** Sends the number, confirms the SMS code and returns what the screen answers. */
    private static String confirmNumber(ResetEmail a, String number) throws Exception {
        a._telephoneNumber.setText(number);
        a._acceptButton.performClick();
        // The first tap sends the number. Once a verification id exists, the last code
        // PhoneAuthProvider sent is entered and the second tap checks it. The answer is read from
        // the latest alert dialog after the progress dialog closes.
        await(() -> a.verificationId != null);
        a._code_match.setText(PhoneAuthProvider.lastSmsCode());
        a._acceptButton.performClick();
        await(() -> !a.progressDialog.isShowing());
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void rightPasswordStoresTheMemberAndOpensHome() throws Exception {
        String uid = AccountTestSupport.member(AccountTestSupport.backend(), "sami@chat.example", "secret1");
        LoginActivity a = login("secret1");
        await(a::isFinishing);
        UserPrefs prefs = new UserPrefs(a);
        assertEquals("Sami", prefs.getUserName());
        assertEquals("u1", prefs.getUserId());
        assertEquals(uid, prefs.getFirebaseId());
        assertEquals("os1", prefs.getOneSignalId());
        // No value in the app's preferences file may equal the password.
        assertFalse(a.getSharedPreferences("USERSCHATARAB", Context.MODE_PRIVATE).getAll().containsValue("secret1"));
        assertEquals(MainActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordIsToldAndStoresNothing() throws Exception {
        AccountTestSupport.member(AccountTestSupport.backend(), "sami@chat.example", "secret1");
        LoginActivity a = login("wrong12");
        // The login button is enabled again once the failed attempt has been answered.
        await(a._loginButton::isEnabled);
        assertEquals("البريد الالكتروني او كلمة المرور غير صحيحة",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(new UserPrefs(a).getUserName());
    }

    @Test
    public void resetByTelephoneShowsTheEmailOfTheNumber() throws Exception {
        BackendServer backend = AccountTestSupport.backend();
        AccountTestSupport.member(backend, "sami@chat.example", "secret1");
        // Stores a telephone number for u1 on the backend, so the reset can find the account.
        backend.call("sendPhoneNumber", "user_id", "u1", "phone", "+966512345678");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login._resetEmail.performClick();
        Intent opened = shadowOf(login).getNextStartedActivity();
        ResetEmail a = Robolectric.buildActivity(ResetEmail.class, opened).setup().get();

        a._spnrcountrycode.performClick();
        // Picks the first country code in the list before any number is typed.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        // Both numbers go through the same screen. The first differs in its last digit and has no
        // account, and the second must then find Sami's email.
        assertEquals("لا يوجد حساب مسجل بهذا الرقم", confirmNumber(a, "0512345679")); // mistyped, then corrected
        assertTrue(confirmNumber(a, "0512345678").contains("sami@chat.example"));
    }
}

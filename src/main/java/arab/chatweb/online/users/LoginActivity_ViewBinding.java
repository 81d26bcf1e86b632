/*
 * Binds the LoginActivity screen's email and password inputs, login button and three text links
 * into the target's fields; unbind clears them. Every lookup is required, so the layout must be
 * set before the binding is made. unbind may run only once.
 */
package arab.chatweb.online.users;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import arab.chatweb.online.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Searches from the window's decor view, which covers the whole screen.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Throws, naming the quoted field, when input_email is absent or not an EditText; each line
    // below follows the same rule.
    target._emailText = Utils.findRequiredViewAsType(source, R.id.input_email, "field '_emailText'", EditText.class);
    target._passwordText = Utils.findRequiredViewAsType(source, R.id.input_password, "field '_passwordText'", EditText.class);
    target._loginButton = Utils.findRequiredViewAsType(source, R.id.btn_login, "field '_loginButton'", Button.class);
    // The signup and forgot-password links are bound as TextView, so any TextView subclass at
    // these ids also satisfies the cast.
    target._signupLink = Utils.findRequiredViewAsType(source, R.id.link_signup, "field '_signupLink'", TextView.class);
    target._forgotPassword = Utils.findRequiredViewAsType(source, R.id.textForgetPassword, "field '_forgotPassword'", TextView.class);
    target._resetEmail = Utils.findRequiredViewAsType(source, R.id.resetemail, "field '_resetEmail'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // The target becomes null on the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._emailText = null;
    target._passwordText = null;
    target._loginButton = null;
    target._signupLink = null;
    target._forgotPassword = null;
    target._resetEmail = null;
  }
}

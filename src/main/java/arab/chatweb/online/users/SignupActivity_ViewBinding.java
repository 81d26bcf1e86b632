/*
 * Binds the SignupActivity screen's inputs, buttons, login link and choice fields into the target,
 * and clears them on unbind. The constructor runs twelve required lookups under one root view, and
 * unbind nulls the same twelve fields. The layout must be set before binding, and unbind may run
 * once.
 */
package arab.chatweb.online.users;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import arab.chatweb.online.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SignupActivity_ViewBinding implements Unbinder {
  private SignupActivity target;

  @UiThread
  public SignupActivity_ViewBinding(SignupActivity target) {
    // Passes the window's decor view, so every lookup searches the whole screen.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignupActivity_ViewBinding(SignupActivity target, View source) {
    this.target = target;

    // Throws with the quoted field name if input_name is absent or is not an EditText; every
    // following lookup is checked the same way.
    target._nameText = Utils.findRequiredViewAsType(source, R.id.input_name, "field '_nameText'", EditText.class);
    target._emailText = Utils.findRequiredViewAsType(source, R.id.input_email, "field '_emailText'", EditText.class);
    // input_email2 and input_password_again are separate ids from input_email and input_password,
    // so the layout needs all four.
    target._emailText2 = Utils.findRequiredViewAsType(source, R.id.input_email2, "field '_emailText2'", EditText.class);
    target._passwordText = Utils.findRequiredViewAsType(source, R.id.input_password, "field '_passwordText'", EditText.class);
    target._passwordagainText = Utils.findRequiredViewAsType(source, R.id.input_password_again, "field '_passwordagainText'", EditText.class);
    target._signupButton = Utils.findRequiredViewAsType(source, R.id.btn_signup, "field '_signupButton'", Button.class);
    target._loginLink = Utils.findRequiredViewAsType(source, R.id.link_login, "field '_loginLink'", TextView.class);
    // input_aboutu and the spnr_ ids are cast only to TextView, so any TextView subclass at those
    // ids passes.
    target._aboutuser = Utils.findRequiredViewAsType(source, R.id.input_aboutu, "field '_aboutuser'", TextView.class);
    target._spnrage = Utils.findRequiredViewAsType(source, R.id.spnr_age, "field '_spnrage'", TextView.class);
    target._spnrcountry = Utils.findRequiredViewAsType(source, R.id.spnr_country, "field '_spnrcountry'", TextView.class);
    target._spnrgender = Utils.findRequiredViewAsType(source, R.id.spnr_gender, "field '_spnrgender'", TextView.class);
    target._chooseButton = Utils.findRequiredViewAsType(source, R.id.buttonChoose, "field '_chooseButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignupActivity target = this.target;
    // Only the first unbind gets past this check; the line after it clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._nameText = null;
    target._emailText = null;
    target._emailText2 = null;
    target._passwordText = null;
    target._passwordagainText = null;
    target._signupButton = null;
    target._loginLink = null;
    target._aboutuser = null;
    target._spnrage = null;
    target._spnrcountry = null;
    target._spnrgender = null;
    target._chooseButton = null;
  }
}

/*
 * Binds the ResetEmail screen's telephone and code inputs, accept button and country-code field
 * into the target, and clears them on unbind. All four lookups are required, and unbind succeeds
 * only once.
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

public class ResetEmail_ViewBinding implements Unbinder {
  private ResetEmail target;

  @UiThread
  public ResetEmail_ViewBinding(ResetEmail target) {
    // Searches from the decor view of the target's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetEmail_ViewBinding(ResetEmail target, View source) {
    this.target = target;

    // Throws, naming the field, if input_telephone is missing or is not an EditText; the next
    // three lines follow the same rule.
    target._telephoneNumber = Utils.findRequiredViewAsType(source, R.id.input_telephone, "field '_telephoneNumber'", EditText.class);
    target._code_match = Utils.findRequiredViewAsType(source, R.id.input_code_match, "field '_code_match'", EditText.class);
    target._acceptButton = Utils.findRequiredViewAsType(source, R.id.btn_accept, "field '_acceptButton'", Button.class);
    // spnr_country_code is cast to TextView, so the view there must be a TextView or one of its
    // subclasses.
    target._spnrcountrycode = Utils.findRequiredViewAsType(source, R.id.spnr_country_code, "field '_spnrcountrycode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetEmail target = this.target;
    // A second unbind throws here, because this.target was nulled by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._telephoneNumber = null;
    target._code_match = null;
    target._acceptButton = null;
    target._spnrcountrycode = null;
  }
}

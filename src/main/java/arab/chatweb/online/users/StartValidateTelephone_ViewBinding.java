/*
 * Connects a StartValidateTelephone activity to four views of its layout by resource id and
 * releases them again. The constructor fills the fields, and unbind sets them back to null.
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

public class StartValidateTelephone_ViewBinding implements Unbinder {
  private StartValidateTelephone target;

  @UiThread
  public StartValidateTelephone_ViewBinding(StartValidateTelephone target) {
    // Without an explicit root, the window's decor view is searched, so the activity's content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StartValidateTelephone_ViewBinding(StartValidateTelephone target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view is not of the given class; the
    // quoted name appears in that error.
    target._telephoneNumber = Utils.findRequiredViewAsType(source, R.id.input_telephone, "field '_telephoneNumber'", EditText.class);
    target._code_match = Utils.findRequiredViewAsType(source, R.id.input_code_match, "field '_code_match'", EditText.class);
    target._acceptButton = Utils.findRequiredViewAsType(source, R.id.btn_accept, "field '_acceptButton'", Button.class);
    target._spnrcountrycode = Utils.findRequiredViewAsType(source, R.id.spnr_country_code, "field '_spnrcountrycode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StartValidateTelephone target = this.target;
    // Unbinding works only once: target is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._telephoneNumber = null;
    target._code_match = null;
    target._acceptButton = null;
    target._spnrcountrycode = null;
  }
}

/*
 * Binds the three views UserAdsAndMessages uses (phone field, accept button and country picker) by
 * resource id into its fields, and clears them in unbind. It follows the same pattern as the
 * StartValidateTelephone binding, without the code field.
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

public class UserAdsAndMessages_ViewBinding implements Unbinder {
  private UserAdsAndMessages target;

  @UiThread
  public UserAdsAndMessages_ViewBinding(UserAdsAndMessages target) {
    // Defaults the search root to the window's decor view, so setContentView must already have
    // run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserAdsAndMessages_ViewBinding(UserAdsAndMessages target, View source) {
    this.target = target;

    target._telephoneNumber = Utils.findRequiredViewAsType(source, R.id.input_telephone, "field '_telephoneNumber'", EditText.class);
    target._acceptButton = Utils.findRequiredViewAsType(source, R.id.btn_accept, "field '_acceptButton'", Button.class);
    target._spnrcountrycode = Utils.findRequiredViewAsType(source, R.id.spnr_country_code, "field '_spnrcountrycode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserAdsAndMessages target = this.target;
    // A second unbind throws because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._telephoneNumber = null;
    target._acceptButton = null;
    target._spnrcountrycode = null;
  }
}

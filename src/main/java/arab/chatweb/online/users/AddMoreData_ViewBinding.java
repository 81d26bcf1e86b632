/*
 * Binds the AddMoreData screen's views into the target's fields, and clears those fields again
 * later. A constructor looks up each view by its resource id under a root view and stores it in
 * the matching field of the target. unbind sets the same fields back to null and drops its
 * reference to the target. The layout must be in place before construction, and unbind succeeds
 * only once per binding.
 */
package arab.chatweb.online.users;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import arab.chatweb.online.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AddMoreData_ViewBinding implements Unbinder {
  /**
   * Set for the life of the binding; unbind nulls it, which is how a second unbind call is
   * detected.
   */
  private AddMoreData target;

  @UiThread
  public AddMoreData_ViewBinding(AddMoreData target) {
    // Uses the window's decor view as the root, so every id below is searched across the whole
    // window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddMoreData_ViewBinding(AddMoreData target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field if the id is missing under source or
    // the view has the wrong class. A layout lacking any of these views therefore fails here, not
    // at first use.
    target._updateMoreData = Utils.findRequiredViewAsType(source, R.id.btn_add_data, "field '_updateMoreData'", Button.class);
    target._updateRalationShip = Utils.findRequiredViewAsType(source, R.id.btn_relationship, "field '_updateRalationShip'", Button.class);
    target._updateLanguages = Utils.findRequiredViewAsType(source, R.id.btn_languages, "field '_updateLanguages'", Button.class);
    // The spnr_ ids are cast to TextView, so the views at those ids must be a TextView or one of
    // its subclasses.
    target._spnr_weight = Utils.findRequiredViewAsType(source, R.id.spnr_weight, "field '_spnr_weight'", TextView.class);
    target._spnr_height = Utils.findRequiredViewAsType(source, R.id.spnr_height, "field '_spnr_height'", TextView.class);
    target._spnr_gender = Utils.findRequiredViewAsType(source, R.id.spnr_gender, "field '_spnr_gender'", TextView.class);
    target._spnr_body = Utils.findRequiredViewAsType(source, R.id.spnr_body, "field '_spnr_body'", TextView.class);
    target._spnr_kids = Utils.findRequiredViewAsType(source, R.id.spnr_kids, "field '_spnr_kids'", TextView.class);
    target._spnr_education = Utils.findRequiredViewAsType(source, R.id.spnr_education, "field '_spnr_education'", TextView.class);
    target._spnr_smooking = Utils.findRequiredViewAsType(source, R.id.spnr_smooking, "field '_spnr_smooking'", TextView.class);
    target._spnr_income = Utils.findRequiredViewAsType(source, R.id.spnr_income, "field '_spnr_income'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddMoreData target = this.target;
    // A repeated call ends here, because the first call set this.target to null on the next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._updateMoreData = null;
    target._updateRalationShip = null;
    target._updateLanguages = null;
    target._spnr_weight = null;
    target._spnr_height = null;
    target._spnr_gender = null;
    target._spnr_body = null;
    target._spnr_kids = null;
    target._spnr_education = null;
    target._spnr_smooking = null;
    target._spnr_income = null;
  }
}

/*
 * Binds the ProfileArea screen's eight buttons, the user name label and two images into the
 * target, and clears them on unbind. The constructor performs eleven required lookups under one
 * root view, and unbind resets the same eleven fields to null. The layout must already be set, and
 * unbind may be called only once.
 */
package arab.chatweb.online.users;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import arab.chatweb.online.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ProfileArea_ViewBinding implements Unbinder {
  private ProfileArea target;

  @UiThread
  public ProfileArea_ViewBinding(ProfileArea target) {
    // Uses the window's decor view, so ids anywhere in the window content are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileArea_ViewBinding(ProfileArea target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field name if its id is missing under source or its view
    // is not the expected class.
    target._ExitButton = Utils.findRequiredViewAsType(source, R.id.btn_exit, "field '_ExitButton'", Button.class);
    target._btn_change_user = Utils.findRequiredViewAsType(source, R.id.btn_change_user, "field '_btn_change_user'", Button.class);
    target._btn_change_pass = Utils.findRequiredViewAsType(source, R.id.btn_change_password, "field '_btn_change_pass'", Button.class);
    target._btn_gold = Utils.findRequiredViewAsType(source, R.id.btn_gold, "field '_btn_gold'", Button.class);
    target._btn_more_details = Utils.findRequiredViewAsType(source, R.id.btn_more, "field '_btn_more_details'", Button.class);
    target._btn_more_pics = Utils.findRequiredViewAsType(source, R.id.btn_more_pics, "field '_btn_more_pics'", Button.class);
    // This id is nameuser, not the textNameUser id used by the other profile screens, so the
    // layout must define nameuser.
    target._UserInformation = Utils.findRequiredViewAsType(source, R.id.nameuser, "field '_UserInformation'", TextView.class);
    target._ImageUser = Utils.findRequiredViewAsType(source, R.id.imageuser, "field '_ImageUser'", ImageView.class);
    target._Imagegolden = Utils.findRequiredViewAsType(source, R.id.img_golden, "field '_Imagegolden'", ImageView.class);
    target._btn_telephone = Utils.findRequiredViewAsType(source, R.id.btn_telephone, "field '_btn_telephone'", Button.class);
    target._btn_finger = Utils.findRequiredViewAsType(source, R.id.btn_finger, "field '_btn_finger'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileArea target = this.target;
    // Reached by a second unbind, because the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._ExitButton = null;
    target._btn_change_user = null;
    target._btn_change_pass = null;
    target._btn_gold = null;
    target._btn_more_details = null;
    target._btn_more_pics = null;
    target._UserInformation = null;
    target._ImageUser = null;
    target._Imagegolden = null;
    target._btn_telephone = null;
    target._btn_finger = null;
  }
}

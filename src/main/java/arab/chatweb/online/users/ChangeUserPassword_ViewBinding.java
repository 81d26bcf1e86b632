/*
 * Connects the ChangeUserPassword screen's two password inputs, button, name label and user image
 * to the target's fields, and clears them on unbind. All five lookups are required, so the layout
 * must already be set when the binding is built.
 */
package arab.chatweb.online.users;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import arab.chatweb.online.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ChangeUserPassword_ViewBinding implements Unbinder {
  private ChangeUserPassword target;

  @UiThread
  public ChangeUserPassword_ViewBinding(ChangeUserPassword target) {
    // Passes the window's decor view as the root, so the lookups cover the whole screen.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeUserPassword_ViewBinding(ChangeUserPassword target, View source) {
    this.target = target;

    // Throws, naming the field, if input_oldpass is absent or is not an EditText; the same rule
    // applies to each line below.
    target._oldpassText = Utils.findRequiredViewAsType(source, R.id.input_oldpass, "field '_oldpassText'", EditText.class);
    target._newpassText = Utils.findRequiredViewAsType(source, R.id.input_newpass, "field '_newpassText'", EditText.class);
    target._updatepassButton = Utils.findRequiredViewAsType(source, R.id.btn_updatepass, "field '_updatepassButton'", Button.class);
    target._UserInformation = Utils.findRequiredViewAsType(source, R.id.textNameUser, "field '_UserInformation'", TextView.class);
    target._ImageUser = Utils.findRequiredViewAsType(source, R.id.imageuser, "field '_ImageUser'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeUserPassword target = this.target;
    // Only the first unbind passes this check; later calls throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._oldpassText = null;
    target._newpassText = null;
    target._updatepassButton = null;
    target._UserInformation = null;
    target._ImageUser = null;
  }
}

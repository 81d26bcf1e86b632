/*
 * Binds the EditUserProfile screen's labels, name input, choice fields, about text and two images
 * into the target, and clears them on unbind. The constructor runs ten required lookups under one
 * root view, and unbind nulls the same ten fields. The target must already hold its layout, and
 * unbind works only once.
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

public class EditUserProfile_ViewBinding implements Unbinder {
  private EditUserProfile target;

  @UiThread
  public EditUserProfile_ViewBinding(EditUserProfile target) {
    // Delegates with the decor view, so views anywhere in the window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditUserProfile_ViewBinding(EditUserProfile target, View source) {
    this.target = target;

    // A missing id or a view of another class makes this throw, with the quoted field name in the
    // message.
    target._UserInformation = Utils.findRequiredViewAsType(source, R.id.textNameUser, "field '_UserInformation'", TextView.class);
    target._UserEmail = Utils.findRequiredViewAsType(source, R.id.textUserEmail, "field '_UserEmail'", TextView.class);
    target._updateNameButton = Utils.findRequiredViewAsType(source, R.id.btn_newName, "field '_updateNameButton'", Button.class);
    target._newnameText = Utils.findRequiredViewAsType(source, R.id.input_newname, "field '_newnameText'", EditText.class);
    // spnr_age, spnr_country and spnr_gender are cast to TextView, so those views must be TextView
    // or a subclass of it.
    target._newspnrage = Utils.findRequiredViewAsType(source, R.id.spnr_age, "field '_newspnrage'", TextView.class);
    target._newspnrcountry = Utils.findRequiredViewAsType(source, R.id.spnr_country, "field '_newspnrcountry'", TextView.class);
    target._newspnrgender = Utils.findRequiredViewAsType(source, R.id.spnr_gender, "field '_newspnrgender'", TextView.class);
    // input_aboutu is typed only as TextView here, so an EditText at that id also passes the cast.
    target._newuserabout = Utils.findRequiredViewAsType(source, R.id.input_aboutu, "field '_newuserabout'", TextView.class);
    target._ImageUser = Utils.findRequiredViewAsType(source, R.id.imageuser, "field '_ImageUser'", ImageView.class);
    target._ImageEdit = Utils.findRequiredViewAsType(source, R.id.img_edit, "field '_ImageEdit'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditUserProfile target = this.target;
    // Guards against a second unbind, because the target is set to null right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._UserInformation = null;
    target._UserEmail = null;
    target._updateNameButton = null;
    target._newnameText = null;
    target._newspnrage = null;
    target._newspnrcountry = null;
    target._newspnrgender = null;
    target._newuserabout = null;
    target._ImageUser = null;
    target._ImageEdit = null;
  }
}

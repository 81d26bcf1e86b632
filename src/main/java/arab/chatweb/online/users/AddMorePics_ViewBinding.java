/*
 * Finds the AddMorePics screen's image views by id and assigns them to the target's fields; unbind
 * later clears those fields. Construction needs the layout already set, because each lookup is
 * required. unbind releases the target and may be called only once.
 */
package arab.chatweb.online.users;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import arab.chatweb.online.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AddMorePics_ViewBinding implements Unbinder {
  private AddMorePics target;

  @UiThread
  public AddMorePics_ViewBinding(AddMorePics target) {
    // The single-argument form searches the whole window, starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddMorePics_ViewBinding(AddMorePics target, View source) {
    this.target = target;

    // All eight ids must resolve to ImageView instances, or the constructor throws with the quoted
    // field name in the message.
    target._ImageUser = Utils.findRequiredViewAsType(source, R.id.imageuser, "field '_ImageUser'", ImageView.class);
    target._Imagegolden = Utils.findRequiredViewAsType(source, R.id.img_golden, "field '_Imagegolden'", ImageView.class);
    target._Image1 = Utils.findRequiredViewAsType(source, R.id.image1, "field '_Image1'", ImageView.class);
    target._Image2 = Utils.findRequiredViewAsType(source, R.id.image2, "field '_Image2'", ImageView.class);
    target._Image3 = Utils.findRequiredViewAsType(source, R.id.image3, "field '_Image3'", ImageView.class);
    target._img_remove1 = Utils.findRequiredViewAsType(source, R.id.img_remove1, "field '_img_remove1'", ImageView.class);
    target._img_remove2 = Utils.findRequiredViewAsType(source, R.id.img_remove2, "field '_img_remove2'", ImageView.class);
    target._img_remove3 = Utils.findRequiredViewAsType(source, R.id.img_remove3, "field '_img_remove3'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddMorePics target = this.target;
    // Nulling the target before clearing the fields means any later unbind throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._ImageUser = null;
    target._Imagegolden = null;
    target._Image1 = null;
    target._Image2 = null;
    target._Image3 = null;
    target._img_remove1 = null;
    target._img_remove2 = null;
    target._img_remove3 = null;
  }
}

/*
 * On OK in the looking-for dialog, rebuilds the lookingFor field and its text view from the ticked
 * flags through showLookingForText.
 */
package arab.chatweb.online.users;

import android.content.DialogInterface;

class LookingForOkListener implements DialogInterface.OnClickListener {
    final LookingForClickListener owner;

    LookingForOkListener(LookingForClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        owner.host.showLookingForText(owner.optionList);
    }
}

/*
 * Copies each tick or untick in the looking-for dialog straight into AddMoreData's
 * lookingForSelections at the option's index; lookingFor changes only on OK.
 */
package arab.chatweb.online.users;

import android.content.DialogInterface;

class LookingForChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final LookingForClickListener owner;

    LookingForChoiceListener(LookingForClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        owner.host.lookingForSelections[which] = isChecked;
    }
}

/*
 * Copies each tick or untick in the languages dialog straight into AddMoreData's
 * languageSelections at the option's index; the languages field changes only on OK.
 */
package arab.chatweb.online.users;

import android.content.DialogInterface;

class LanguageChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final LanguagesClickListener owner;

    LanguageChoiceListener(LanguagesClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        owner.host.languageSelections[which] = isChecked;
    }
}

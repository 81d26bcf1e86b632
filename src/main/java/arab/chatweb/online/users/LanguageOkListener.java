/*
 * On OK in the languages dialog, rebuilds the languages field and its text view from the ticked
 * flags through showLanguagesText.
 */
package arab.chatweb.online.users;

import android.content.DialogInterface;

class LanguageOkListener implements DialogInterface.OnClickListener {
    final LanguagesClickListener owner;

    LanguageOkListener(LanguagesClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        owner.host.showLanguagesText(owner.optionList);
    }
}

/*
 * Negative-button handler for the languages dialog; it does nothing, so unconfirmed ticks never
 * reach the languages field.
 */
package arab.chatweb.online.users;

import android.content.DialogInterface;

class LanguageCancelListener implements DialogInterface.OnClickListener {
    final LanguagesClickListener owner;

    LanguageCancelListener(LanguagesClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

package arab.chatweb.online.users;

import android.app.AlertDialog;
import android.view.View;

import java.util.List;

/**
 * Opens the looking-for multi-choice dialog, reset each time to the last confirmed choice (the ids
 * captured when the listener was built, until OK confirms others).
 */
class LookingForClickListener implements View.OnClickListener {
    final AddMoreData host;
    final String selection;
    final String[] options;
    final List optionList;

    LookingForClickListener(AddMoreData host, String selection, String[] options, List optionList) {
        this.host = host;
        this.selection = selection;
        this.options = options;
        this.optionList = optionList;
    }

    @Override
    public void onClick(View v) {
        // This replaces host.lookingForSelections with a new array before the dialog binds to it,
        // so any unconfirmed ticks from an earlier opening are dropped.
        host.setLookingForSelections("-1".equals(host.lookingFor) ? null : host.lookingFor);

        AlertDialog.Builder builder = new AlertDialog.Builder(host);
        builder.setMultiChoiceItems(options, host.lookingForSelections, new LookingForChoiceListener(this));
        builder.setCancelable(false).setTitle("اختر").setPositiveButton("حسنا", new LookingForOkListener(this)).setNegativeButton("لا", new LookingForCancelListener(this)).create().show();
    }
}

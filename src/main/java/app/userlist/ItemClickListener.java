/*
 * Callbacks for a row tap and long press, given the row view and position.
 */
package app.userlist;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View v, int position);

    void onItemLongClick(View v, int position);
}

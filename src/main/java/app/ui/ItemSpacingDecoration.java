/*
 * Adds a fixed gap, 4dp converted to pixels once at construction, below every row of the list it
 * decorates.
 */
package app.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps a small gap (4dp) between the rows of a list.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public ItemSpacingDecoration(Context context) {
        // Converts 4dp to whole pixels for this screen's density. For example, a density of 2.75
        // gives 4 × 2.75 = 11 px.
        space = Math.round(4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set, so every row, the last one included, gets the gap beneath
        // it and none above it.
        outRect.bottom = space;
    }
}

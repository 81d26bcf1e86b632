// Stand-in for SmartMaterialSpinner (com.chivorn:smartmaterialspinner), which the registry does not
// serve: a plain Spinner with the members the app calls. Nothing is chosen until a selection is made
// (getSelectedItemId() is then -1), and the error text shows in place of the empty choice.
package com.chivorn.smartmaterialspinner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

/**
 * Tracks the choice in its own field chosen instead of Spinner's selection, so all three getters
 * read it, and getView paints the empty choice with the error text in red, or with a grey dash.
 */
public class SmartMaterialSpinner<T> extends Spinner {

    private List<T> items;
    private int chosen = -1;
    private CharSequence errorText;

    public SmartMaterialSpinner(Context context) {
        super(context);
    }

    public SmartMaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItem(List<T> items) {
        this.items = items;
        int keep = chosen;
        setAdapter(new ArrayAdapter<T>(getContext(), android.R.layout.simple_spinner_item, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                if (chosen < 0) {
                    view.setText(errorText != null ? errorText : "-");
                    view.setTextColor(errorText != null ? Color.RED : Color.GRAY);
                } else {
                    view.setTextColor(Color.BLACK);
                }
                return view;
            }
        });
        chosen = keep < items.size() ? keep : -1;
        if (chosen >= 0) super.setSelection(chosen);
    }

    @Override
    public void setSelection(int position) {
        chosen = items != null && position >= items.size() ? -1 : position;
        if (chosen >= 0 && items != null) super.setSelection(chosen);
        else requestLayout();
    }

    @Override
    public void setSelection(int position, boolean animate) {
        setSelection(position);
    }

    @Override
    public int getSelectedItemPosition() {
        return chosen;
    }

    @Override
    public long getSelectedItemId() {
        return chosen;
    }

    @Override
    public T getSelectedItem() {
        return chosen >= 0 && items != null ? items.get(chosen) : null;
    }

    public void setErrorText(CharSequence errorText) {
        this.errorText = errorText;
        if (getAdapter() != null) ((ArrayAdapter<?>) getAdapter()).notifyDataSetChanged();
    }
}

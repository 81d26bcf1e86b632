// Stand-in for SmartMaterialSpinner (not served by the registry): a plain Spinner whose first row is an
// empty hint, so that "nothing chosen" reads as position/id -1 as callers expect; items are 0-based
// positions into the list given to setItem. setErrorText shows the text on the hint row.
package com.chivorn.smartmaterialspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SmartMaterialSpinner<T> extends Spinner {
    private List<T> items = new ArrayList<>();
    private CharSequence errorText;

    public SmartMaterialSpinner(Context context) {
        super(context);
    }

    public SmartMaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItem(List<T> items) {
        this.items = new ArrayList<>(items);
        List<Object> rows = new ArrayList<>();
        rows.add("");
        rows.addAll(items);
        ArrayAdapter<Object> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, rows);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    @Override
    public int getSelectedItemPosition() {
        return super.getSelectedItemPosition() - 1;
    }

    @Override
    public long getSelectedItemId() {
        return getSelectedItemPosition();
    }

    @Override
    public Object getSelectedItem() {
        int position = getSelectedItemPosition();
        return position < 0 || position >= items.size() ? null : items.get(position);
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position + 1);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        super.setSelection(position + 1, animate);
    }

    public void setErrorText(CharSequence errorText) {
        this.errorText = errorText;
        View row = getSelectedView();
        if (row instanceof TextView) {
            ((TextView) row).setError(errorText);
        }
    }
}

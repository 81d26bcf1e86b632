/*
 * Stand-in for SmartMaterialSpinner (com.chivorn:smartmaterialspinner, not served): a plain
 * Spinner over a list of strings that reports -1 while nothing is chosen, and keeps an error text.
 */
package com.chivorn.smartmaterialspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

public class SmartMaterialSpinner<T> extends Spinner {

    private final List<T> items = new ArrayList<>();
    private int chosen = -1;
    private CharSequence errorText;

    public SmartMaterialSpinner(Context context) {
        super(context);
    }

    public SmartMaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItem(List<T> list) {
        items.clear();
        items.addAll(list);
        chosen = -1;
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, items));
    }

    @Override
    public void setSelection(int position) {
        setSelection(position, false);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        chosen = position >= 0 && position < items.size() ? position : -1;
        if (chosen >= 0) {
            super.setSelection(chosen, animate);
        }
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
    public Object getSelectedItem() {
        return chosen >= 0 ? items.get(chosen) : null;
    }

    public void setErrorText(CharSequence text) {
        errorText = text;
    }
}

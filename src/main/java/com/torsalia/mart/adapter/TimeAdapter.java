/*
 * Feeds a wheel picker with plain strings from an internal list, which is filled by addItems and
 * emptied by clear. The item count, cell text and getItem all read that list, and getItem writes
 * the text into tvName after the superclass builds or reuses the cell.
 */
package com.torsalia.mart.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsalia.mart.R;
import com.torsalia.wheel.widget.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class TimeAdapter extends AbstractWheelTextAdapter {

    private List<String> _items = new ArrayList<String>();

    public TimeAdapter(Context context) {
        super(context, R.layout.item_time, 0);
        setItemTextResource(R.id.tvName);
    }

    public void addItems(List<String> items) {
        _items.addAll(items);
    }

    public void clear() {
        _items.clear();
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        // The superclass supplies the cell; the string is written into tvName directly.
        View view = super.getItem(index, cachedView, parent);
        TextView tvName = view.findViewById(R.id.tvName);
        tvName.setText(getItemText(index).toString());
        return view;
    }

    @Override
    public int getItemsCount() {
        return _items.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        // An index outside the list throws; there is no empty-list fallback here, unlike
        // ScopeAdapter.
        return _items.get(index);
    }
}

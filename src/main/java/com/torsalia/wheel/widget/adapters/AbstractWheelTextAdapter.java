package com.torsalia.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose rows are inflated from a layout; the text goes into the view with the text
 * resource id, or into the row itself when that id is 0.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    private LayoutInflater _inflater;
    private int _itemResourceId;
    private int _itemTextResourceId;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        _inflater = LayoutInflater.from(context);
        _itemResourceId = itemResource;
        _itemTextResourceId = itemTextResource;
    }

    protected abstract CharSequence getItemText(int index);

    public void setItemTextResource(int itemTextResourceId) {
        _itemTextResourceId = itemTextResourceId;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            convertView = _inflater.inflate(_itemResourceId, parent, false);
        }
        View textView = _itemTextResourceId == 0 ? convertView : convertView.findViewById(_itemTextResourceId);
        if (textView instanceof TextView) {
            ((TextView) textView).setText(getItemText(index));
        }
        return convertView;
    }
}

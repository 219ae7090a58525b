/*
 * Feeds a wheel picker with the names of ScopeBean entries kept in an internal list, which is
 * filled by addItems and emptied by clear. The item count and cell text both read that list.
 * getItemByIndex returns a blank bean with an empty Items list when the list is empty, so
 * getFirstItem does not throw on an empty wheel.
 */
package com.torsalia.mart.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsalia.bean.ScopeBean;
import com.torsalia.mart.R;
import com.torsalia.wheel.widget.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class ScopeAdapter extends AbstractWheelTextAdapter {

    private List<ScopeBean> _items = new ArrayList<ScopeBean>();


    public ScopeAdapter(Context context) {
        super(context, R.layout.item_scope, 0);
        setItemTextResource(R.id.tvName);
    }

    public void addItems(List<ScopeBean> items) {
        _items.addAll(items);
    }

    public void clear() {
        _items.clear();
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        // The superclass builds or reuses the cell; the name is then written again into tvName
        // directly.
        View view = super.getItem(index, cachedView, parent);
        TextView tvName = view.findViewById(R.id.tvName);
        tvName.setText(getItemText(index).toString());
        return view;
    }

    @Override
    public int getItemsCount() {
        return _items.size();
    }

    public ScopeBean getFirstItem() {
        return getItemByIndex(0);
    }

    /**
     * Only the empty case is guarded. When items exist, an out-of-range idx still throws. When the
     * list is empty, any idx returns a new ScopeBean with an empty Items list.
     */
    public ScopeBean getItemByIndex(int idx) {
        ScopeBean bean;

        if(_items.size() > 0)
            bean = _items.get(idx);
        else {
            bean = new ScopeBean();
            bean.Items = new ArrayList<>();
        }

        return bean;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // Throws for an index outside the list.
        return _items.get(index).Name;
    }
}

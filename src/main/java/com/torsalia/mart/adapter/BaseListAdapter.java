/*
 * Base for list adapters: subclasses give a row layout and bind one item to its ViewHolder, and
 * getView joins the two for each position. The items live in the adapter's own list, filled
 * through addItems.
 */
package com.torsalia.mart.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over its own copy of the items; rows are made and recycled through ViewHolder.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    /**
     * The adapter's own list, so the caller's list object is not kept; the elements themselves are
     * shared.
     */
    protected List<T> items = new ArrayList<T>();

    public BaseListAdapter(Context context, List<T> list) {
        this.context = context;
        // Goes through addItems, so a null list starts the adapter empty.
        addItems(list);
    }

    public abstract int getLayoutId();

    public abstract void bindView(ViewHolder viewHolder, int position, T item);

    public Context getContext() {
        return context;
    }

    public void clear() {
        // Does not notify the view; callers call notifyDataSetChanged after changing items.
        items.clear();
    }

    /**
     * A null list adds nothing.
     */
    public void addItems(List<T> list) {
        if (list != null) {
            items.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is passed along so a recycled row can be reused instead of inflated.
        ViewHolder viewHolder = ViewHolder.get(context, convertView, getLayoutId());
        bindView(viewHolder, position, getItem(position));
        return viewHolder.getConvertView();
    }
}

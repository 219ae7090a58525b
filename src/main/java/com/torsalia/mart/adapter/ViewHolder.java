/*
 * Inflates an item layout once, stores itself in the root view's tag, and caches child views by id
 * in a SparseArray. Later binds get the holder back from a recycled row through get, which skips
 * repeated view searches.
 */
package com.torsalia.mart.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

public class ViewHolder {

    private View convertView;
    private SparseArray<View> views;

    public ViewHolder(Context context, int layoutId) {

        views = new SparseArray<View>();
        // Inflating with a null parent means the root is not attached and its layout params are
        // not read from a parent.
        convertView = LayoutInflater.from(context).inflate(layoutId, null);
        convertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, int layoutId) {

        // A non-null convertView must have been built by this class, since its tag is cast back to
        // ViewHolder.
        return (convertView == null) ? new ViewHolder(context, layoutId) : (ViewHolder) convertView.getTag();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {

        View view = views.get(id);

        // On a cache miss the tree is searched once; an id that is not found caches null and is
        // searched again on the next call.
        if(view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }

        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // at the caller's assignment.
        return (T) view;
    }

    public View getConvertView() {
        return convertView;
    }
}

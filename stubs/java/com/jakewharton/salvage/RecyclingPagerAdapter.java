// Stands in for salvage's RecyclingPagerAdapter: a PagerAdapter that hands getView a recycled page of the same view type.
package com.jakewharton.salvage;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class RecyclingPagerAdapter extends PagerAdapter {
    private final SparseArray<ArrayList<View>> scrap = new SparseArray<ArrayList<View>>();

    public abstract View getView(int position, View convertView, ViewGroup container);

    public int getItemViewType(int position) {
        return 0;
    }

    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ArrayList<View> pool = scrap.get(getItemViewType(position));
        View convertView = pool == null || pool.isEmpty() ? null : pool.remove(pool.size() - 1);
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        int type = getItemViewType(position);
        ArrayList<View> pool = scrap.get(type);
        if (pool == null) {
            pool = new ArrayList<View>();
            scrap.put(type, pool);
        }
        pool.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

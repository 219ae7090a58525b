/*
 * Pager adapter over a fixed list of views. Each view is attached when the pager asks for its page
 * and removed when the page is dropped, and the view itself serves as the page key.
 */
package com.torsalia.mart.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages are the given views, in order.
 */
public class MyPagerAdapter extends PagerAdapter {

    private List<View> _views;

    public MyPagerAdapter(List<View> views) {
        // Keeps the caller's list itself; the pager learns of changes only through
        // notifyDataSetChanged.
        _views = views;
    }

    @Override
    public int getCount() {
        return _views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view as the key, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = _views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

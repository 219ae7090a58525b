/*
 * Pages through image URLs with view recycling. Each page is inflated once, its holder is stored
 * in the view's tag, and its image is loaded by URL through BitmapUtils with the advert
 * placeholder. The URL list is the caller's own list, so addItem, addItems and clear change that
 * same list. The click listener is attached only when a page is first inflated.
 */
package com.torsalia.mart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jakewharton.salvage.RecyclingPagerAdapter;
import com.lidroid.xutils.BitmapUtils;
import com.torsalia.BaseApplication;
import com.torsalia.mart.R;

import java.util.ArrayList;
import java.util.List;

public class ThumbAdapter extends RecyclingPagerAdapter {

    Context _ctx;
    final LayoutInflater inflater;
    final BitmapUtils _bitmapUtils;
    List<String> _items;
    View.OnClickListener _listener;

    public ThumbAdapter(Context context, ArrayList<String> urls) {

        _ctx = context;
        inflater = LayoutInflater.from(_ctx);
        _bitmapUtils = BaseApplication.getDisplay(_ctx, R.drawable.ic_no_advert);
        // Keeps a reference to the caller's list, not a copy, so changes on either side show up in
        // both.
        _items = urls;
    }

    /**
     * Must be set before pages are created, because getView attaches the listener only at
     * inflation; pages inflated earlier keep no listener.
     */
    public void setListener(View.OnClickListener listener) {
        _listener = listener;
    }

    public void addItem(String item) {
        _items.add(item);
    }

    public void addItems(List<String> items) {
        _items.addAll(items);
    }

    public String  getItem(int idx) {
        return _items.get(idx);
    }

    public void clear() {
        _items.clear();
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        ViewHolder holder;

        if (view != null) {
            // A recycled page reuses the holder stored in its tag at inflation.
            holder = (ViewHolder) view.getTag();
        } else {
            view = inflater.inflate(R.layout.page_thumb, container, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
            if(_listener != null) {
                holder.imageView.setOnClickListener(_listener);
            }
        }
        // Loads the URL on every call, including for recycled pages, so a page never keeps a
        // previous page's image as its target.
        _bitmapUtils.display(holder.imageView, _items.get(position));
        return view;
    }

    @Override
    public int getCount() {
        return _items.size();
    }

    private static class ViewHolder {

        final ImageView imageView;

        public ViewHolder(View view) {
            imageView = view.findViewById(R.id.iv);
        }
    }

}

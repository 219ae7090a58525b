/*
 * Supplies advert image pages to a recycling view pager. Each page inflates page_ad, and its
 * ImageView loads the advert's ImageUrl through a BitmapUtils set up with the ic_no_advert
 * drawable. The list passed to the constructor is kept by reference, so the add and clear methods
 * change the caller's list as well, and none of them notifies the pager.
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
import com.torsalia.bean.AdvertBean;
import com.torsalia.mart.R;

import java.util.ArrayList;
import java.util.List;

/** 广告图片适配器 */
public class AdvertAdapter extends RecyclingPagerAdapter {

    Context _ctx;
    List<AdvertBean> _items;
    final BitmapUtils _bitmapUtils;
    final LayoutInflater inflater;
    View.OnClickListener _listener;

    public AdvertAdapter(Context context, ArrayList<AdvertBean> adverts) {
        _ctx = context;
        inflater = LayoutInflater.from(_ctx);
        _bitmapUtils = BaseApplication.getDisplay(_ctx, R.drawable.ic_no_advert);
        _items = adverts;
    }

    /**
     * Only views inflated after this call get the listener, because getView attaches it only on
     * first inflation; recycled views keep whatever listener they already had.
     */
    public void setListener(View.OnClickListener listener) {
        _listener = listener;
    }

    public void addItem(AdvertBean bean) {
        _items.add(bean);
    }

    public void addItems(List<AdvertBean> items) {
        _items.addAll(items);
    }

    public AdvertBean getItem(int idx) {
        return _items.get(idx);
    }

    public void clear() {
        _items.clear();
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        ViewHolder holder;
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = inflater.inflate(R.layout.page_ad, container, false);
            holder = new ViewHolder(view);
            view.setTag(holder);

            if (_listener != null) {
                holder.imageView.setOnClickListener(_listener);
            }
        }

        AdvertBean bean = _items.get(position);

        // All pages share one click listener, so the advert's Tag on the image view is what tells
        // the pages apart.
        holder.imageView.setTag(bean.Tag);
        _bitmapUtils.display(holder.imageView, bean.ImageUrl);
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

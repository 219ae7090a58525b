/*
 * Feeds a view pager with banner images that wrap around: the pager sees a huge page count, and
 * each position is mapped back onto the banner list by modulo. instantiateItem inflates
 * banner_img, loads CoverImg, tags the page with its pager position and wires clicks to a
 * BannerClick callback. destroyItem finds pages by that tag to remove them.
 */
package com.torsalia.mart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.torsalia.BaseApplication;
import com.torsalia.bean.Banner;
import com.torsalia.mart.R;
import com.torsalia.utils.XLog;

import java.util.List;

public class BannerPagerAdapter extends BasePagerAdapter {

    private BitmapUtils _bitmapUtils;
    private LayoutInflater inflater;
    private List<Banner> banners;
    private BannerClick mBannerClick;

    public BannerPagerAdapter(List<Banner> banners, Context context) {
        this.banners = banners;
        // With a null context, inflater and _bitmapUtils stay null and instantiateItem cannot be
        // used.
        if (context != null) {
            inflater = LayoutInflater.from(context);
            _bitmapUtils = BaseApplication.getDisplay(context,
                    R.color.main_img_bg);
        }
    }

    @Override
    public int getCount() {
        // A single banner gives one page; any other size, zero included, gives Integer.MAX_VALUE,
        // so swiping seems endless.
        return getRealCount() == 1 ? 1 : Integer.MAX_VALUE;
    }

    @Override
    public int getRealCount() {
        return banners == null ? 0 : banners.size();
    }

    public Banner getItem(int position) {
        return banners == null ? null : banners.get(position);
    }

    public void setBannerClick(BannerClick mBannerClick) {
        this.mBannerClick = mBannerClick;
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        View v = inflater.inflate(R.layout.banner_img, null);
        ImageView view = v.findViewById(R.id.iv);
        if (banners.size() != 0) {
            // The pager position maps to a banner by modulo: with 3 banners, pager position 7
            // gives 7 % 3 = 1, the second banner.
            Banner banner = getItem(position % banners.size());
            if (banner != null) {
                _bitmapUtils.display(view, banner.CoverImg);
            }
            container.addView(v);
            // The Integer position tag is the key destroyItem matches on, while the image view
            // carries the Banner itself.
            v.setTag(position);
            view.setTag(banner);
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    XLog.e("banner view click");
                    if (mBannerClick != null) {
                        // The callback gets the index in the banner list, not the pager position.
                        mBannerClick.click(position % banners.size());
                    }
                }
            });
        }

        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        int count = container.getChildCount();
        View v;
        // Scans every child and removes each one whose Integer tag equals position.
        for (int i = 0; i < count; i++) {
            v = container.getChildAt(i);
            if (v != null && v.getTag() != null
                    && v.getTag() instanceof Integer
                    && (Integer) v.getTag() == position) {
                if (v instanceof ImageView) {
                    ((ImageView) v).setImageBitmap(null);
                }
                container.removeView(v);
            }
        }
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageBitmap(null);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface BannerClick {
        void click(int position);
    }

}

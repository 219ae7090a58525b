// Stands in for imbryk's LoopViewPager: a ViewPager whose pages wrap around; the adapter, positions and listener it shows are the real ones.
package com.imbryk.viewPager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class LoopViewPager extends ViewPager {
    private PagerAdapter adapter;
    private OnPageChangeListener outer;

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new OnPageChangeListener() {
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                int real = toReal(position);
                if (outer != null) {
                    if (real == realCount() - 1 && offset > 0) {
                        outer.onPageScrolled(offset > 0.5f ? 0 : real, 0, 0);
                    } else {
                        outer.onPageScrolled(real, offset, offsetPixels);
                    }
                }
            }

            public void onPageSelected(int position) {
                if (outer != null && position > 0 && position <= realCount()) {
                    outer.onPageSelected(position - 1);
                }
            }

            public void onPageScrollStateChanged(int state) {
                int item = LoopViewPager.super.getCurrentItem();
                if (state == SCROLL_STATE_IDLE && adapter != null && (item == 0 || item == realCount() + 1)) {
                    LoopViewPager.super.setCurrentItem(toReal(item) + 1, false);
                }
                if (outer != null) {
                    outer.onPageScrollStateChanged(state);
                }
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter == null ? null : new LoopAdapter());
        super.setCurrentItem(1, false);
    }

    @Override
    public PagerAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item + 1, smoothScroll);
    }

    @Override
    public int getCurrentItem() {
        return toReal(super.getCurrentItem());
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        outer = listener;
    }

    private int realCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private int toReal(int position) {
        int count = realCount();
        return count == 0 ? 0 : ((position - 1) % count + count) % count;
    }

    private class LoopAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            int count = realCount();
            return count == 0 ? 0 : count + 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return adapter.instantiateItem(container, toReal(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            adapter.destroyItem(container, toReal(position), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return adapter.isViewFromObject(view, object);
        }
    }
}

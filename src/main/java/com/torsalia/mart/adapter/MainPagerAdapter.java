/*
 * Serves a fixed list of BaseView panels to a pager with no wrap-around: the real and reported
 * page counts are both the list size.
 */
package com.torsalia.mart.adapter;

import com.torsalia.view.BaseView;

import java.util.List;

/** 主页面板适配器 */
public class MainPagerAdapter extends BasePagerAdapter {

    List<BaseView> _list;

    public MainPagerAdapter(List<BaseView> items) {
        _list = items;
    }

    @Override
    public int getRealCount() {
        return _list.size();
    }

    @Override
    public int getCount() {
        return _list.size();
    }

    public BaseView getItem (int position) {
        return _list.get(position);
    }

}

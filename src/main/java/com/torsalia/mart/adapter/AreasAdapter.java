/*
 * Binds area names into item_area rows and forwards row clicks to the hosting AreaListActivity
 * with the tapped AreaBean.
 */
package com.torsalia.mart.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.torsalia.bean.AreaBean;
import com.torsalia.mart.R;
import com.torsalia.mart.activity.AreaListActivity;

import java.util.List;

/** 地区列表 */
public class AreasAdapter extends BaseListAdapter<AreaBean> {

    public AreasAdapter(Activity aty, List<AreaBean> list) {
        super(aty, list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_area;
    }

    @Override
    public void bindView(ViewHolder viewHolder, int idx, AreaBean bean) {
        TextView tvName = viewHolder.findViewById(R.id.tvName);
        tvName.setText(bean.AreaName);
        AreaClickListener listener = new AreaClickListener(viewHolder, bean);
        // A new listener is made on every bind, so a click stays tied to the bean this recycled
        // row now shows rather than an earlier one.
        viewHolder.getConvertView().setOnClickListener(listener);
    }

    class AreaClickListener implements View.OnClickListener {
        private AreaBean _bean;
        private ViewHolder _holder;

        public AreaClickListener(ViewHolder holder, AreaBean bean) {
            this._bean = bean;
            this._holder = holder;
        }

        @Override
        public void onClick(View vw) {
            // The activity is told only when the clicked view's id is rlRow, and context must be
            // an AreaListActivity or the cast throws.
            switch (vw.getId()) {
                case R.id.rlRow:
                    ((AreaListActivity) context).onClickItem(_bean);
                    break;
            }
        }
    }

}

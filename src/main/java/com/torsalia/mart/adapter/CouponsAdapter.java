/*
 * Lists coupons in item_coupon_row rows, showing the validity date, days left, value title and
 * name. A tapped coupon's bean is passed to the hosting CouponListActivity.
 */
package com.torsalia.mart.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torsalia.bean.CouponBean;
import com.torsalia.mart.R;
import com.torsalia.mart.activity.CouponListActivity;

import java.util.List;

/** 优惠券列表 */
public class CouponsAdapter extends BaseListAdapter<CouponBean> {

    public CouponsAdapter (Context ctx, List<CouponBean> list) {
        super(ctx, list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_coupon_row;
    }

    @Override
    public void bindView(ViewHolder viewHolder, int position, CouponBean bean) {
        TextView tvDayLeft = viewHolder.findViewById(R.id.tvDayLeft);
        TextView tvValidDate = viewHolder.findViewById(R.id.tvValidDate);
        TextView tvValue = viewHolder.findViewById(R.id.tvValue);
        TextView tvName = viewHolder.findViewById(R.id.tvName);

        tvValidDate.setText(bean.ValidDate());
        // The days left are wrapped in a fixed label, so a DayLeft of 3 shows as 剩余3天.
        tvDayLeft.setText("剩余" + bean.DayLeft() + "天");
        tvValue.setText(bean.CouponTitle());
        tvName.setText(bean.CouponName());

        CouponClickListener listener = new CouponClickListener(viewHolder, bean);
        // The listener is rebuilt on every bind, so a recycled row reports the coupon it now
        // shows.
        viewHolder.getConvertView().setOnClickListener(listener);
    }

    class CouponClickListener implements View.OnClickListener {
        private CouponBean _bean;
        private ViewHolder _holder;

        public CouponClickListener(ViewHolder holder, CouponBean bean) {
            this._bean = bean;
            this._holder = holder;
        }

        /**
         * Any click on the row reaches the activity, and context must be a CouponListActivity or
         * the cast throws.
         */
        @Override
        public void onClick(View vw) {
            ((CouponListActivity)context).clickItemWithBean(_bean);
        }
    }


}

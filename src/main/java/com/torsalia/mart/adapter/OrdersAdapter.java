/*
 * Binds each OrderBean to an order-list row showing its date, status, a multi-line goods summary,
 * the real price, and the store's thumbnail and name. Every bind creates a fresh
 * OrderClickListener that holds the row's bean. A tap on the content area serialises that order to
 * JSON and opens the detail screen. A tap on cancel shows a confirm dialog, and confirming asks
 * the hosting OrderListActivity to cancel the order. removeByOrderId lets the host drop an order
 * from the backing list.
 */
package com.torsalia.mart.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lidroid.xutils.BitmapUtils;
import com.torsalia.BaseApplication;
import com.torsalia.bean.GoodsItemBean;
import com.torsalia.bean.OrderBean;
import com.torsalia.mart.R;
import com.torsalia.mart.activity.BaseActivity;
import com.torsalia.mart.activity.OrderDetailActivity;
import com.torsalia.mart.activity.OrderListActivity;
import com.torsalia.utils.GsonUtil;
import com.torsalia.utils.Utils;

import java.util.List;

public class OrdersAdapter extends BaseListAdapter<OrderBean> {
    /**
     * Created on the first bind that has store info, with the no-photo placeholder, and then
     * reused for every later row.
     */
    BitmapUtils _bitmapUtils;

    public OrdersAdapter(Context ctx, List<OrderBean> list) {
        super(ctx, list);
    }

    /**
     * Removes only the first order whose Id matches oid, ignoring case; the break right after
     * remove stops the for-each from continuing over the changed list. A null oid throws, and the
     * list view is not notified here.
     */
    public void removeByOrderId(String oid) {
        for (OrderBean bean : items) {
            if (oid.equalsIgnoreCase(bean.Id)) {
                items.remove(bean);
                break;
            }
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_order_list;
    }


    @Override
    public void bindView(ViewHolder viewHolder, int position, OrderBean bean) {
        TextView tvDate = viewHolder.findViewById(R.id.tvDate);
        TextView tvDriver = viewHolder.findViewById(R.id.tvDriver);
        TextView tvStatus = viewHolder.findViewById(R.id.tvStatus);
        TextView tvCancel = viewHolder.findViewById(R.id.btnCancel);
        View botSep = viewHolder.findViewById(R.id.botSep);
        View vName = viewHolder.findViewById(R.id.vName);
        View vPrice = viewHolder.findViewById(R.id.vPrice);
        View lyContent = viewHolder.findViewById(R.id.lyContent);
        View lyComment = viewHolder.findViewById(R.id.lyComment);
        View lyAction = viewHolder.findViewById(R.id.lyAction);
        TextView btnActionLeft = viewHolder.findViewById(R.id.btnActionLeft);
        TextView btnAction = viewHolder.findViewById(R.id.btnAction);
        ImageView imgAvatar = viewHolder.findViewById(R.id.imgAvatar);
        // A new listener per bind, so clicks always act on the bean now shown in this row rather
        // than one left from before the row was recycled.
        OrderClickListener listener = new OrderClickListener(viewHolder, bean);

        lyContent.setOnClickListener(listener);
        tvCancel.setOnClickListener(listener);

        tvDate.setText(bean.AddedDateText());
        tvStatus.setText(bean.StatusDesc);

        // Built as "Name xNumber" lines joined by newlines with no trailing one: two items give
        // "Milk x2\nBread x1". It stays empty when there is no store info or no item list.
        String strName = "";
        if(bean.SuperMartInfo != null && bean.SuperMartInfo.Items != null) {

            int len = bean.SuperMartInfo.Items.size();

            for(int k = 0; k < len; k++) {
                GoodsItemBean item = bean.SuperMartInfo.Items.get(k);
                strName += item.Name + " x" + item.Number;
                if(k < len - 1) {
                    strName += "\n";
                }
            }
        }

        // The cancel button replaces the status label only when Status is "1" and StatusDesc does
        // not contain "付款"; otherwise the label shows and the button hides. Both branches set both
        // views, so a recycled row never keeps stale visibility.
        if(bean.Status.equals("1") && !bean.StatusDesc.contains("付款")) {
            tvCancel.setVisibility(View.VISIBLE);
            tvStatus.setVisibility(View.GONE);
        }
        else {
            tvCancel.setVisibility(View.GONE);
            tvStatus.setVisibility(View.VISIBLE);
        }

        initRow(vName, "商品", strName);
        initRow(vPrice, "价格", Utils.formatMoney(bean.RealPrice));

        // Tags carry the row position, e.g. "detail3" for the fourth row.
        lyContent.setTag("detail" + position);
        btnActionLeft.setVisibility(View.GONE);
        btnAction.setVisibility(View.VISIBLE);
        lyComment.setVisibility(View.GONE);


        // The action bar and comment area are hidden on every bind, so the button visibility set
        // just above has no visible effect while they stay hidden.
        lyAction.setClickable(false);
        lyAction.setTag("review_comment" + position);
        lyAction.setVisibility(View.GONE);

        if(bean.SuperMartInfo != null) {
            String imgSmall = bean.SuperMartInfo.SuperMart.ThumbUrl;

            if (_bitmapUtils == null) {
                _bitmapUtils = BaseApplication.getDisplay(this.getContext(), R.drawable.ic_no_photo);
            }
            // A null or empty thumbnail URL shows the placeholder directly instead of starting a
            // load, which also replaces an image left by a recycled row.
            if (Utils.textIsNull(imgSmall)) {
                imgAvatar.setImageResource(R.drawable.ic_no_photo);
            } else {
                _bitmapUtils.display(imgAvatar, imgSmall);
            }

            tvDriver.setText(bean.SuperMartInfo.SuperMart.Name);
        } else {
            // A recycled row would keep the previous order's store otherwise.
            imgAvatar.setImageResource(R.drawable.ic_no_photo);
            tvDriver.setText("");
        }

        // Only the last row shows the bottom separator: with 5 orders, only position 4 does.
        botSep.setVisibility((position == getCount() - 1) ? View.VISIBLE : View.GONE);
    }


    /**
     * Both rows reuse the same sub-layout ids tvTitle and tvContent, so the lookup is scoped to
     * the given row view rather than the whole item.
     */
    private void initRow(View vw, String title, String val) {
        TextView tvTitle = ButterKnife.findById(vw, R.id.tvTitle);
        tvTitle.setText(title);
        TextView tvContent = ButterKnife.findById(vw, R.id.tvContent);
        tvContent.setText(val);
    }

    /**
     * Serves both as the row's click handler and as the dialog's confirm callback, so confirming
     * cancels the same bean that was tapped.
     */
    class OrderClickListener implements View.OnClickListener, SweetAlertDialog.OnAlertConfirmListener {

        private OrderBean _bean;
        private ViewHolder _holder;


        public OrderClickListener(ViewHolder holder, OrderBean bean) {
            _bean = bean;
            _holder = holder;
        }

        @Override
        public void onConfirm(String tag) {
            ((OrderListActivity)getContext()).cancelOrder(_bean);
        }

        @Override
        public void onClick(View vw) {
            switch (vw.getId()) {
                case R.id.lyContent:
                    // The whole order travels to the detail screen as JSON under the bundle key
                    // "json".
                    String strJson = GsonUtil.Bean2Json(_bean);
                    Bundle bundle = new Bundle();
                    bundle.putString("json", strJson);
                    ((BaseActivity)getContext()).startAty(OrderDetailActivity.class, bundle, false);
                    break;

                case R.id.btnCancel:
                    ((BaseActivity)getContext()).showAlertDialog("是否确定要取消这个订单？", "确定", "取消", this);
                    break;

                default:
                    break;
            }
        }
    }
}

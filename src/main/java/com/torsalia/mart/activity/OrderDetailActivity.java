/*
 * Shows one order, read-only, from the JSON string passed in the "json" extra. getIntentData
 * parses that string into _orderData and then calls initViews. initViews fills header and labelled
 * rows inside the lyContent and lyDriver containers through initHeader, initItem and initImage.
 * Each row is an included view under a known id, with its own tvTitle and either a tvContent or an
 * img child. The driver section is hidden when the order has no driver phone.
 */
package com.torsalia.mart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lidroid.xutils.BitmapUtils;
import com.torsalia.BaseApplication;
import com.torsalia.bean.GoodsItemBean;
import com.torsalia.bean.OrderBean;
import com.torsalia.mart.R;
import com.torsalia.utils.GsonUtil;
import com.torsalia.utils.Utils;

public class OrderDetailActivity extends BaseActivity
{
    @Bind(R.id.lyContent)
    View lyContent;

    @Bind(R.id.lyDriver)
    View lyDriver;

    /**
     * The order being shown. initViews does nothing while this is null, for example when the
     * intent carried no extras.
     */
    OrderBean _orderData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.aty_order_detail;
    }

    @Override
    public void getIntentData(Intent intent) {
        // Views are filled only when extras are present. Without extras the screen keeps its
        // layout defaults.
        if (null != intent.getExtras()) {
            String strJson = intent.getStringExtra("json");
            _orderData = GsonUtil.Json2Bean(strJson, OrderBean.class);

            // initViews reads the bound lyContent and lyDriver fields, so binding must already
            // have happened when this runs.
            initViews();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initViews() {
        if (null != _orderData) {
            // Headers look their container up by id through the activity. Item rows below are
            // given the bound container view instead. Both paths reach the same containers.
            initHeader(R.id.lyContent, R.id.vHeaderOrder, R.drawable.ic_order_detail, "订单详情");
            initHeader(R.id.lyContent, R.id.vHeaderPrice, R.drawable.ic_balance, "费用详情");

            initHeader(R.id.lyDriver, R.id.vHeaderDriver, R.drawable.ic_truck, "配送详情");

            initItem(lyContent, R.id.vEnd, "收货地址", _orderData.EndFullName());
            initItem(lyContent, R.id.vPhone, "收货电话", _orderData.VendorPhone);
            initItem(lyContent, R.id.vDate, "下单时间", _orderData.AddedDateText());

            // Builds one line per item, in list order, as "name xN", joined by newlines with no
            // trailing newline. For example, items Rice (2) and Tea (1) give "Rice x2\nTea x1".
            // With no shop info or no item list, the string stays empty and the goods row shows
            // empty text.
            String strName = "";
            if (_orderData.SuperMartInfo != null && _orderData.SuperMartInfo.Items != null) {
                // The shop row is filled only when the item list exists. Otherwise it keeps its
                // layout default.
                initItem(lyContent, R.id.vStart, "发货店铺", _orderData.SuperMartInfo.SuperMart.Name);

                int len = _orderData.SuperMartInfo.Items.size();
                for (int k = 0; k < len; ++k) {
                    GoodsItemBean item = _orderData.SuperMartInfo.Items.get(k);
                    strName += item.Name + " x" + item.Number;
                    if (k < len - 1) strName += "\n";
                }
            }
            initItem(lyContent, R.id.vStatus, "订单状态", _orderData.StatusDesc);
            initItem(lyContent, R.id.vPayMethod, "支付方式", _orderData.PayMethodText());

            initItem(lyContent, R.id.vNote, "配送备注", _orderData.Note);
            initItem(lyContent, R.id.vName, "商品名称", strName);
            initItem(lyContent, R.id.vPrice, "商品金额", Utils.formatMoney(_orderData.Price));
            initItem(lyContent, R.id.vRealPrice, "应付金额", Utils.formatMoney(_orderData.RealPrice));

            // The discount is the goods amount minus the payable amount, both parsed as floats.
            // For example, Price "30" and RealPrice "25.5" give 4.5, which is formatted and shown
            // with a leading minus sign.
            Float discount = Float.parseFloat(_orderData.Price) - Float.parseFloat(_orderData.RealPrice);
            initItem(lyContent, R.id.vDiscountPrice, "折扣优惠", "-" + Utils.formatMoney("" + discount));

            initItem(lyDriver, R.id.vDriverName, "车主姓名", _orderData.DriverName);
            initItem(lyDriver, R.id.vDriverPhone, "联系电话", _orderData.DriverPhone);
            initImage(lyDriver, R.id.vDriverImage, "车主头像", _orderData.DriverPicSmall);

            // The driver rows are filled either way. The whole section is hidden when
            // Utils.textIsNull reports an empty DriverPhone.
            lyDriver.setVisibility(Utils.textIsNull(_orderData.DriverPhone) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Titles the header view viewId inside containerId. Only a positive iconId sets the icon, so
     * zero leaves the layout's icon unchanged.
     */
    private void initHeader(int containerId, int viewId, int iconId, String title) {
        View container = ButterKnife.findById(this, containerId);
        View vw = ButterKnife.findById(container, viewId);

        TextView tvTitle = ButterKnife.findById(vw, R.id.tvTitle);
        tvTitle.setText(title);

        if (iconId > 0) {
            ImageView ico = ButterKnife.findById(vw, R.id.icon);
            ico.setImageResource(iconId);
        }
    }

    /**
     * Always sets the title, but sets content only when the row has a tvContent child. Autolinking
     * for the vPhone row is set before setText, because TextView applies the mask when text is
     * set.
     */
    private void initItem(View vContainer, int viewId, String title, String val) {

        View vw = ButterKnife.findById(vContainer, viewId);

        TextView tvTitle = ButterKnife.findById(vw, R.id.tvTitle);
        tvTitle.setText(title);

        TextView tvContent = ButterKnife.findById(vw, R.id.tvContent);
        if (tvContent != null) {
            if (viewId == R.id.vPhone) {
                tvContent.setAutoLinkMask(Linkify.PHONE_NUMBERS);
            }
            tvContent.setText(val);
        }
    }

    /**
     * With a non-empty URL, the image loads through the BitmapUtils returned by
     * BaseApplication.getDisplay, which is handed imgDefault. Otherwise imgDefault is set
     * directly. The driver image row defaults to an avatar drawable, and any other row to a
     * no-photo drawable.
     */
    private void initImage(View vContainer, int viewId, String title, String imgUrl) {
        View vw = ButterKnife.findById(vContainer, viewId);
        TextView tvTitle = ButterKnife.findById(vw, R.id.tvTitle);
        tvTitle.setText(title);

        ImageView imgGood = ButterKnife.findById(vw, R.id.img);
        int imgDefault = (viewId == R.id.vDriverImage) ? R.drawable.avatar_default : R.drawable.ic_no_photo;

        if (imgGood != null && !Utils.textIsNull(imgUrl)) {
            BitmapUtils bUtil = BaseApplication.getDisplay(this, imgDefault);
            bUtil.display(imgGood, imgUrl);
        }
        else {
            imgGood.setImageResource(imgDefault);
        }
    }

    /**
     * Wired to the back button by the view binder. It only finishes this activity.
     */
    @OnClick(R.id.btnBack)
    void clickBack() {
        finish();
    }
}

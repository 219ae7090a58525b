/*
 * Shows a checkout screen for the cart held by the application object and submits it as an order.
 * The user picks an address, a payment method, an optional coupon, a note and a delivery time. On
 * confirmation it posts either a cash order or a prepay request. A prepay reply hands off to the
 * WeChat or Alipay SDK, and then a pay-done broadcast or the Alipay result triggers a
 * payment-status query. A successful status clears the cart. The fields _payType, _couponId and
 * _couponReward are shared by the price display, the pay-row handling and the order that gets
 * posted.
 */
package com.torsalia.mart.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.BitmapUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.torsalia.BaseApplication;
import com.torsalia.bean.AddressBean;
import com.torsalia.bean.AppBean;
import com.torsalia.bean.CartResult;
import com.torsalia.bean.CouponBean;
import com.torsalia.bean.PayResult;
import com.torsalia.bean.PrePayBean;
import com.torsalia.bean.PrePayStatusBean;
import com.torsalia.bean.ProductBean;
import com.torsalia.mart.R;
import com.torsalia.mart.adapter.TimeAdapter;
import com.torsalia.mart.receiver.BaseBroadcastReceiver;
import com.torsalia.utils.Const;
import com.torsalia.utils.GsonUtil;
import com.torsalia.utils.HttpRequest;
import com.torsalia.utils.ResponseCallBack;
import com.torsalia.utils.UserUtils;
import com.torsalia.utils.Utils;
import com.torsalia.utils.XLog;
import com.torsalia.wheel.widget.OnWheelChangedListener;
import com.torsalia.wheel.widget.OnWheelScrollListener;
import com.torsalia.wheel.widget.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CheckoutActivity
		extends BaseActivity
		implements
		SweetAlertDialog.OnAlertConfirmListener,
		ResponseCallBack,
		View.OnClickListener,
		com.torsalia.wheel.widget.OnWheelScrollListener,
		com.torsalia.wheel.widget.OnWheelChangedListener {
	/**
	 * Set by the view binder during bind and set to null again in unbind.
	 */
	@Bind(R.id.checkoutBar)
	View _lyCheckoutBar;
	@Bind(R.id.cart)
	LinearLayout _cartContainer;
	@Bind(R.id.lyContent)
	View lyContent;
	@Bind(R.id.scrollView)
	ScrollView _scrollView;

	/**
	 * Looked up inside rows during init; resetLayout, resetPrice and resetAddress write to them
	 * later.
	 */
	TextView _tvAddress, _btnAddress, _tvAddress2, _tvAliSubtitle, _tvWXSubtitle, _tvNote;
	TextView _tvAmount, _tvFee, _tvDiscount, _tvTotal, _tvPayAmount;
	TextView _tvTime, _tvCoupon;

	BitmapUtils _bitmapUtils;
	LayoutInflater _layoutInflater;
	/**
	 * The three payment rows, tagged "alipay", "weixin" and "cash", which selectPayTypeByTag scans
	 * to keep exactly one radio checked.
	 */
	List<View> _payRows;
	AddressBean _addressBean;
	/**
	 * Starts as "weixin" to match the only row initialised as checked; any value except "cash" is
	 * posted as the prepay method.
	 */
	String _payType = "weixin";
	/**
	 * Holds the CatId from the prepay reply; checkPrePayStatus does nothing while it is empty, and
	 * clearCart empties it.
	 */
	String _payCatId = ""; // 预支付返回
	/**
	 * Empty means no coupon; resetPrice subtracts _couponReward only when both the id and the
	 * reward are non-empty.
	 */
	String _couponId = ""; // 优惠券
	String _couponReward = ""; // 优惠券金额

	private static final String AlertOfSuccess = "亲，下单成功\n请等待骑士送货上门\n\nO(∩_∩)O谢谢！";
	private static final String AlertOfCash = "在线支付才可以使用优惠券！";

	/**
	 * Reloaded from the application object on every resetLayout.
	 */
	CartResult _cartResult;
	int _lastCheckTS;
	BroadcastReceiver _receiver;

	@Override
	public int getLayoutId() {
		return R.layout.aty_checkout;
	}

	@Override
	public void getIntentData(Intent intent) {

	}

	@Override
	public void init() {
		_lastCheckTS = 0;

		// resetLayout runs from onResume and writes to the text views these three calls look up,
		// so all three must run first.
		initOrderInfo();
		initPayments();
		initAmount();

		// Registers for ACTION_PAY_DONE once; onDestroy unregisters.
		registerReceiver();
	}

	@OnClick(R.id.btnBack)
	void clickBack() {
		finish();
	}

	void initPayments() {
		// Weixin and Alipay in the app data may be null, in which case the subtitles keep the
		// fixed default text.
		AppBean appBean = BaseApplication.getInstance().getAppData();

		String wxTip = "推荐安装微信5.0以上版本使用";
		if (appBean.Weixin != null && appBean.Weixin.Title != null) {
			wxTip = appBean.Weixin.Title;
		}

		String aliTip = "推荐有支付宝账户的用户使用";
		if (appBean.Alipay != null && appBean.Alipay.Title != null) {
			aliTip = appBean.Alipay.Title;
		}

		_payRows = new ArrayList<>();
		// Only the WeChat row starts checked, which agrees with the initial _payType.
		View row = initPayRow(R.id.rowAliPay,
				R.drawable.ic_pay_alipay,
				"支付宝支付",
				aliTip,
				"alipay",
				false);
		_payRows.add(row);
		// The subtitle views are kept so that resetLayout can swap in discount text.
		_tvAliSubtitle = ButterKnife.findById(row, R.id.tvSubTitle);

		row = initPayRow(R.id.rowWXPay,
				R.drawable.ic_pay_weixin,
				"微信支付",
				wxTip,
				"weixin",
				true);
		_payRows.add(row);
		_tvWXSubtitle = ButterKnife.findById(row, R.id.tvSubTitle);

		// The cash row's subtitle view isn't stored, so nothing rewrites it.
		row = initPayRow(R.id.rowPay,
				R.drawable.ic_pay_cash,
				"货到付款",
				"现金支付不能使用优惠券",
				"cash",
				false);
		_payRows.add(row);
	}

	void initAmount() {
		_tvAmount = initOtherRow(R.id.rowAmount, "订单金额", "");
		_tvFee = initOtherRow(R.id.rowFee, "配送费用", "");
		_tvDiscount = initOtherRow(R.id.rowDiscount, "优惠折扣", "");
		_tvDiscount.setTextColor(getResources().getColor(R.color.price));
		_tvTotal = initOtherRow(R.id.rowTotal, "应付金额", "");
	}

	/**
	 * Fills one payment row inside the scroll view and makes its radio button non-clickable, so a
	 * selection only changes through the row's click and selectPayTypeByTag. The row tag is the
	 * pay type that onClick passes on. The row is returned with an unchecked cast to the caller's
	 * type.
	 */
	private <T extends View> T initPayRow(int rowId, int iconId, String title, String subtitle, String tag, boolean bChecked) {
		View row = ButterKnife.findById(_scrollView, rowId);
		ImageView payIcon = ButterKnife.findById(row, R.id.payIcon);
		payIcon.setImageResource(iconId);

		TextView tvTitle = ButterKnife.findById(row, R.id.tvTitle);
		tvTitle.setText(title);

		TextView tvSubTitle = ButterKnife.findById(row, R.id.tvSubTitle);
		tvSubTitle.setText(subtitle);

		RadioButton radio = ButterKnife.findById(row, R.id.radioBtn);
		radio.setChecked(bChecked);
		radio.setClickable(false);

		row.setTag(tag);
		row.setOnClickListener(this);

		return (T) row;
	}

	/**
	 * Returns the content TextView, not the row. The row itself gets this activity as click
	 * listener, so onClick can switch on the row id (rowTime, rowNote, rowCoupon).
	 */
	private <T extends View> T initOtherRow(int rowId, String title, String hint) {
		View row = ButterKnife.findById(_scrollView, rowId);

		TextView tvTitle = ButterKnife.findById(row, R.id.tvTitle);
		tvTitle.setText(title);

		TextView tvContent = ButterKnife.findById(row, R.id.tvContent);
		tvContent.setHint(hint);

		row.setOnClickListener(this);

		return (T) tvContent;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Re-reading the cart and address on every resume shows any changes made to them while
		// another screen was on top.
		resetLayout();
	}

	public void initOrderInfo() {
		_layoutInflater = LayoutInflater.from(this);

		if (_bitmapUtils == null)
			_bitmapUtils = BaseApplication.getDisplay(this, R.drawable.ic_no_photo);

		_tvPayAmount = ButterKnife.findById(_lyCheckoutBar, R.id.cartAmount);
		TextView btnSubmit = ButterKnife.findById(_lyCheckoutBar, R.id.btnAction);
		btnSubmit.setText("提交订单");
		btnSubmit.setOnClickListener(this);

		_tvAddress = ButterKnife.findById(lyContent, R.id.tvAddress);
		_tvAddress2 = ButterKnife.findById(lyContent, R.id.tvAddress2);
		_btnAddress = ButterKnife.findById(lyContent, R.id.btnAddress);
		resetAddress();

		_tvTime = initOtherRow(R.id.rowTime, "配送时间", "(选填)可选择配送时间");
		_tvNote = initOtherRow(R.id.rowNote, "配送备注", "(选填)可输入特殊要求");
		_tvCoupon = initOtherRow(R.id.rowCoupon, "优惠券", "未使用");
		_tvCoupon.setTextColor(getResources().getColor(R.color.price));
	}

	/**
	 * With a non-empty cart it redraws the list and totals and updates the payment subtitles. With
	 * an empty cart it hides the list and the bar and clears the note.
	 */
	public void resetLayout() {
		_cartResult = BaseApplication.getInstance().getCartResult();
		if (_cartResult.NumberInCart() > 0) {
			_scrollView.setVisibility(View.VISIBLE);

			resetCartList();

			_lyCheckoutBar.setVisibility(View.VISIBLE);

			XLog.e("_cartResult - " + GsonUtil.Bean2Json(_cartResult));

			AppBean appBean = BaseApplication.getInstance().getAppData();
			// A null Discount or one equal to "0" falls back to the default text; for example,
			// Discount "5" shows a red "5" inside the reduction message.
			if (appBean.Weixin != null && appBean.Weixin.Discount != null && !appBean.Weixin.Discount.equals("0"))
				_tvWXSubtitle.setText(Html.fromHtml("使用微信支付立减<font color=red>" + appBean.Weixin.Discount + "</font>元"));
			else
				_tvWXSubtitle.setText("推荐安装微信5.0以上版本使用");

			if (appBean.Alipay != null && appBean.Alipay.Discount != null && !appBean.Alipay.Discount.equals("0"))
				_tvAliSubtitle.setText(Html.fromHtml("使用支付宝支付立减<font color=red>" + appBean.Alipay.Discount + "</font>元"));
			else
				_tvAliSubtitle.setText("推荐有支付宝账户的用户使用");
		} else {
			_scrollView.setVisibility(View.GONE);
			_lyCheckoutBar.setVisibility(View.GONE);

			_tvNote.setText("");
		}
	}

	/**
	 * Rebuilds the product rows from scratch after sorting _cartResult.Products in place by
	 * ProductBean's natural order. Dividers go only between rows, so 3 products give 3 rows and 2
	 * lines. Totals and address are then refreshed.
	 */
	void resetCartList() {
		_cartContainer.removeAllViews();

		Collections.sort(_cartResult.Products);
		int iCount = _cartResult.Products.size();
		int idx = 0;
		for (ProductBean pBean : _cartResult.Products) {
			View row = _layoutInflater.inflate(R.layout.item_cart_product_list_brief, _cartContainer, false);

			TextView tvName = ButterKnife.findById(row, R.id.tvTitle);
			tvName.setText(pBean.Name);

			TextView tvSubTitle = ButterKnife.findById(row, R.id.tvSubtitle);
			tvSubTitle.setText("￥" + pBean.RealPrice + " x " + pBean.NumberInCart);

			_cartContainer.addView(row);
			if (idx < iCount - 1)// 不是最后一个
			{
				View line = _layoutInflater.inflate(R.layout.line_left_margin, _cartContainer, false);
				_cartContainer.addView(line);
			}

			idx++;
		}

		resetPrice();
		resetAddress();
	}

	/**
	 * Shows the cart's sale amount, a zero fee and the coupon discount. The bottom bar and the
	 * total row both get the amount after the coupon.
	 */
	void resetPrice() {
		if (_cartResult.NumberInCart() == 0) {
			_scrollView.setVisibility(View.GONE);
			_lyCheckoutBar.setVisibility(View.GONE);
		} else {
			String saleAmount = _cartResult.saleAmount(); // 原价
			_tvAmount.setText(saleAmount);

			_tvFee.setText("0.00");
			_tvDiscount.setText("-0.00");

			// Example: saleAmount "25.00" and reward "5" give newAmount 20.0, which is passed to
			// formatNumber with 2 as the digit argument before being displayed.
			if (_couponId != null && _couponId.length() > 0 && _couponReward.length() > 0) {
				_tvDiscount.setText("-" + Utils.formatNumber(_couponReward, 2));
				Float f_saleAmount = Float.parseFloat(saleAmount);
				Float f_reward = Float.parseFloat(_couponReward);
				Float newAmount = f_saleAmount - f_reward;
				saleAmount = Utils.formatNumber("" + newAmount, 2);
			}

			_tvPayAmount.setText(saleAmount);
			_tvTotal.setText(saleAmount);
		}
	}

	/**
	 * Dropping _payCatId stops any later status query for the finished order. resetLayout then
	 * hides the now-empty list, and ACTION_CLEAR_CART is broadcast.
	 */
	public void clearCart() {
		_payCatId = "";
		BaseApplication.getInstance().clearCart();
		resetLayout();

		sendBCast("ACTION_CLEAR_CART", null);
	}

	/**
	 * Dispatches on the tag given to showAlertDialog. A tag containing "&" carries a product id
	 * after the first "&", so "x&42" passes "42" to minusProductById and redraws. "finish" closes
	 * the screen, "clearCart" empties the cart, and "confirm" posts the order.
	 */
	@Override
	public void onConfirm(String tag) {
		if (tag.contains("&")) {
			String[] ids = tag.split("&");
			_cartResult.minusProductById(ids[1]);
			resetCartList();
		} else if (tag.equalsIgnoreCase("finish")) {
			finish();
		} else if (tag.equalsIgnoreCase("clearCart")) {
			clearCart();
		} else if (tag.equalsIgnoreCase("confirm")) {
			// The contact fields come from the address loaded by the last resetAddress;
			// clickSubmit only opens this dialog once the address line has text.
			showLoading("正在提交...");
			Bundle bundle = new Bundle();
			bundle.putString("buylist", _cartResult.json2Post());
			bundle.putString("name", _addressBean.ContactName);
			bundle.putString("phone", _addressBean.ContactPhone);
			bundle.putString("address", _addressBean.Address);
			bundle.putString("note", _tvNote.getText().toString().trim());
			if (_addressBean.AreaId != null && _addressBean.AreaId.length() > 0)
				bundle.putString("areaid", _addressBean.AreaId);

			// Cash goes straight to super/addorder; any other pay type goes to pay/prepay with the
			// method. success() compares reqTag against these same paths.
			String strUrl = "super/addorder";
			if (!_payType.equals("cash")) {
				bundle.putString("method", _payType);
				strUrl = "pay/prepay";
			}

			if (_couponId != null && _couponId.length() > 0) {
				bundle.putString("redEnvelopeId", _couponId);
			}

			// Optional delivery time as built in the wheel dialog, a day label followed by a slot
			// such as "10:30".
			String strTime = _tvTime.getText().toString().trim();
			if (strTime.length() > 0)
				bundle.putString("booking", strTime);

			HttpRequest.post(this, strUrl, bundle);
		}
	}

	/**
	 * Requires login first, then a non-empty address line, then asks for confirmation with the
	 * "confirm" tag. The amount quoted is the bar's current text, which already includes any
	 * coupon.
	 */
	@OnClick(R.id.btnAction)
	void clickSubmit() {
		if (!UserUtils.hasLogined()) {
			startAty(LoginActivity.class, null, false);
		} else if (_tvAddress.getText().toString().length() == 0) {
			showToast("请先选择输入收货地址！");
		} else {
			String payMethod = "【货到付款】";
			if (_payType.equals("weixin")) payMethod = "【微信支付】";
			else if (_payType.equals("alipay")) payMethod = "【支付宝支付】";

			showAlertDialog("商品共" + _cartResult.NumberInCart() + "件\n" + payMethod + "￥" + _tvPayAmount.getText().toString() + "元\n\n是否确定要下单？", "确定", "取消", this, "confirm");
		}
	}

	/**
	 * Address editing needs login; the result returns through onActivityResult as
	 * ATY_REQUEST_ADDRESS.
	 */
	@OnClick(R.id.lyAddress)
	void clickAddress() {
		if (UserUtils.hasLogined()) {
			startAtyResult(AddressEditActivity.class, null, false, Const.ATY_REQUEST_ADDRESS);
		} else {
			startAty(LoginActivity.class, null, false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Switches on resultCode: the child screens report ATY_REQUEST_ORDER_NOTE, ATY_REQUEST_ADDRESS
		// or ATY_REQUEST_COUPON as their result code.
		switch (resultCode) {
			case Const.ATY_REQUEST_ORDER_NOTE: // 备注
				if (data.getExtras() != null) {
					String strNote = data.getStringExtra("note");
					_tvNote.setText(strNote);
				}

				break;

			// resetAddress re-reads the address from the application object instead of from data.
			case Const.ATY_REQUEST_ADDRESS: // 选择地址
				resetAddress();
				break;

			case Const.ATY_REQUEST_COUPON: // 优惠券
				// The id is cleared first, so returning without a "coupon" extra leaves no coupon
				// and a blank label. The old _couponReward stays, but resetPrice ignores it while
				// the id is empty.
				_couponId = "";
				if (data != null && data.getExtras() != null) {
					String strJson = data.getStringExtra("coupon");
					if (strJson != null && strJson.length() > 0) {
						CouponBean bean = GsonUtil.Json2Bean(strJson, CouponBean.class);
						_tvCoupon.setText(bean.CouponTitle());
						_couponId = bean.CouponID;
						_couponReward = bean.CouponValue;
					}
				}

				if (_couponId.length() == 0) {
					_tvCoupon.setText("");
				}

				resetPrice();
				break;

			default:
				break;
		}
	}

	/**
	 * A non-empty ContactPhone counts as having an address: name and phone fill the first line and
	 * the add button hides. Otherwise only the button is shown, and the text lines keep their
	 * previous content.
	 */
	public void resetAddress() {
		_addressBean = BaseApplication.getInstance().getAddressBean();
		if (!Utils.textIsNull(_addressBean.ContactPhone)) {
			_tvAddress.setText(_addressBean.ContactName + "      " + _addressBean.ContactPhone);
			_tvAddress2.setText("地址：" + _addressBean.AreaFullName());
			_btnAddress.setVisibility(View.GONE);
		} else {
			_btnAddress.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void start(String reqTag) {

	}

	/**
	 * Routes replies by response code and request tag. Success from addorder ends the flow. Prepay
	 * success stores CatId and hands off to WeChat through the WX API or to Alipay on a worker
	 * thread. A getpaystatus reply with status "a1" ends the flow, adding a reward line when there
	 * is one. closeLoading runs after every branch.
	 */
	@Override
	public void success(int respCode, String respMsg, String respData, String reqTag) {
		XLog.e("respData - " + respCode + "; " + respMsg + "; " + respData + "; " + reqTag);

		if (respCode == HttpRequest.CODE_SUCCESS && reqTag.equals("super/addorder")) {
			// The dialog is shown before clearCart hides the list behind it; confirming it with
			// the "finish" tag closes the screen.
			showAlertDialog(AlertOfSuccess, "我知道了", null, this, "finish");
			clearCart();
		} else if (respCode == HttpRequest.CODE_SUCCESS && reqTag.equals("pay/prepay")) {
			PrePayBean prepayBean = GsonUtil.Json2Bean(respData, PrePayBean.class);
			// Kept so that checkPrePayStatus can ask the server about this payment later.
			_payCatId = prepayBean.CatId;

			if (prepayBean.Method.equalsIgnoreCase("weixin")) {
				PayReq payReq = new PayReq();
				payReq.appId = "YOUR_WX_APP_ID";
				payReq.partnerId = prepayBean.PartnerId;
				payReq.prepayId = prepayBean.PrepayId;
				payReq.packageValue = "Sign=WXPay";
				payReq.nonceStr = prepayBean.NonceStr;
				payReq.timeStamp = prepayBean.TimeStamp;
				payReq.sign = prepayBean.Sign;
				BaseApplication.getInstance().getWXAPI().sendReq(payReq);
				showLoading("正在微信支付...");
			} else if (prepayBean.Method.equalsIgnoreCase("alipay")) {
				XLog.e("****" + prepayBean.AliPayQueryString);

				aliPayByString(prepayBean.AliPayQueryString);
			}
		} else if (respCode == HttpRequest.CODE_OUT_OF_SERVICE) {
			showAlertDialog(respMsg, "我知道了", null, this);
		} else if (respCode == HttpRequest.CODE_PRICE_INVALID) {
			Toast.makeText(this, respMsg, Toast.LENGTH_LONG).show();
		} else if (respCode == HttpRequest.CODE_SUCCESS && reqTag.equals("pay/getpaystatus")) {
			PrePayStatusBean prePayStatusBean = GsonUtil.Json2Bean(respData, PrePayStatusBean.class);
			if (prePayStatusBean.Status.equalsIgnoreCase("a1")) {
				String strReward = "";
				// The reward line needs at least four entries: index 0 is shown as the voucher
				// value and index 3 as the voucher count.
				if (prePayStatusBean.Reward != null && prePayStatusBean.Reward.size() > 3) {
					strReward = "\n\n恭喜您，获得" + prePayStatusBean.Reward.get(0) + "元代金券" + prePayStatusBean.Reward.get(3) + "张！";
				}
				showAlertDialog(AlertOfSuccess + strReward, "我知道了", null, this, "finish");
				clearCart();
			}
		} else if (respCode == HttpRequest.CODE_SESSION_EXPIRE) {
			reLogin();
		}

		closeLoading();
	}

	/**
	 * A failure only closes the loading indicator; nothing is retried.
	 */
	@Override
	public void fail(String msg, String reqTag) {
		closeLoading();
	}

	/**
	 * Reached after Alipay returns "9000" or when ACTION_PAY_DONE arrives. The empty-id guard
	 * skips the query after clearCart or when no prepay has been made.
	 */
	public void checkPrePayStatus() //检查支付状态
	{
		if (_payCatId == null || _payCatId.length() == 0) return;

		Bundle bundle = new Bundle();
		bundle.putString("id", _payCatId);
		HttpRequest.post(this, "pay/getpaystatus", bundle);
	}

	/**
	 * One listener serves the submit button, the option rows, the payment rows and both
	 * wheel-dialog buttons, dispatched by view id.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnAction:
				clickSubmit();
				break;

			case R.id.rowTime: {
				showTimeWheel();
				break;
			}

			case R.id.rowNote: {
				String strNote = _tvNote.getText().toString().trim();
				Bundle bundle = new Bundle();
				bundle.putString("note", strNote);
				bundle.putString("title", "配送备注");
				startAtyResult(NoteActivity.class, bundle, false, Const.ATY_REQUEST_ORDER_NOTE);
				break;
			}

			case R.id.rowCoupon: {
				if (_payType != null && _payType.equals("cash")) {
					showToast(AlertOfCash);
				} else {
					Bundle bundle = new Bundle();
					bundle.putBoolean("clickable", true); //可点击
					startAtyResult(CouponListActivity.class, bundle, false, Const.ATY_REQUEST_COUPON);
				}

				break;
			}

			case R.id.rowAliPay:
			case R.id.rowWXPay:
			case R.id.rowPay:
				// The tag is the pay type set in initPayRow.
				selectPayTypeByTag(view.getTag().toString());
				break;

			case R.id.btnCancel:
				_wheelDialog.dismiss();
				break;

			case R.id.btnConfirm: {
				// Day index 0 uses today's list and any other index uses tomorrow's; for example,
				// day 1 with time index 2 yields the tomorrow label plus "11:00".
				int selDay = _wvDay.getCurrentItem();
				String deliveryTime = _listDay.get(selDay);
				if (selDay == 0) {
					deliveryTime += _listToday.get(_wvTime.getCurrentItem());
				} else {
					deliveryTime += _listTomorrow.get(_wvTime.getCurrentItem());
				}

				_tvTime.setText(deliveryTime);
				_wheelDialog.dismiss();
				break;
			}

			default:
				break;
		}
	}

	/*配送时间*/
	Dialog _wheelDialog;
	WheelView _wvDay, _wvTime;
	List<String> _listDay, _listToday, _listTomorrow;

	/**
	 * The dialog and wheels are built once and reused. The lists are rebuilt on every opening so
	 * that today's slots follow the current time.
	 */
	void showTimeWheel() {
		if (_wheelDialog == null) {
			_wheelDialog = new Dialog(this, R.style.MenuDialogStyle);
			View rootView = LayoutInflater.from(this).inflate(R.layout.dialog_delivery_time, null);

			_wvDay = initWheelView(rootView, R.id.wvDay);
			_wvTime = initWheelView(rootView, R.id.wvTime);
			Button btnCancel = rootView.findViewById(R.id.btnCancel);
			btnCancel.setOnClickListener(this);
			Button btnConfirm = rootView.findViewById(R.id.btnConfirm);
			btnConfirm.setOnClickListener(this);

			_wheelDialog.setContentView(rootView);
			_wheelDialog.setCanceledOnTouchOutside(true);
			Window win = _wheelDialog.getWindow();
			win.setWindowAnimations(R.style.ActionSheetAnimation);
			WindowManager.LayoutParams params = win.getAttributes();
			// The dialog is made as wide as ScreenWidth from the app data and anchored to the
			// bottom.
			params.width = BaseApplication.getInstance().getAppData().ScreenWidth;
			win.setGravity(Gravity.BOTTOM);
		}

		initTimeData();

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_wheelDialog.show();
			}
		});
	}

	/**
	 * Today's list starts with an immediate-delivery entry and adds half-hour slots from the next
	 * hour, rounded to :00 or :30, through 21:00. Tomorrow's list is fixed.
	 */
	void initTimeData() {
		_listDay = new ArrayList<>();
		_listDay.add("今天");
		_listDay.add("明天");

		_listToday = new ArrayList<>();
		_listToday.add("马上就送");

		Date curDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("H", Locale.CHINA);
		int curHour = Integer.parseInt(sdf.format(curDate));
		SimpleDateFormat sdf1 = new SimpleDateFormat("m", Locale.CHINA);
		int curMin = Integer.parseInt(sdf1.format(curDate));

		int hour = curHour + 1;
		int minute = curMin >= 30 ? 30 : 0;
		// Example: at 14:40 the start is 15:30 and the slots run to 21:00. At 8:10 the start hour
		// 9 fails hour >= 10, and at 20:40 the start 21:30 fails the limit, so in both cases today
		// only has the immediate entry.
		for (int k = 0; k < 100 && hour >= 10 && (hour < 21 || hour == 21 && minute == 0); k++) {
			_listToday.add(hour + ":" + (minute == 0 ? "00" : (minute + "")));
			minute = minute + 30;
			if (hour == 21 && minute == 30) break;

			if (minute >= 60) {
				minute = 0;
				hour += 1;
			}
		}

		_listTomorrow = new ArrayList<>();
		hour = 10;
		minute = 0;
		// Yields 23 slots from 10:00 to 21:00; the break at 21:30 stops it long before the
		// 100-step cap.
		for (int k = 0; k < 100 && hour >= 10 && hour <= 21; k++) {
			_listTomorrow.add(hour + ":" + (minute == 0 ? "00" : (minute + "")));

			minute = minute + 30;
			if (hour == 21 && minute == 30) break;

			if (minute >= 60) {
				minute = 0;
				hour += 1;
			}
		}

		// After the day wheel is reset to today, updateWheels loads today's slots into the time
		// wheel so the two wheels agree.
		resetWheel(_wvDay, _listDay);
		_wvDay.setCurrentItem(0);
		updateWheels(_wvDay.getId());
		_wvTime.setCurrentItem(0);
	}

	/**
	 * Shows five rows and registers this activity for change and scroll events; changes drive
	 * updateWheels.
	 */
	private <T extends View> T initWheelView(View root, int wvID) {
		WheelView wheelView = root.findViewById(wvID);
		wheelView.setVisibleItems(5); // Number of items
		wheelView.addChangingListener(this);
		wheelView.addScrollingListener(this);

		return (T) wheelView;
	}

	/**
	 * Checks the row whose tag matches and unchecks the others. Choosing cash drops any coupon and
	 * recomputes totals, because coupons need online payment. A tag with no matching row unchecks
	 * every row and leaves _payType unchanged.
	 */
	void selectPayTypeByTag(String tag) {
		for (View row : _payRows) {
			RadioButton radio = ButterKnife.findById(row, R.id.radioBtn);
			if (row.getTag().toString().equals(tag)) {
				radio.setChecked(true);
				_payType = tag;
				if (_payType.equals("cash") && _couponId != null && _couponId.length() > 0) {
					_couponId = "";
					_couponReward = "";
					_tvCoupon.setText("");
					showToast(AlertOfCash);
					resetPrice();
				}

			} else radio.setChecked(false);
		}
	}

	/*支付宝支付*/
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * Built during construction on the main thread, so the Alipay result posted from the worker
	 * thread is handled on the UI thread, where toasts and the status request run.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					PayResult payResult = new PayResult((String) msg.obj);

					/**
					 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
					 */
					payResult.getResult();// 同步返回需要验证的信息
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
						checkPrePayStatus();
					} else {
						// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(CheckoutActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
						} else {
							// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
							Toast.makeText(CheckoutActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
						}
					}
					break;
				}

				case SDK_CHECK_FLAG: {
					Toast.makeText(CheckoutActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
					break;
				}

				default:
					break;
			}
		}
	};

	/**
	 * PayTask.pay waits until the Alipay flow ends, so it runs on a new thread; the raw result
	 * string comes back to mHandler as SDK_PAY_FLAG.
	 */
	void aliPayByString(final String queryString) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(CheckoutActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(queryString);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/*配送时间滑轮*/
	@Override
	public void onScrollingStarted(WheelView wheel) {
		// Tracks whether a wheel is currently being scrolled.
		this._isScrolling = true;
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		this._isScrolling = false;
	}

	boolean _isScrolling;

	/**
	 * Every wheel change calls updateWheels, which acts only on the day wheel.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		updateWheels(wheel.getId());
	}

	/**
	 * Day 0 puts today's slots on the time wheel and any other day puts tomorrow's; resetWheel
	 * also moves it to the first item.
	 */
	void updateWheels(int wheelResId) {
		if (wheelResId == R.id.wvDay) {
			if (_wvDay.getCurrentItem() == 0) {
				resetWheel(_wvTime, _listToday);
			} else {
				resetWheel(_wvTime, _listTomorrow);
			}
		}
	}

	/**
	 * Each call installs a new adapter. With a null or empty list the wheel gets an empty adapter
	 * and its current item is left as it was.
	 */
	private TimeAdapter resetWheel(WheelView wheel, List<String> items) {
		TimeAdapter adapter = new TimeAdapter(this);

		if (items != null && items.size() > 0) {
			adapter.addItems(items);
			wheel.setViewAdapter(adapter);
			wheel.setCurrentItem(0);
		} else {
			wheel.setViewAdapter(adapter);
		}

		return adapter;
	}

	/*广播接收器*/
	private void registerReceiver() //自身广播接收器
	{
		// Created and registered only once. Only ACTION_PAY_DONE is in the filter, and
		// customAction checks it again before calling checkPrePayStatus.
		if (_receiver == null) {
			_receiver = new BaseBroadcastReceiver() {
				@Override
				public void customAction(Context ctx, Intent intent) {
					super.customAction(ctx, intent);

					if (intent.getAction().equals("ACTION_PAY_DONE")) {
						checkPrePayStatus();
					}
				}

				@Override
				public void hadNetworkAction() {
					super.hadNetworkAction();
				}

				@Override
				public void noNetworkAction() {
					super.noNetworkAction();
				}
			};
			LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getCurrentContext());
			manager.registerReceiver(_receiver, new IntentFilter("ACTION_PAY_DONE"));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration done in init.
		LocalBroadcastManager.getInstance(getCurrentContext()).unregisterReceiver(_receiver);
	}
}

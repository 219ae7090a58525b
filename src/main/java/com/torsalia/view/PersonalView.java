/*
 * Builds the personal-center page: a profile header, a list of settings rows and a logout button,
 * whose text and visibility follow whether a user is logged in. initSubViews fills the header,
 * sets up each row through initSingleRow, and routes every row click and the quit button to
 * clickRow, which opens the matching screen or the login screen. onResume and the profile result
 * from ProfileActivity call resetProfile again, so the header tracks the stored user. Logging out
 * goes through a confirm dialog; onConfirm posts the logout request, clears the local user and
 * resets the header without waiting for the reply.
 */
package com.torsalia.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.lidroid.xutils.BitmapUtils;
import com.torsalia.BaseApplication;
import com.torsalia.bean.AddressBean;
import com.torsalia.bean.UserBean;
import com.torsalia.mart.R;
import com.torsalia.mart.activity.AddressEditActivity;
import com.torsalia.mart.activity.BaseActivity;
import com.torsalia.mart.activity.CouponListActivity;
import com.torsalia.mart.activity.FeedbackActivity;
import com.torsalia.mart.activity.LoginActivity;
import com.torsalia.mart.activity.OrderListActivity;
import com.torsalia.mart.activity.ProfileActivity;
import com.torsalia.mart.activity.WebViewActivity;
import com.torsalia.utils.Const;
import com.torsalia.utils.HttpRequest;
import com.torsalia.utils.ResponseCallBack;
import com.torsalia.utils.ShareUtil;
import com.torsalia.utils.UserUtils;
import com.torsalia.utils.Utils;
import com.torsalia.utils.XLog;

/**
 * Acts as its own HTTP callback for the logout request and as the listener of the logout confirm
 * dialog.
 */
public class PersonalView extends BaseView implements ResponseCallBack,SweetAlertDialog.OnAlertConfirmListener {
    @Bind(R.id.tvNickname) TextView tvName;
    @Bind(R.id.tvPhone) TextView tvPhone;
    @Bind(R.id.btnQuit) View vQuit;
    @Bind(R.id.imgAvatar) CircularImageView imgAvatar;

    ShareUtil _shareUtil;
    /**
     * Subtitle view of the wallet row, set by initRows and refreshed with the coupon count on each
     * resume.
     */
    TextView tvCouponCount;
    /**
     * Subtitle view of the address row, written by resetAddress.
     */
    TextView tvAddress;

    public PersonalView(BaseActivity aty) {
        super(aty);
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_person;
    }

    @Override
    public void initSubViews() {
        super.initSubViews();
        resetProfile();
        initRows();
        // The quit button is no settings row, so its clicks are routed to clickRow here.
        vQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickRow(R.id.vQuit);
            }
        });

        // Runs after initRows, which assigns tvAddress; called any earlier, setText would hit a
        // null field.
        resetAddress();

        _shareUtil=new ShareUtil();
    }

    /**
     * Created on the first logged-in resetProfile and reused afterwards, with my_avatar as its
     * default image.
     */
    BitmapUtils _bitmapUtils;

    public void resetProfile() {

        if(UserUtils.hasLogined()) {
            tvName.setText(UserUtils.LocalUser().FullName());
            tvPhone.setText(UserUtils.LocalUser().Phone);

            imgAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            vQuit.setVisibility(View.VISIBLE);

            String imgSmall = UserUtils.LocalUser().AvatarImageSmall;
            if(_bitmapUtils == null){
                _bitmapUtils = BaseApplication.getDisplay(getActivity(),R.drawable.my_avatar);
            }
            // An empty small-avatar URL skips loading and leaves whatever image the view already
            // shows.
            if(!Utils.textIsNull(imgSmall)) {
                _bitmapUtils.display(imgAvatar, imgSmall);
            }
        }
        else
        {
            // Logged out: default avatar, a login prompt in place of the name, no phone, and the
            // quit button hidden so logout can't be tapped.
            imgAvatar.setImageResource(R.drawable.my_avatar);
            tvName.setText(getActivity().getString(R.string.pls_login));
            tvPhone.setText("");
            vQuit.setVisibility(View.GONE);
        }
    }

    void initRows()
    {
        initSingleRow(R.id.vOrder,R.drawable.ic_setting_order,"我的订单","");
        // The wallet and address rows keep their subtitle views; the wallet one later shows the
        // coupon count, the address one the saved area.
        tvCouponCount =
        initSingleRow(R.id.vWallet,R.drawable.ic_setting_wallet,"我的钱包","");
        tvAddress=initSingleRow(R.id.vAddress,R.drawable.ic_setting_address,"收货地址","");
        initSingleRow(R.id.vShared, R.drawable.ic_setting_share, "告诉朋友", "");
        initSingleRow(R.id.vFeedback,R.drawable.ic_setting_feedback,"意见反馈","");
        initSingleRow(R.id.vProtocol,R.drawable.ic_setting_protocol,"用户协议","");
        initSingleRow(R.id.vHelp,R.drawable.ic_setting_help,"常见问题","");
        // The service row shows the same number that clickRow later hands to the dialer.
        initSingleRow(R.id.vService,R.drawable.ic_setting_service,"客服电话", getActivity().getString(R.string.hint_customer_service_phone));
        initSingleRow(R.id.vUpgrade, R.drawable.ic_setting_upgrade, "软件版本", "当前版本" + BaseApplication.getInstance().getAppData().AppVersion);

    }

    /**
     * Fills one settings row and routes its clicks to clickRow.
     * @return the subtitle view
     */
    private <T extends View> T initSingleRow(int containerId,int imgId,String title,String subTitle)
    {
        // containerId must exist in the page layout; the img, title and subtitle children are
        // optional and skipped when absent, and an imgId of zero or less keeps the row's own icon.
        View vw = findById(containerId);
        ImageView iv = ButterKnife.findById(vw,R.id.img);
        if(iv!=null && imgId>0)
            iv.setImageResource(imgId);

        TextView tvTitle = ButterKnife.findById(vw,R.id.title);
        if(tvTitle!=null) tvTitle.setText(title);

        TextView tvSubtitle = ButterKnife.findById(vw,R.id.subtitle);
        if(tvSubtitle!=null)tvSubtitle.setText(subTitle);

        // The listener passes the container's own id, which is containerId, so clickRow switches
        // on the same ids used in initRows.
        vw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickRow(v.getId());
            }
        });

        // Unchecked cast: the caller's variable type picks T, and the result is null when the row
        // has no subtitle child.
        return (T)tvSubtitle;
    }

    void clickRow(int vId)
    {
        // Orders, wallet and feedback need a user, so a logged-out tap on them opens LoginActivity
        // instead; the other rows work while logged out.
        if(!UserUtils.hasLogined()&&( vId == R.id.vOrder
                || vId == R.id.vWallet
                || vId == R.id.vFeedback ))
        {
            getBaseActivity().startAty(LoginActivity.class, null, false);
        }
        else {
            switch (vId) {
                case R.id.vOrder:
                    getBaseActivity().startAty(OrderListActivity.class, null, false);
                    break;
                case R.id.vWallet:
                    getBaseActivity().startAty(CouponListActivity.class, null, false);
                    break;
                case R.id.vFeedback:
                    getBaseActivity().startAty(FeedbackActivity.class, null, false);
                    break;
                // Protocol and help open WebViewActivity with a title and a page under the server
                // base address, e.g. base address + "protocol.html".
                case R.id.vProtocol: {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "用户协议");
                    bundle.putString("url", BaseApplication.getInstance().getXBaseAddr() + "protocol.html");
                    getBaseActivity().startAty(WebViewActivity.class, bundle, false);
                }
                break;
                case R.id.vHelp: {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "常见问题");
                    bundle.putString("url",BaseApplication.getInstance().getXBaseAddr() + "question.html");
                    getBaseActivity().startAty(WebViewActivity.class, bundle, false);
                }
                break;
                case R.id.vService:
                    Intent intent = new Intent();
                    // ACTION_DIAL opens the dialer with the number and needs no permission.
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + getActivity().getString(R.string.hint_customer_service_phone)));
                    getBaseActivity().startActivity(intent);
                    break;

                // Only shows the confirm dialog; the logout itself happens in onConfirm. Ids not
                // listed in this switch do nothing.
                case R.id.vQuit:
                    Logout();
                    break;
                case R.id.vAddress:
                    getBaseActivity().startAty(AddressEditActivity.class, null, false);
                    break;
                case R.id.vShared:
                    openShareBar();
                    break;

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null only before initRows has run; the text comes from the app's shared count data, so
        // it is refreshed each time the page resumes.
        if(tvCouponCount!=null)
            tvCouponCount.setText(BaseApplication.getInstance().getCountData().CouponCountText());

        // Refreshing on resume makes a login finished in another screen show up on return.
        resetProfile();
    }

    @Override
    public void onAtyResult(int requestCode, int resultCode, Intent data) {
        super.onAtyResult(requestCode, resultCode, data);
        // ProfileActivity was started for ATY_REQUEST_PROFILE: show the name and avatar it saved.
        if(requestCode==Const.ATY_REQUEST_PROFILE)
            resetProfile();
    }

    void openShareBar()
    {
        _shareUtil.showShareBar(getBaseActivity());
    }

    private void Logout(){
        // Passes this as the confirm listener, so confirming calls onConfirm; cancelling does
        // nothing here.
        getBaseActivity().showAlertDialog("是否确定要退出登录？", "确定",
                "取消",this);
    }

    @Override
    public void start(String reqTag) {

    }

    @Override
    public void success(int respCode, String respMsg, String respData, String reqTag) {
        // Only logs the reply; the local logout in onConfirm doesn't depend on it. The tag matches
        // the one onConfirm posts under.
        if(respCode== HttpRequest.CODE_SUCCESS
                &&reqTag.equals("user/logout")){
            XLog.e("respData - "+respData+"; "+reqTag);
        }
    }

    @Override
    public void fail(String msg, String reqTag) {

    }

    @Override
    public void onConfirm(String tag) {
        // Area name and id go into the request, so they must be read before UserUtils.clear below.
        UserBean userData=UserUtils.LocalUser();
        Bundle bundle=new Bundle();
        bundle.putString("areaname", userData.AreaName);
        bundle.putString("areaid", userData.AreaId);
        HttpRequest.post(this, "user/logout", bundle);
        // Local state is cleared right after posting, without waiting for success or fail, so the
        // page shows logged out even if the request fails.
        UserUtils.clear();
        BaseApplication.getInstance().unregisterXGPush();
        resetProfile();
    }

    public void resetAddress(){
        String newAddress="";
        AddressBean addressBean= BaseApplication.getInstance().getAddressBean();
        // A saved address counts only when it has a contact phone; otherwise the row's subtitle is
        // emptied.
        if(addressBean!=null && !Utils.textIsNull(addressBean.ContactPhone)) {
            newAddress =addressBean.AreaFullName();
        }
        tvAddress.setText(newAddress);
    }

    /**
     * The view binder wraps this in a debouncing click listener; the nickname gets the same
     * treatment.
     */
    @OnClick(R.id.imgAvatar)
    void clickAvatar()
    {
        gotoProfile();
    }

    @OnClick(R.id.tvNickname)
    void clickNickName()
    {
        gotoProfile();
    }

    private void gotoProfile(){

        // Logged-out users are sent to LoginActivity instead of the profile screen.
        if(UserUtils.hasLogined()) {
            Intent intent = new Intent();
            intent.setClass(getBaseActivity(), ProfileActivity.class);
            // The activity's result handling must check the same request code, ATY_REQUEST_PROFILE.
            getBaseActivity().startActivityForResult(intent, Const.ATY_REQUEST_PROFILE);
        }
        else {
            getBaseActivity().startAty(LoginActivity.class, null, false);
        }
    }
}

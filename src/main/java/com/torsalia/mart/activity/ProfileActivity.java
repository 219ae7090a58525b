/*
 * Profile editor for the logged-in user: it shows the stored name, phone, gender and avatar, and
 * lets the user change gender, pick or shoot an avatar, save through a user/modify request, or log
 * out. Photos come back through onActivityResult, which keeps an accepted bitmap in the avatar
 * view and sets _hasImage; clickSave then encodes it and clears the flag. The save button is
 * disabled while a request is pending and turned back on by success or fail. Logging out goes
 * through a confirm dialog whose onConfirm clears local state.
 */
package com.torsalia.mart.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baoyz.actionsheet.ActionSheet;
import com.lidroid.xutils.BitmapUtils;
import com.torsalia.BaseApplication;
import com.torsalia.bean.CountBean;
import com.torsalia.bean.UserBean;
import com.torsalia.mart.R;
import com.torsalia.utils.Const;
import com.torsalia.utils.GsonUtil;
import com.torsalia.utils.HttpRequest;
import com.torsalia.utils.PhotoUtils;
import com.torsalia.utils.ResponseCallBack;
import com.torsalia.utils.UserUtils;
import com.torsalia.utils.Utils;
import com.torsalia.utils.XLog;

public class ProfileActivity extends BaseActivity implements ResponseCallBack, ActionSheet.ActionSheetListener, SweetAlertDialog.OnAlertConfirmListener {

    TextView tvGender;

    EditText etName;
    ImageView imgAvatar;
    TextView btnBack;
    @Bind(R.id.btnRight)
    Button btnSave;
    TextView tvPhone;
    RelativeLayout lyGender;
    /**
     * Null unless a user was logged in when initValues ran.
     */
    UserBean _userData;

    private BitmapUtils _bitmapUtils;
    /**
     * Set only by an accepted album or crop result, and consumed and reset by clickSave.
     */
    boolean _hasImage;

    @Override
    public void onConfirm(String alertTag) {
        //退出
        UserBean userBean = UserUtils.LocalUser();
        // The area name and id are read before UserUtils.clear below, because the local user is
        // wiped afterwards.
        Bundle bundle = new Bundle();
        bundle.putString("areaname", userBean.AreaName);
        bundle.putString("areaid", userBean.AreaId);
        HttpRequest.post(this, "user/logout", bundle);
        UserUtils.clear();
        // Also drops push registration and resets the counters to an empty CountBean, then
        // broadcasts the account change for other screens.
        BaseApplication.getInstance().unregisterXGPush();
        BaseApplication.getInstance().setCountData(new CountBean());
        sendBCast("ACTION_CHANGE_ACCOUNT", null);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.aty_profile;
    }

    @Override
    public void init() {
        // These views are looked up by hand; only btnSave and the two click handlers come from the
        // view binder.
        etName = findViewById(R.id.etName);
        imgAvatar = findViewById(R.id.imgAvatar);
        tvGender = findViewById(R.id.tvGender);
        tvPhone = findViewById(R.id.tvPhone);

        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button returns result ATY_REQUEST_PROFILE to the caller.
                setResult(Const.ATY_REQUEST_PROFILE);
                finish();
            }
        });
        // The action button is searched for inside the lyAction container. It asks for
        // confirmation in a dialog rather than logging out at once.
        Button btnAction = ButterKnife.findById(ButterKnife.findById(this, R.id.lyAction), R.id.btnAction);
        btnAction.setText("退出登录");
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logout();
            }
        });
        lyGender = findViewById(R.id.lyGender);
        lyGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickGender();
            }
        });
        _hasImage = false;
        initValues();
    }

    private void Logout() {
        // Passes this as the listener, so choosing the confirm button lands in onConfirm.
        showAlertDialog("是否确定要退出登录？", "确定", "取消", this);
    }

    @Override
    public void getIntentData(Intent intent) {

    }

    void clickGender() {
        // The theme is switched before building the sheet; the "gender" tag tells
        // onOtherButtonClick which sheet answered.
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setTag("gender")
                .setContextTitle("选择性别")
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("先生", "女士")
                .setCancelableOnTouchOutside(true)
                .setListener(this).show();
    }

    private void initValues() {
        if(UserUtils.hasLogined()) {
            _userData = UserUtils.LocalUser();
            etName.setText(_userData.Name);
            tvPhone.setText(_userData.Phone);
            tvGender.setText(_userData.GenderName());
            imgAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String imgSmall = UserUtils.LocalUser().AvatarImageSmall;
            // BitmapUtils is created once, with my_avatar as its default image; an empty
            // small-avatar URL leaves whatever the view already shows.
            if(_bitmapUtils == null) {
                _bitmapUtils = BaseApplication.getDisplay(this, R.drawable.my_avatar);
            }
            if(!Utils.textIsNull(imgSmall)) {
                _bitmapUtils.display(imgAvatar, imgSmall);
            }
        }
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // With no logged-in user, _userData stays null and both sheets do nothing. Index 0 ("先生")
        // stores GENDER_MALE and any other index stores GENDER_FEMALE.
        if(actionSheet.getTag().equals("gender") && _userData != null) {
            _userData.Gender = index == 0 ? Const.GENDER_MALE : Const.GENDER_FEMALE;
            tvGender.setText(_userData.GenderName());
        }
        else if(actionSheet.getTag().equals("photo") && _userData != null) {
            if(index == 0) {
                getImageFromCamera();
            }
            else {
                getImageFromAlbum();
            }
        }
    }

    protected void getImageFromAlbum() {
        startActivityForResult(PhotoUtils.getAlbumIntent(PhotoUtils.avatarUri()), Const.ATY_REQUEST_ALBUM);
    }
    protected void getImageFromCamera() {
        startActivityForResult(PhotoUtils.getCameraIntent(PhotoUtils.avatarUri()), Const.ATY_REQUEST_CAMERA);
    }

    @OnClick(R.id.btnRight)
    void clickSave() {
        String strName = etName.getText().toString();
        if(Utils.textIsNull(strName)) {
            etName.requestFocus();
            Toast.makeText(this, getString(R.string.hint_name), Toast.LENGTH_SHORT).show();
        }
        else {
            String strGender = tvGender.getText().toString();
            Bundle bundle = new Bundle();
            // The picked avatar is sent once: _hasImage is reset after encoding, so a second save
            // without a new pick sends an empty img.
            if(_hasImage) {
                BitmapDrawable drawable = (BitmapDrawable)imgAvatar.getDrawable();
                String strImage = PhotoUtils.drawable2String(drawable);
                bundle.putString("img", strImage);
                _hasImage = false;
            }
            else {
                bundle.putString("img", "");
            }
            bundle.putString("name", strName);
            // The server gets "1" when the label reads 先生 and "0" for anything else.
            bundle.putString("gender", strGender.equals("先生") ? "1" : "0");
            HttpRequest.post(this, "user/modify", bundle);
            // Disabling here blocks double submits until success or fail turns the button back on.
            btnSave.setEnabled(false);
            btnSave.setClickable(false);
        }
    }

    @Override
    public void start(String reqTag) {
        btnSave.setEnabled(false);
        btnSave.setClickable(false);
    }

    @Override
    public void success(int respCode, String respMsg, String respData, String reqTag) {
        XLog.e(" respData - " + respCode + ";" + respData + "; " + reqTag);
        // Only a successful user/modify answer with a body replaces the stored user. A
        // session-expiry code triggers reLogin whatever the tag, and every other answer just
        // re-enables the button.
        if(respCode == HttpRequest.CODE_SUCCESS && reqTag.equals("user/modify") && !Utils.textIsNull(respData)) {
            UserBean uData = GsonUtil.Json2Bean(respData, UserBean.class);
            UserUtils.setLocalUser(uData);
            if(!Utils.textIsNull(uData.AvatarImageSmall)) {
                BaseApplication.clearCache(this, uData.AvatarImageSmall);
            }
            showToast("保存成功！");
        }
        else if(respCode == HttpRequest.CODE_SESSION_EXPIRE) {
            reLogin();
        }
        btnSave.setEnabled(true);
        btnSave.setClickable(true);
    }

    @Override
    public void fail(String msg, String reqTag) {
        // The failure message from the request is appended to the toast.
        showToast("保存失败！" + msg);
        btnSave.setEnabled(true);
        btnSave.setClickable(true);
    }

    @OnClick(R.id.lyAvatar)
    void clickAvatar() {
        // A sheet tagged "photo" is answered in onOtherButtonClick, where index 0 opens the camera
        // and any other index opens the album.
        showPhotoOptions(this, "上传货物照片");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //显示图片
            case Const.ATY_REQUEST_ALBUM:
            // Album picks (ATY_REQUEST_ALBUM) and crop results (ATY_REQUEST_PHOTO_CROP) share this path, and resultCode isn't
            // checked. The bitmap at avatarUri is kept only if it is exactly 250 pixels high.
            // Otherwise it is recycled and no image will be sent.
            case Const.ATY_REQUEST_PHOTO_CROP: {
                final Bitmap bitmap = decodeUriAsBitmap(PhotoUtils.avatarUri());
                if(bitmap != null && bitmap.getHeight() == 250) {
                    imgAvatar.setImageBitmap(bitmap);
                    _hasImage = true;
                }
                else {
                    if(bitmap != null) {
                        bitmap.recycle();
                    }
                    _hasImage = false;
                }
            }
            break;

            // A camera shot is cropped first. The crop comes back as ATY_REQUEST_PHOTO_CROP and is decoded above.
            case Const.ATY_REQUEST_CAMERA: {
                //相机: a cancelled shot leaves nothing to crop
                if (resultCode == RESULT_OK) cropImageUri();
            }
            break;
        }
    }

    //裁剪图片的方法
    private void cropImageUri() {
        // The crop takes avatarUri as input, and the ATY_REQUEST_PHOTO_CROP case later decodes the
        // bitmap from that same uri.
        startActivityForResult(PhotoUtils.getCropImageIntent(PhotoUtils.avatarUri()), Const.ATY_REQUEST_PHOTO_CROP);
    }
}

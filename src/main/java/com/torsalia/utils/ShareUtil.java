/*
 * Shows a bottom-sheet dialog with three share targets and, on a tap, sends the app's fixed share
 * content to WeChat chat, WeChat Moments or QQ. showShareBar builds the dialog on first use and
 * records the activity. onClick later uses that activity for resources and for the QQ call, so
 * showShareBar must run before any click. Title, text, link and logo come from string resources,
 * and the dialog closes after each tap.
 */
package com.torsalia.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.torsalia.BaseApplication;
import com.torsalia.mart.R;

public class ShareUtil implements View.OnClickListener
{
    /**
     * Created once by init and reused by later showShareBar calls, even when a different activity
     * is passed.
     */
    Dialog _sharedDialog;
    Activity _ctx;
    /**
     * Passed to QQ as cflag. onClick sets bit 1 only after building the bundle, so the first QQ
     * share sends 0 and later ones send 1.
     */
    int mExtraFlag = 0;

    /**
     * The QQ result callbacks are empty, so success, cancel and error are all ignored.
     */
    IUiListener qqShareListener = new IUiListener()
    {
        @Override
        public void onCancel()
        {
        }

        @Override
        public void onComplete(Object response)
        {
        }

        @Override
        public void onError(UiError e)
        {

        }
    };

    private void init(Activity ctx)
    {
        // 自定义的dialog
        _sharedDialog = new Dialog(ctx, R.style.MenuDialogStyle);

        LayoutInflater inflater = LayoutInflater.from(ctx);
        // Inflated with no parent; the layout becomes the dialog's content view below.
        View rootView = inflater.inflate(R.layout.dialog_share, null);

        View vWechat = rootView.findViewById(R.id.vWechat);
        vWechat.setOnClickListener(this);
        View vPYQ = rootView.findViewById(R.id.vPYQ);
        vPYQ.setOnClickListener(this);
        View vQQ = rootView.findViewById(R.id.vQQ);
        vQQ.setOnClickListener(this);

        // 定义dialog布局和参数
        _sharedDialog.setContentView(rootView);
        // 点击Dialog外部消失
        _sharedDialog.setCanceledOnTouchOutside(true);
        // 设置显示的动画
        Window win = _sharedDialog.getWindow();
        win.setWindowAnimations(R.style.ActionSheetAnimation);

        WindowManager.LayoutParams params = win.getAttributes();
        // Width comes from AppBean.ScreenWidth, and bottom gravity pins the sheet to the lower
        // edge of the screen.
        params.width = BaseApplication.getInstance().getAppData().ScreenWidth;
        win.setGravity(Gravity.BOTTOM);
    }

    /**
     * showShareBar
     */
    public void showShareBar(final Activity ctx)
    {
        if (_sharedDialog == null)
        {
            // The dialog stays bound to the first activity passed; later calls only update _ctx.
            init(ctx);
        }
        _ctx = ctx;

        // show is posted to the UI thread, so showShareBar may be called from a background thread.
        _ctx.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                _sharedDialog.show();
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        // All share strings are read through _ctx, so onClick relies on showShareBar having set
        // it.
        String strTitle = _ctx.getResources().getString(R.string.shared_title);
        String strNote = _ctx.getResources().getString(R.string.shared_note);

        String strLogoUrl = _ctx.getResources().getString(R.string.shared_logo_url);
        String strTargetUrl = _ctx.getResources().getString(R.string.shared_target_url);

        String strAppName = _ctx.getResources().getString(R.string.app_name);

        switch (v.getId())
        {
            case R.id.vWechat:
            // Both WeChat buttons build the same webpage message. Only the scene differs: Timeline
            // for the Moments button and Session for the chat button.
            case R.id.vPYQ:

                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = strTargetUrl;

                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = strTitle;
                msg.description = strNote;
                Bitmap thumb = BitmapFactory.decodeResource(_ctx.getResources(), R.drawable.logo_130);
                msg.thumbData = Utils.bmpToByteArray(thumb, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction is "webpage" followed by the current millisecond time, giving
                // each request a distinct tag.
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = v.getId() == R.id.vPYQ ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                BaseApplication.getInstance().getWXAPI().sendReq(req);

                break;
            case R.id.vQQ:

                final Bundle params = new Bundle();
                params.putString("title", strTitle);
                params.putString("targetUrl", strTargetUrl);
                params.putString("summary", strNote);
                params.putString("imageUrl", strLogoUrl);
                params.putString("appName", strAppName);
                params.putInt("req_type", 1);
                params.putInt("cflag", mExtraFlag);

                // 1: QZone auto open, 2: QZone item hide
                mExtraFlag |= 1;
                if ((mExtraFlag & 1) != 0)
                {
                } else if ((mExtraFlag & 2) != 0)
                {
                }

                // shareToQQ is run on the SDK's main-thread handler.
                ThreadManager.getMainHandler().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        BaseApplication.getInstance().getTencent().shareToQQ(_ctx, params, qqShareListener);
                    }
                });
                break;
        }

        // The dialog is dismissed after any click, including one whose id matches no case above.
        _sharedDialog.dismiss();
    }

    private String buildTransaction(final String type)
    {
        // A null type gives just the time in milliseconds as a string.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}

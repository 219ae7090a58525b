/*
 * Builds a styled alert whose texts and button settings live in fields and reach the views only
 * through updateViews. Setters can be called before or after show(): before onCreate the views are
 * still null, so updateViews returns early, and onCreate then applies everything in one pass. Both
 * buttons share one onClick, which picks the cancel or confirm listener by view id and dismisses
 * the dialog itself only when that listener is null.
 */
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torsalia.mart.R;

/**
 * The app's plain SweetAlert: title, optional content, confirm and cancel buttons. A null cancel
 * text hides the cancel button; a button without a listener just closes the dialog. The caller's
 * tag comes back through getTag().
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {

    public static final int WARNING_TYPE = 3;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    public interface OnAlertConfirmListener {
        void onConfirm(String tag);
    }

    private String _tag;
    private String _titleText;
    private String _contentText;
    /**
     * Default button texts, shown unless a setter replaces them; a null cancel text hides the
     * cancel button.
     */
    private String _cancelText = "取消";
    private String _confirmText = "确定";
    /**
     * False by default, so the cancel button stays hidden until showCancelButton(true) is called.
     */
    private boolean _showCancel;
    private OnSweetClickListener _cancelClickListener;
    private OnSweetClickListener _confirmClickListener;
    private TextView _tvTitle;
    private TextView _tvContent;
    private Button _btnCancel;
    private Button _btnConfirm;

    public SweetAlertDialog(Context context, int alertType) {
        super(context, R.style.SweetDialog);
        // The back key closes the dialog, but touches outside it do not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sweet_alert_dialog);
        _tvTitle = findViewById(R.id.sweet_title);
        _tvContent = findViewById(R.id.sweet_content);
        _btnCancel = findViewById(R.id.sweet_cancel);
        _btnConfirm = findViewById(R.id.sweet_confirm);
        _btnCancel.setOnClickListener(this);
        _btnConfirm.setOnClickListener(this);
        // Applies any text and visibility set before the dialog was first shown.
        updateViews();
    }

    private void updateViews() {
        // The views exist only after onCreate; until then the setters just store their values.
        if (_tvTitle == null) {
            return;
        }
        _tvTitle.setText(_titleText);
        // A null or empty title hides the view, so no blank gap is left; the content line below
        // follows the same rule.
        _tvTitle.setVisibility(TextUtils.isEmpty(_titleText) ? View.GONE : View.VISIBLE);
        _tvContent.setText(_contentText);
        _tvContent.setVisibility(TextUtils.isEmpty(_contentText) ? View.GONE : View.VISIBLE);
        _btnCancel.setText(_cancelText);
        // Both conditions are needed: for example, showCancelButton(true) with setCancelText(null)
        // still hides the button.
        _btnCancel.setVisibility(_showCancel && _cancelText != null ? View.VISIBLE : View.GONE);
        _btnConfirm.setText(_confirmText);
    }

    public SweetAlertDialog setTag(String tag) {
        _tag = tag;
        return this;
    }

    public String getTag() {
        return _tag;
    }

    public SweetAlertDialog setTitleText(String text) {
        _titleText = text;
        updateViews();
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        _contentText = text;
        updateViews();
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        _cancelText = text;
        updateViews();
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        _confirmText = text;
        updateViews();
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        _showCancel = show;
        updateViews();
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        _cancelClickListener = listener;
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        _confirmClickListener = listener;
        return this;
    }

    public void dismissWithAnimation() {
        // Closes at once through dismiss(), like a button without a listener.
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Any view other than the cancel button counts as confirm.
        OnSweetClickListener listener = v.getId() == R.id.sweet_cancel ? _cancelClickListener : _confirmClickListener;
        if (listener != null) {
            // With a listener set, the dialog stays open; the listener decides whether to call
            // dismissWithAnimation.
            listener.onClick(this);
        } else {
            dismiss();
        }
    }
}

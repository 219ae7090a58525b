/*
 * Single-line input dialog: the constructor stores the title, initial text and hint, and onCreate
 * writes them into the layout. A confirm listener receives the dialog and reads the typed value
 * through getEditText. The listener must close the dialog itself, because onClick dismisses only
 * when cancel is pressed or no listener is set.
 */
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torsalia.mart.R;

/**
 * A title over one line of input, prefilled with text and showing hint when empty. Confirm
 * without a listener and cancel both close it.
 */
public class SweetPromptDialog extends Dialog implements View.OnClickListener {

    public interface OnSweetClickListener {
        void onClick(SweetPromptDialog sweetPromptDialog);
    }

    private String _titleText;
    private String _text;
    private String _hint;
    private OnSweetClickListener _confirmClickListener;
    private EditText _etInput;

    public SweetPromptDialog(Context context, String title, String text, String hint) {
        super(context, R.style.SweetDialog);
        _titleText = title;
        _text = text;
        _hint = hint;
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sweet_prompt_dialog);
        ((TextView) findViewById(R.id.sweet_title)).setText(_titleText);
        _etInput = findViewById(R.id.sweet_edit);
        _etInput.setText(_text);
        _etInput.setHint(_hint);
        // Puts the cursor after the prefilled text, so typing appends to it.
        _etInput.setSelection(_etInput.getText().length());
        findViewById(R.id.sweet_cancel).setOnClickListener(this);
        findViewById(R.id.sweet_confirm).setOnClickListener(this);
    }

    public String getEditText() {
        // Before onCreate there is no EditText yet, so the initial text is returned.
        return _etInput == null ? _text : _etInput.getText().toString();
    }

    public SweetPromptDialog setConfirmClickListener(OnSweetClickListener listener) {
        _confirmClickListener = listener;
        return this;
    }

    public void dismissWithAnimation() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Cancel always dismisses; confirm dismisses only when no listener is set.
        if (v.getId() == R.id.sweet_confirm && _confirmClickListener != null) {
            _confirmClickListener.onClick(this);
        } else {
            dismiss();
        }
    }
}

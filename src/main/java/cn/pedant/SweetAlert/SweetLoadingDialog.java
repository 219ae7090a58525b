/*
 * Spinner dialog whose title can be set before or after it is shown. setTitleText stores the text
 * and writes it to the view only once onCreate has found the view, and onCreate applies any text
 * stored earlier.
 */
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.torsalia.mart.R;

/**
 * A spinner with a line of text, shown while a request runs.
 */
public class SweetLoadingDialog extends Dialog {

    private String _titleText;
    private TextView _tvTitle;

    public SweetLoadingDialog(Context context) {
        super(context, R.style.SweetDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sweet_loading_dialog);
        _tvTitle = findViewById(R.id.sweet_title);
        // A null title leaves the layout's own text in place.
        if (_titleText != null) {
            _tvTitle.setText(_titleText);
        }
    }

    public SweetLoadingDialog setTitleText(String text) {
        _titleText = text;
        if (_tvTitle != null) {
            _tvTitle.setText(text);
        }
        return this;
    }
}

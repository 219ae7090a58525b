/*
 * Collects free-text feedback, caps it at the length held in the hint_feedback_max string and
 * posts it to feedback/get. The activity watches its own text field, so every edit recounts the
 * remaining characters and trims any overflow. Submitting shows a loading dialog, which success
 * and fail both close.
 */
package com.torsalia.mart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsalia.mart.R;
import com.torsalia.utils.HttpRequest;
import com.torsalia.utils.ResponseCallBack;
import com.torsalia.utils.Utils;

public class FeedbackActivity extends BaseActivity
        implements ResponseCallBack, TextWatcher {

    @Bind(R.id.etFeedback)
    EditText etFeedback;
    @Bind(R.id.tvNumber)
    TextView tvNumber;

    @OnClick(R.id.btnBack)
    void clickBack() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.aty_feedback;
    }

    @Override
    public void init() {

        etFeedback.addTextChangedListener(this);

        // Before any typing the counter shows the full limit, read from the same string resource
        // that onTextChanged parses as an integer.
        tvNumber.setText("剩余" + getString(R.string.hint_feedback_max) + "字");
    }

    @OnClick(R.id.btnAction)
    void clickOK() {
        saveFeedback();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Focus returns to the text field on every resume.
        etFeedback.requestFocus();
    }

    @Override
    public void getIntentData(Intent intent) {

    }

    /**
     * 提交意见
     */
    void saveFeedback() {

        String strFeedback = etFeedback.getText().toString();
        if (Utils.textIsNull(strFeedback)) {
            showToast("输入不能为空！");
            etFeedback.requestFocus();
        } else {
            // Shown before posting, since a request without network fails at once.
            showLoading("正在提交...");

            Bundle bundle = new Bundle();
            // The whole text is sent under the "mess" key; the watcher has already kept it within
            // the limit.
            bundle.putString("mess", strFeedback);
            HttpRequest.post(this, "feedback/get", bundle);
        }
    }

    @Override
    public void start(String reqTag) {

    }

    @Override
    public void success(int respCode, String respMsg, String respData, String reqTag) {
        closeLoading();

        // Only a success code counts as submitted; otherwise the screen stays with the text.
        if (respCode != HttpRequest.CODE_SUCCESS) {
            showToast(respMsg);
            return;
        }
        showToast("感谢您的宝贵意见！");

        finish();
    }

    @Override
    public void fail(String msg, String reqTag) {

        // On failure the screen stays, with the typed text, and tells why.
        closeLoading();
        showToast(msg);
    }

    //EditText监听器
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        Editable editable = etFeedback.getText();
        int len = editable.length();

        // The resource must hold a plain integer, or parseInt throws on the first edit.
        int maxLen = Integer.parseInt(getString(R.string.hint_feedback_max));
        int newNum = maxLen - len;
        if (newNum < 0) newNum = 0;
        tvNumber.setText("剩余" + newNum + "字");

        // Suppose the limit is 200 and a paste makes 210 characters with the cursor at 210: the
        // text is cut to its first 200, the cursor moves to 200 and the counter reads 0. setText
        // fires this watcher again, but then the length equals the limit, so it goes no deeper.
        if (len > maxLen) {
            int selEndIndex = Selection.getSelectionEnd(editable);
            String newStr = editable.toString().substring(0, maxLen);
            etFeedback.setText(newStr);
            editable = etFeedback.getText();

            int newLen = editable.length();
            if (selEndIndex > newLen) {
                selEndIndex = editable.length();
            }
            Selection.setSelection(editable, selEndIndex);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}

/*
 * Displays a web page whose url and title come as intent extras. getIntentData stores the url and
 * shows the title, and init loads the url with JavaScript enabled. Without extras, or with an
 * empty url, the WebView stays blank.
 */
package com.torsalia.mart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsalia.mart.R;
import com.torsalia.utils.Utils;

public class WebViewActivity extends BaseActivity {

    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.webView)
    WebView _webView;

    String _strUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init() {
        if (!Utils.textIsNull(_strUrl)) {
            _webView.getSettings().setJavaScriptEnabled(true);
            _webView.loadUrl(_strUrl);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.aty_webview;
    }

    @Override
    public void getIntentData(Intent intent) {
        if (intent.getExtras() != null) {
            _strUrl = intent.getStringExtra("url");
            // This writes to tvTitle, so the views must already be bound when getIntentData runs.
            tvTitle.setText(intent.getStringExtra("title"));
        }
    }

    @OnClick(R.id.btnBack)
    void clickBack() {
        finish();
    }
}

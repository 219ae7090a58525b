package com.torsalia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.torsalia.mart.R;
import com.torsalia.mart.activity.FeedbackActivity;
import com.torsalia.mart.activity.WebViewActivity;
import com.torsalia.utils.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Feedback sent to the stub server, its 200-character limit, and the web page screen. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackWebTest {

    @Test
    public void feedbackIsSent() {
        Host.login(Host.phone());
        FeedbackActivity a = Host.open(FeedbackActivity.class);
        TextView count = a.findViewById(R.id.tvNumber);
        assertEquals("剩余200字", count.getText().toString());
        a.findViewById(R.id.btnAction).performClick();
        assertEquals("输入不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        ((EditText) a.findViewById(R.id.etFeedback)).setText("送货很快");
        assertEquals("剩余196字", count.getText().toString());
        Host.later(100);
        a.findViewById(R.id.btnAction).performClick();
        assertTrue(Host.waitFor(a::isFinishing));
        assertEquals("感谢您的宝贵意见！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedOrUnsentFeedbackStaysWithItsText() {
        Host.login(Host.phone());
        Host.call("user/logout");
        FeedbackActivity a = Host.open(FeedbackActivity.class);
        EditText et = a.findViewById(R.id.etFeedback);
        et.setText("送货很快");
        Host.later(100);
        a.findViewById(R.id.btnAction).performClick();
        assertTrue(Host.waitFor(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse("a refused feedback is not thanked for", a.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Host.later(100);
        a.findViewById(R.id.btnAction).performClick();
        assertEquals(Const.TIP_NO_NETWORK, ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("送货很快", et.getText().toString());
    }

    @Test
    public void feedbackIsTrimmedAtTheLimit() {
        FeedbackActivity a = Host.open(FeedbackActivity.class);
        EditText et = a.findViewById(R.id.etFeedback);
        TextView count = a.findViewById(R.id.tvNumber);
        String text = "意见".repeat(100);
        et.setText(text.substring(0, 198));
        assertEquals("剩余2字", count.getText().toString());
        et.setSelection(198);
        et.getText().insert(198, "多出五个字");
        assertEquals(text.substring(0, 198) + "多出", et.getText().toString());
        assertEquals("剩余0字", count.getText().toString());
        assertEquals("caret capped at the end", 200, et.getSelectionEnd());

        et.setText(text.substring(1));
        assertEquals("剩余1字", count.getText().toString());
        et.setSelection(10);
        et.getText().insert(10, "插入了");
        assertEquals("the tail is cut, the caret stays after the insert",
                (text.substring(1, 11) + "插入了" + text.substring(11)).substring(0, 200), et.getText().toString());
        assertEquals(13, et.getSelectionEnd());
    }

    @Test
    public void webViewLoadsTheGivenPage() {
        String url = BaseApplication.getInstance().getXBaseAddr() + "protocol.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("title", "用户协议").putExtra("url", url);
        WebViewActivity a = Host.open(intent);
        WebView web = a.findViewById(R.id.webView);
        assertEquals("用户协议", Host.text(a, R.id.tvTitle));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        WebViewActivity bare = Host.open(WebViewActivity.class);
        assertNull("no url, nothing loaded", shadowOf((WebView) bare.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}

/*
 * Shows the real-name verification web page inside a WebView on a screen with no title bar.
 * onCreate builds the page address from the configured "CSSAddress" base, with the last logged-in
 * user id Base64-encoded as the userId query value, and loads it. Links are kept inside the same
 * WebView. The on-screen return button and the hardware back key both step back through the
 * WebView's history before they close the screen. showRealName is the static entry point other
 * screens call.
 */
package com.jh.news.more.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.login.ILoginService;
import com.jh.news.R;
import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.util.Base64Util;
import com.jh.util.LogUtil;

/**
 * @class  RealNameActivity
 * <p/>
 *         <p/>
 *         <p/>
 *         功能：我的－实名验证
 */
public class RealNameActivity extends NewsBaseActivity {

    private WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /** 无标题 */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.realname);

        Button returnButton = (Button) findViewById(R.id.include_nav_button_return);
        // mWebView is read only when the button is clicked, and by then onCreate has assigned it
        // further down. Going back in history comes first, and finish() runs only when there is no
        // earlier page.
        returnButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });

        mWebView = (WebView) findViewById(R.id.webview);

        TextView title = (TextView) findViewById(R.id.include_nav_textview_title);
        title.setText("实名验证");

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Loading the URL into the same view and returning true keeps followed links inside this
        // WebView instead of passing them to another app.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // getBytes is called on the last user id, so that id must be non-null here. The encoded
        // bytes are appended as the userId parameter of the Wap_Start page under the "CSSAddress"
        // base.
        String realname = AddressConfig.getInstance().getAddress("CSSAddress")+"WapPersonalCertification/Wap_Start.htm?userId="+Base64Util.encode(ILoginService.getIntance().getLastUserId().getBytes());
        LogUtil.println(realname);
        mWebView.loadUrl(realname);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed only while WebView history exists. Otherwise the default handling
        // runs, which finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts this screen with an explicit intent and no extras. The page's user id comes from the
     * login service, not from the caller.
     */
    public static void showRealName(Context context) {// 显示当前Activity
        Intent intent = new Intent();
        intent.setClass(context, RealNameActivity.class);
        context.startActivity(intent);
    }

}

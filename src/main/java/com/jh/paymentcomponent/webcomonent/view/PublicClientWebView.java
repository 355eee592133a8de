/*
 * A WebView subclass whose every constructor builds its own WebViewManager and applies that
 * manager's settings, bridge objects and clients to itself. This makes a view created in code or
 * inflated from XML ready before any URL loads, and callers only need to supply an
 * IWebViewCallback through setCallback.
 */
package com.jh.paymentcomponent.webcomonent.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.jh.paymentcomponent.webcomonent.manager.IWebViewCallback;
import com.jh.paymentcomponent.webcomonent.manager.WebViewManager;

/**
 * 功能描述：  自定义WebView
 * 目前只提供利用公版Client相关实现
 */
@SuppressLint("SetJavaScriptEnabled")
public class PublicClientWebView extends WebView {
    private Context context;

    private WebViewManager manager;

    public PublicClientWebView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public PublicClientWebView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public PublicClientWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public WebViewManager getManager() {
        return manager;
    }

    /**
     * This does not rerun initWebView, so the view keeps the first manager's clients and bridges,
     * which setCallback then no longer reaches.
     */
    public void setManager(WebViewManager manager) {
        this.manager = manager;
    }

    public void setCallback(IWebViewCallback callback){
        this.manager.setCallback(callback);
    }


    void init() {
        manager = new WebViewManager(context);
        manager.initWebView(this);
    }


}

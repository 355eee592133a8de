/*
 * Shows the recharge page in a WebView and keeps the native title bar and back key in step with
 * where the page has navigated. onCreate loads the pay address's charging-options page with the
 * user id and an ApplicationContext header. The WebViewClient shows the title bar only on pages
 * under the pay address and reloads links there with that header. The back key steps back through
 * web history except on pay-address pages, and exit() reports through the result code whether any
 * such back step happened.
 */
package com.pelmedor.gold;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.common.collect.BaseCollectActivity;

import java.util.HashMap;
import java.util.Map;

public class RechargeActivityNew extends BaseCollectActivity
{
    private TextView tv_title;
    private ImageView iv_retu;

    private WebView webView;
    /**
     * Written by onPageStarted for each page start and read by onKeyDown, so it reflects the most
     * recently started page.
     */
    private boolean isJHBuy;
    private View title;
    /**
     * Built once when the class loads, and compared by exact, case-insensitive match, so the same
     * path with a query string does not match it and falls to the prefix branch instead.
     */
    private  final static String BUG_GOLD_URL = AddressConfig.getInstance().getAddress("PayAddress") + "alipay/chargingoptions";
    /**
     * Filled in onCreate before any load, then shared by the first load and by every intercepted
     * pay-address load.
     */
    Map<String, String> extraHeaders = new HashMap<String, String>();
    /**
     * Becomes true on the first back press while web history exists, and exit() turns it into
     * result code 1 instead of 0.
     */
    private boolean isRecharge = false;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
       
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_chargenew);
        
        iv_retu=(ImageView) findViewById(R.id.iv_retu);
        tv_title=(TextView) findViewById(R.id.tv_title);
        webView = (WebView) findViewById(R.id.webView);
        title = findViewById(R.id.title);
        
        iv_retu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        tv_title.setText(R.string.recharge);
        
        android.webkit.WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
        // 打开js功能
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        

        webView.setWebChromeClient(new WebChromeClient() {
           

        });

        // Put before setting the client and before the first load, so every request that carries
        // the header has it.
        extraHeaders.put("ApplicationContext", ContextDTO.getEncodedString());
        webView.setWebViewClient(new WebViewClient() {

            // 仅在支付地址下显示标题栏
            @Override
            public void onPageStarted(WebView view, String url,
                    Bitmap favicon) {  
                super.onPageStarted(view, url, favicon);  
                // Prefix test on the page URL: a page under the pay address shows the title bar
                // and marks isJHBuy, and any other page hides the bar.
                if(url.startsWith(AddressConfig.getInstance().getAddress("PayAddress"))){
                	isJHBuy=true;
                	title.setVisibility(View.VISIBLE);
                }else{
                	isJHBuy=false;
                	title.setVisibility(View.GONE);
                }
            }  
        	
        	
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                logInfo("url=" + url);

                // Returning true means this view has handled the navigation itself, which lets
                // pay-address links be reloaded with the header; a null URL is left to the default
                // handling.
                if (url != null) {
                    if (url.equalsIgnoreCase(BUG_GOLD_URL)) {
                        view.loadUrl(BUG_GOLD_URL, extraHeaders);
                    } else if (url.startsWith(AddressConfig.getInstance().getAddress("PayAddress"))) {
                        view.loadUrl(url, extraHeaders);
                    } else {
                        view.loadUrl(url);
                    }
                    return true;
                }
                return false;
            }
        });

        // The user-id query makes this URL differ from BUG_GOLD_URL, so the header is passed here
        // directly.
        webView.loadUrl(
        		AddressConfig.getInstance().getAddress("PayAddress")+ "alipay/chargingoptions?userId=" + ContextDTO.getUserId(),extraHeaders);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history present, a pay-address page hands the key to the superclass instead of
        // stepping back; other pages go back one entry, and the key is consumed by the return
        // below.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
        	isRecharge = true;
        	if(isJHBuy){
        		return super.onKeyDown(keyCode, event);
        	}else{
        		webView.goBack(); 
        	}
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Sets the result and finishes before the superclass sees the key.
            exit();
            return super.onKeyDown(keyCode, event); 
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
    
    /**
     * Reports result code 1 if the user stepped back through web history, otherwise 0, then closes
     * the activity.
     */
    void exit() {
        if(isRecharge){
            setResult(1);
        }else {
            setResult(0);
        }
        finish();
    }
    
	// 销毁Webview
	@Override
	protected void onDestroy() {
		// Child views are removed before destroy, and the null check covers a WebView that was
		// never set up.
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
		}
		super.onDestroy();
	}

}

/*
 * Sets up an Android WebView for H5 pages and links those pages to the native app. initWebView
 * applies the view settings, then registers fifteen JavaScript bridge objects, a chrome client, a
 * page client and a download listener on the same view. Every bridge method and most client events
 * forward to the one IWebViewCallback held in a field. Calls that arrive while that field is null
 * are dropped, and calls that return a value fall back to a default. Downloads with the Android
 * package MIME type are saved to a file named from the URL's MD5 hash and then handed to the
 * installer.
 */
package com.jh.paymentcomponent.webcomonent.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jh.common.app.util.AppInstallUtil;
import com.jh.common.app.util.Md5Util;
import com.jh.common.cache.FileCache;
import com.jh.common.download.NotifyDownLoadService;

import java.io.File;

/**
 * 功能描述: 自定义WebView管理器
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewManager {
    /**
     * Used only by the download listener, for the cache file, the download service and the
     * installer.
     */
    private Context context;
    /**
     * Read at the moment each event or bridge call arrives, so it can be set or replaced after
     * initWebView without registering anything again.
     */
    private IWebViewCallback callback;

    /**
     * Each constant is the global name a page script uses to reach its bridge object, e.g.
     * GoldJS.GoldInfo(data), so renaming one breaks the calls on the page side.
     */
    static final String shareJS = "shareJS";  // 提供商城快速分享游戏
    static final String GoldJS = "GoldJS";  // H5通知客户端增减金额
    static final String GoldMess = "GoldMess";  // H5通知客户端提示语
    static final String lotteryShare = "lotteryShare";  // H5抽奖分享
    static final String goldShow = "goldShow";  // H5抽奖增减金币
    static final String gotoContact = "gotoContact";  // 客服出现
    static final String joinNitice = "joinNitice";  //参与用户
    static final String deviceNetStatus = "deviceNetStatus";  //设备网络情况
    static final String GoldPay = "GoldPay";  //金币支付
    static final String Alipay = "Alipay";  //支付宝支付回调通知
    static final String userLogin = "userLogin";  //获取b用户单点登录结果
    static final String recharge = "recharge";  //通知客户端打开充值中心支付
    static final String CashPay = "CashPay";  //提供货币提现功能
    static final String LoadApp = "LoadApp";  //H5通知客户端加载app
    static final String UpdateApp = "UpdateApp";  //唤起应用商店更新应用

    public IWebViewCallback getCallback() {
        return callback;
    }

    public void setCallback(IWebViewCallback callback) {
        this.callback = callback;
    }

    public WebViewManager(Context context) {
        this.context = context;
    }

    @SuppressLint("NewApi")
    public void initWebView(WebView mWebView) {
        // A colour value of 0 is fully transparent, so the layout behind the view shows until the
        // page paints.
        mWebView.setBackgroundColor(0);
        // Passing true also deletes the on-disk cache; together with LOAD_NO_CACHE below, every
        // page is fetched from the network.
        mWebView.clearCache(true);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Must be on, or the bridge objects registered next cannot be called from the page.
        webSettings.setJavaScriptEnabled(true);
        // This runs last, so setWebViewCacheMode or other setting changes should come after
        // initWebView or they are overwritten here.
        addJsInterface(mWebView);
    }

    /**
     * 功能描述: 供开发者按需求设置WebView链接缓存方式:
     * 如LOAD_DEFAULT(默认缓存),
     * LOAD_CACHE_ELSE_NETWORK(只要本地有, 无论是否过期,
     * 或者no-cache, 都使用缓存中数据),
     * LOAD_NO_CACHE(不使用缓存),
     * LOAD_CACHE_ONLY(不使用网络, 只读取本地缓存数据)
     */
    public void setWebViewCacheMode(WebView webView, int cacheMode) {
        // Replaces the LOAD_NO_CACHE mode set by initWebView, so it only has effect when called
        // after it.
        webView.getSettings().setCacheMode(cacheMode);
    }

    /**
     * 功能描述: 清除WebView缓存文件
     */
    public void deleteCacheFile(Context context) {
        // WebView
        context.deleteDatabase("WebView.db");
        // WebViewCache
        context.deleteDatabase("WebViewCache.db");
    }

    /**
     * 功能描述: 初始化并开始同步Cookie
     */
    public void removeSessionCookie(Context context) {
        // Creates the CookieSyncManager singleton before getInstance is used, which the platform
        // requires; it then starts syncing and removes no cookies.
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().startSync();
    }

    /**
     * 功能描述：注册web的JS交互接口
     */
    private void addJsInterface(WebView webView) {
        // Objects are only visible to pages loaded after they are added, so initWebView has to run
        // before the first load.
        webView.addJavascriptInterface(new ShareJSInterface(), shareJS);
        webView.addJavascriptInterface(new GoldJSInterface(), GoldJS);
        webView.addJavascriptInterface(new GoldAddToastJSInterface(), GoldMess);
        webView.addJavascriptInterface(new LotteryShareInterface(), lotteryShare);
        webView.addJavascriptInterface(new GoldShowInterface(), goldShow);
        webView.addJavascriptInterface(new GotoContactInterface(), gotoContact);
        webView.addJavascriptInterface(new JoinLotteryInterface(), joinNitice);
        webView.addJavascriptInterface(new DeviceNetStatusInterface(), deviceNetStatus);
        webView.addJavascriptInterface(new GoldPayInterface(), GoldPay);
        webView.addJavascriptInterface(new AliPayInterface(), Alipay);
        webView.addJavascriptInterface(new GetUserIdInterface(), userLogin);
        webView.addJavascriptInterface(new RechargeInterface(), recharge);
        webView.addJavascriptInterface(new CashPayInterface(), CashPay);
        webView.addJavascriptInterface(new LoadAppInterface(), LoadApp);
        webView.addJavascriptInterface(new UpdateAppInterface(), UpdateApp);
        // Each setter replaces whatever client or listener the view had, so a later call to any of
        // them discards these.
        setWebChromeClient(webView);
        setWebViewClient(webView);
        setDownLoadAppListener(webView);
    }

    /**
     *@Description: 添加Interface方法 
     */
    public void addJavascriptInterfaceExt(WebView webView){
        // Lets the callback register extra bridge objects of its own. It does nothing without a
        // callback, and initWebView does not call it, so the owner calls it after setCallback.
        if(callback!=null){
            callback.addJavascriptInterfaceExt(webView);
        }
    }

    /**
     *@Description: 设置WebChromeClient
     */
    public void setWebChromeClient(WebView webView){
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if(callback!=null){
                    // Progress runs from 0 to 100 and is passed on unchanged.
                    callback.onProgressChanged(view,newProgress);
                }
            }
        });
    }

    /**
     *@Description:  设置setWebViewClient
     */
    public void setWebViewClient(WebView webView){
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The super result is ignored and the callback's answer decides. Returning true
                // means the WebView does not load the URL itself, so with no callback, link
                // navigation inside the page does not happen.
                super.shouldOverrideUrlLoading(view, url);
                if(callback!=null){
                    return callback.shouldOverrideUrlLoading(view,url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(callback!=null){
                    callback.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if(callback!=null){
                    // This overload reports the error as an int code plus the failing URL, and
                    // both are passed on unchanged.
                    callback.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                super.onFormResubmission(view, dontResend, resend);
                // Posts the form data again without asking the user whenever a page that came from
                // a POST is reloaded; dontResend is never used.
                resend.sendToTarget();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
    }

    /**
     *@Description:   设置下载监听
     */
    public void setDownLoadAppListener(WebView webView){
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                // Only APK downloads are handled, and the MIME match ignores case. Any other type,
                // including an empty or null one, is ignored, so the page gets no download.
                if(!TextUtils.isEmpty(mimetype) &&
                        mimetype.equalsIgnoreCase("application/vnd.android.package-archive")){
                    // The name is the MD5 of the full URL plus .apk, so downloading the same URL
                    // again reuses the same file name.
                    String saveString=FileCache.getInstance(context).createOtherFile(Md5Util.getMD5Str(url)+".apk");
                    NotifyDownLoadService downLoadService=new NotifyDownLoadService();
                    // The download runs through the notification service, which reports the
                    // outcome to the anonymous listener below.
                    downLoadService.downNotifyTask(context,url, saveString, new com.jh.common.download.DownloadListener() {
                        @Override
                        public void success(String srcUrl, String saveFilePath) {
                                String installPath = saveFilePath.replace("file:///","/");
                                File file = new File(installPath);
                                // Installs only a file that exists and is non-empty, so a reported
                                // success with nothing written does not start the installer.
                                if(file.exists()&&file.length()>0){
                                    AppInstallUtil.installApp(context,installPath);
                                }
                        }

                        // Size updates are not passed to the page or to the callback.
                        @Override
                        public void setDownloadedSize(float downAllSize) {

                        }

                        @Override
                        public void setDownAllSize(float downAllSize) {

                        }

                        // Failures stop here and never reach the callback, so the page is not
                        // told.
                        @Override
                        public void failed(String srcUrl, Exception e) {

                        }
                    }, "下载安装包");
                }
            }
        });
    }

    /************************************* JSInterface **********************************************/

    public class ShareJSInterface {
        /**
         * Only methods with this annotation can be called from page script. Bridge calls arrive on
         * a WebView background thread, not the main thread, so callback code that touches views
         * must post to the UI thread.
         */
        @JavascriptInterface
        public void shareGame() {
            if(callback!=null){
                callback.shareGame();
            }
        }
    }

    public class GoldJSInterface {
        @JavascriptInterface
        public void GoldInfo(String data) {
            if(callback!=null){
                callback.GoldInfo(data);
            }
        }
    }

    public class GoldAddToastJSInterface {
        @JavascriptInterface
        public void getGold(String data) {
            if(callback!=null){
                callback.getGold(data);
            }
        }
    }

    public class LotteryShareInterface {
        @JavascriptInterface
        public void share(String activityName, String jupmUrl) {
            if(callback!=null){
                callback.share(activityName,jupmUrl);
            }
        }
    }

    public class GoldShowInterface {
        @JavascriptInterface
        public void showGoldWithCount(String count) {
            if(callback!=null){
                callback.showGoldWithCount(count);
            }
        }
    }

    public class GotoContactInterface {
        @JavascriptInterface
        public void startContact(String headerUrl,String displayName) {
            if(callback!=null){
                callback.startContact(headerUrl, displayName);
            }
        }
    }

    public class JoinLotteryInterface {
        @JavascriptInterface
        public void notifyJoin(String count) {
            if(callback!=null){
                callback.notifyJoin(count);
            }
        }
    }

    public class DeviceNetStatusInterface {
        @JavascriptInterface
        public boolean queryNetStatus() {
            // With no callback the page is told false, the same answer as no network.
            if(callback!=null){
                return callback.queryNetStatus();
            }
            return false;
        }
    }

    public class GoldPayInterface {
        @JavascriptInterface
        public void goldPay(String data) {
            if(callback!=null){
                callback.goldPay(data);
            }
        }
    }

    public class AliPayInterface {
        @JavascriptInterface
        public void storeAlipay(String data) {
            if(callback!=null){
                callback.storeAlipay(data);
            }
        }
    }

    public class GetUserIdInterface {
        @JavascriptInterface
        public String getUserId() {
            if(callback!=null){
                // Forwards to the callback's getUserId_2, not a method named getUserId.
                return callback.getUserId_2();
            }
            return "";
        }
    }

    public class RechargeInterface {
        @JavascriptInterface
        public void gotoRecharge(String callbackUrl) {
            if(callback!=null){
                callback.gotoRecharge(callbackUrl);
            }
        }
    }

    public class CashPayInterface {
        @JavascriptInterface
        public void cashPay(String callbackUrl, String browseUrl) {
            if(callback!=null){
                callback.cashPay(callbackUrl, browseUrl);
            }
        }
    }

    public class LoadAppInterface {
        @JavascriptInterface
        public void loadApp(String appId) {
            if(callback!=null){
                callback.loadApp(appId);
            }
        }
    }

    public class UpdateAppInterface {
        @JavascriptInterface
        public void update() {
            if(callback!=null){
                callback.update();
            }
        }
    }
}

/*
 * Full-screen WebView screen that loads one market address, read once from an assets XML file, and
 * shows a spinning loading panel and a tap-to-retry failure panel. Links are opened in external
 * apps, except APK links, which stay in the WebView so that APK downloads go to a notification
 * download service. The page talks back through a JavaScript bridge: it can close the activity, or
 * mark itself as handling back presses, after which the back key is forwarded to the page's
 * backPage() function.
 */
package com.jh.jhmarketcomponent.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jh.common.app.application.AppSystem;
import com.jh.common.app.util.Md5Util;
import com.jh.common.cache.FileCache;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.download.NotifyDownLoadService;
import com.jh.jhmarketcomponent.R;

/**
 * 应用市场必须通过加载assets下的 ipfile.xml中的JHMarketAddress参数进行访问
 */
@SuppressLint("JavascriptInterface")
public class JHMarketActivity extends BaseCollectActivity  {
	private WebView mWebView;
	private Animation loadAnimation;
	private LinearLayout loadingLL;
	private LinearLayout loadFail;
	/**
	 * Set only by the page, through backDealed; it decides whether the back key goes to the page
	 * script or to WebView history, and whether the failure panel stays visible after a page
	 * finishes loading.
	 */
	private boolean loadFinish = false;
	/**
	 * Static, so the address is read once when the class loads and is shared by every instance;
	 * the retry handler reloads this same address.
	 */
	private static String url = AppSystem.getInstance().readXMLFromAssets(
			"ipfile.xml", "JHMarketAddress");
	private static String title;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_content_jh);
		loadingLL = (LinearLayout) findViewById(R.id.custom_content_loading);
		loadFail = (LinearLayout) findViewById(R.id.custom_content_loading_faild);
		loadAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
		ImageView loadImageView = (ImageView) findViewById(R.id.custom_content_loading_image);
		loadImageView.startAnimation(loadAnimation);

		mWebView = (WebView) findViewById(R.id.custom_webview);
		// 设置 webView 背景颜色透明来显示 loading处理~
		mWebView.setBackgroundColor(0);

		// 重新加载事件
			loadFail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// onReceivedError hides the WebView, so retry must show it again, along with
					// the loading panel, before reloading.
					loadingLL.setVisibility(View.VISIBLE);
					mWebView.setVisibility(View.VISIBLE);
					mWebView.loadUrl(url);
				}
			});
		WebSettings webSettings = mWebView.getSettings();
	
		// 支持 viewport 宽度设置
		webSettings.setUseWideViewPort(true);
		// 支持必要的功能缩放控制
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);

		// 当前页面的缩放策略
		webSettings.setLoadWithOverviewMode(true);
		
		// 使能 DOM 存储
		webSettings.setDomStorageEnabled(true);
		// 允许访问文件
		webSettings.setAllowFileAccess(true);
		// 设置支持app缓存使能
		webSettings.setAppCacheEnabled(true);
		// 自动设置缓存策略
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		//invoke JavaScript
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
				b.setTitle("提示：").setMessage(message).setPositiveButton("确定", null);
				// The key listener consumes every key, including back, and with
				// setCancelable(false) the alert can only be closed with its button.
				b.setOnKeyListener(new DialogInterface.OnKeyListener() {
					
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						return true;
					}
				});
				b.setCancelable(false);
				AlertDialog dialog = b.create();
				dialog.show();
				// 确认js弹出框的结果，使js继续执行
				result.confirm();
				// Returning true tells the WebView the alert was handled here, so its own default
				// dialog is not shown.
				return true;
			}
			public void onProgressChanged(WebView view, int newProgress){
				super.onProgressChanged(view, newProgress);
			}
		});
		
		mWebView.loadUrl(url);

		mWebView.addJavascriptInterface(new IBackPage(), "backAndroid");

		mWebView.setWebViewClient(new WebViewClient() {


			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) { // 当用户对WebVeiw进行操作时会触发此项
				boolean load = true;
				// Example: a link ending in .apk falls through to the base WebViewClient, which
				// returns false, so the WebView loads it itself and can raise onDownloadStart; any
				// other link is sent to an external viewer, and returning true keeps it out of the
				// WebView.
				if(url.endsWith(".apk")){
					load = super.shouldOverrideUrlLoading(view, url);
				}else{
					view.getSettings().setJavaScriptEnabled(true);
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
					}
				}
				return load;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loadingLL.setVisibility(View.GONE);
				if(!loadFinish){
					loadFail.setVisibility(View.VISIBLE);
				}else{
					loadFail.setVisibility(View.GONE);
				}
			}
			
	
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					// Any load error replaces the page with the failure panel, whose click handler
					// reloads the page.
					mWebView.setVisibility(View.GONE);
					loadingLL.setVisibility(View.GONE);
					loadFail.setVisibility(View.VISIBLE);
			}
		});

		mWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
				// Only APK responses are handled; all other downloads are ignored.
				if (TextUtils.isEmpty(mimetype) || !mimetype.equalsIgnoreCase("application/vnd.android.package-archive"))  
				        return;  
				// The file name is the MD5 of the URL plus .apk, so repeated downloads of the same
				// link map to the same cache file.
				String saveString = FileCache.getInstance(getApplicationContext()).createOtherFile(Md5Util.getMD5Str(url) + ".apk");
				NotifyDownLoadService downLoadService = new NotifyDownLoadService();
				downLoadService.downNotifyTask(getApplicationContext(), url, saveString, new com.jh.common.download.DownloadListener() {
					
					@Override
					public void success(String srcUrl, String saveLocation) {
					}
					
					@Override
					public void setDownloadedSize(float downloadedSize) {				
					}
					
					@Override
					public void setDownAllSize(float downLoadAllSize) {
					}
					
					@Override
					public void failed(String srcUrl, Exception e) {
					}
				},getString(R.string.download_app));
			}
		});

	}
	

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Every key release is consumed, and the activity finishes only when the page has not
		// taken over back handling and no WebView history remains.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			if(loadFinish){
				mWebView.loadUrl("javascript:backPage()");
			}else{
				boolean result = mWebView.canGoBack(); 
				if(result){ 
				    mWebView.goBack();
				}else{
					finish();
				}
			}
		}
		return true;
	}
	
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Exposed to page scripts as backAndroid; clickOnAndroid closes the activity, and backDealed
	 * hands back-key handling to the page.
	 */
	public class IBackPage{
		@JavascriptInterface
		public void clickOnAndroid(){
			finish();
		}
		@JavascriptInterface
		public void backDealed(){
			loadFinish = true;
		}

	}
	
	/**
	 * 此方法支持外部直接调用 进行jh界面的 跳转
	 */
	 public static void startJHMarket(Context content){
		// Static entry point for other code; the given Context is used both to build the intent
		// and to start it.
		Intent intent = new Intent();
		intent.setClass(content, JHMarketActivity.class);
		content.startActivity(intent);
	 }
	
}

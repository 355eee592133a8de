/*
 * Hosts a web game page in a WebView with a loading overlay, a failure layout and a share panel
 * that slides up from the bottom. onCreate sets up the WebView and registers two JavaScript
 * bridges. It loads the start URL with an ApplicationContext header, and later navigations to the
 * same host keep that header. The page opens the share panel through shareJS and reports a gold
 * count through GoldJS. Pressing share in the panel checks the network and share support, fetches
 * a share URL, fills in the share content and sends it. The on-screen back button and the hardware
 * back key act the same way: close the panel, else go back in web history, else finish.
 */
package com.pelmedor.gold;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.common.about.service.AboutService;
import com.jh.common.about.view.GetShareInfoDTO;
import com.jh.common.about.view.ShareReq;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.share.ShareView;
import com.jh.exception.JHException;
import com.jh.net.NetStatus;
import com.jh.util.GsonUtil;
import com.pelmedor.gold.util.GameShareContentManager;
import com.pelmedor.gold.util.ViewUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 *
 * 赚金币WEB版
 */
public class EarnGoldActivityNew extends BaseCollectActivity implements  ShareView.cancleButton {
	/**
	 * The app id is appended once, when the class loads. This URL's host decides which later
	 * navigations get the extra header.
	 */
	private final static  String LOADURL = "http://game.example/Ggl/Index?appId="+AppSystem.getInstance().getAppId();
	private ImageView returnBtn;
	private TextView title;
	private WebView mWebView;
	private ShareView shareView;
	/**
	 * Starting at 1 lets the first no-network toast show, since the current time minus 1 is far
	 * above 2000.
	 */
	private long lastTime = 1;
	Map<String,String> extraHeaders = new HashMap<String, String>();
	/**
	 * Stays -1 until the page sends an all-digit string through GoldInfo, which is the only place
	 * it is assigned.
	 */
	private int goldCount = -1;
	private Animation loadAnimation;
	private LinearLayout loadingLL;
	private LinearLayout loadFail;// 加载失败
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gold_earn_new);
		loadingLL = (LinearLayout) findViewById(R.id.gold_content_loading);
		loadFail = (LinearLayout) findViewById(R.id.gold_content_loading_faild);
		loadAnimation = AnimationUtils.loadAnimation(this,R.anim.loading_anim);
		ImageView loadImageView = (ImageView) findViewById(R.id.gold_content_loading_image);
		loadImageView.startAnimation(loadAnimation);
		returnBtn = (ImageView) findViewById(R.id.iv_retu);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An open share panel takes priority over web history. The same order is kept in
				// onKeyUp.
				if(shareView.getVisibility() == View.VISIBLE) {
					hideShareView();
				} else {
					boolean result = mWebView.canGoBack();
					if(result){
						mWebView.goBack();
					}else{
						finishEarn();
					}
				}
			}
		});

		title = (TextView) findViewById(R.id.tv_title);
		title.setText("赚金币");

		mWebView = (WebView) findViewById(R.id.gold_webview);
		mWebView.setBackgroundColor(0);
		WebSettings webSettings = mWebView.getSettings();//得到设置属性的对象
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);// 加载默认的cache模式
		webSettings.setJavaScriptEnabled(true);
		// The header map is filled before the first loadUrl, which sends it along with the start
		// page request.
		extraHeaders.put("ApplicationContext", ContextDTO.getEncodedString());
		// These names are the objects page scripts call, for example shareJS.shareGame() or
		// GoldJS.GoldInfo("120").
		mWebView.addJavascriptInterface(new ShareJSInterface(), "shareJS");
		mWebView.addJavascriptInterface(new GoldJSInterface(), "GoldJS");
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.getSettings().setJavaScriptEnabled(true);
				// Hosts are compared case-insensitively. Only URLs on the start URL's host are
				// loaded with extraHeaders; any other host is loaded without them.
				if (Uri.parse(LOADURL).getHost().equalsIgnoreCase(Uri.parse(url).getHost())) {
					view.loadUrl(url,extraHeaders);
				} else {
					view.loadUrl(url);
				}
				// Returning true stops the WebView's own navigation, so the loadUrl call above is
				// the only load.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loadingLL.setVisibility(View.GONE);
				loadFail.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// An error hides the spinner and shows the failure layout. onPageFinished hides
				// both once a page completes.
				loadingLL.setVisibility(View.GONE);
				loadFail.setVisibility(View.VISIBLE);
			}
		});
		mWebView.loadUrl(LOADURL,extraHeaders);
		shareView = (ShareView) findViewById(R.id.game_content_share);
		shareView.setGridView(3, 10);
		shareView.setCancleButton(this);
		share();
	}
	private void finishEarn() {
		finish();
	}
	/**
	 * 通过写定的正则表达式判断是否为数字
	 *
	 * @param str 要判断的字符串
	 * @return boolean (true 为数字;false 非数字) 表达式解释 [0-9] 0-9的数字. [0-9]* 指数字可以出现0-->n次.
	 */
	private boolean isNumeric(String str){
		// "[0-9]*" also matches the empty string, which is why GoldInfo checks isEmpty first.
		// "120" passes; "-5" and "12a" are rejected.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}
	public class ShareJSInterface{
		public void shareGame(){
			// Bridge calls come from the WebView's JavaScript thread, so the panel change is
			// posted to run on the UI thread.
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					showShareView();
				}
			});
		}
	}
	public class GoldJSInterface{
		public void GoldInfo(String data){
			if(!TextUtils.isEmpty(data)&&isNumeric(data)) {
				goldCount = Integer.parseInt(data);
			}
		}
	}
	private void showShareView() {
		// The panel starts shareView.getHeight() pixels below its place and slides up to it. With
		// a height of 300 it moves from 300 to 0 over 500 ms. Nothing happens if the panel is
		// already visible.
		if(shareView.getVisibility() == View.INVISIBLE || shareView.getVisibility() == View.GONE) {
			shareView.setVisibility(View.VISIBLE);
			TranslateAnimation mHiddenAction = new TranslateAnimation(
					Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
					0.0f, Animation.ABSOLUTE, shareView.getHeight(),
					Animation.ABSOLUTE, 0.0f);
			mHiddenAction.setDuration(500);
			shareView.startAnimation(mHiddenAction);
		}
	}
	/**
	 * The fetched URL is combined with fixed title pieces and an empty image and message.
	 * GameShareContentManager turns them into the per-target content map that the share view uses.
	 */
	private void setShareInfo(String shareWebPageUrl) {
		String shareImageUrl = "";
		String shareTitle1 = "快来玩";
		String shareTitle2 = "，金币送不停，还有Iphone5s，Ipad air等你拿！";
		String shareMessage ="";
		String shareAppName = "刮刮乐";
		HashMap<Integer,String> shareMap = GameShareContentManager.getShareContentForNews(shareTitle1, shareWebPageUrl, shareImageUrl, shareTitle2, shareMessage, shareAppName);
		shareView.setShareContentMap(shareWebPageUrl, shareImageUrl, shareMap, "", shareMessage, shareAppName);
	}

	private void hideShareView() {
		if(shareView.getVisibility() == View.VISIBLE) {
			// Visibility is set to GONE before the slide-down animation, which moves from 0 to the
			// panel's height.
			shareView.setVisibility(View.GONE);
			TranslateAnimation mHiddenAction = new TranslateAnimation(
					Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
					0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
					shareView.getHeight());
			mHiddenAction.setDuration(500);
			shareView.startAnimation(mHiddenAction);
		}
	}
	private void share() {
		shareView.setShareContentEvent(new ShareView.ShareContentEvent() {

			@Override
			public void getShareContent() {
				if (!NetStatus.hasNet(EarnGoldActivityNew.this)) {
					// Repeat taps within 2000 ms of the last no-network toast show nothing.
					if (System.currentTimeMillis() - lastTime > 2000) {
						Toast.makeText(EarnGoldActivityNew.this, "没有网络，无法分享内容", Toast.LENGTH_SHORT).show();
						lastTime = System.currentTimeMillis();
					}
				} else {
					// Without a supporting share app, the method returns before any request is
					// made.
					if (!shareView.checkSupportShare()) {
						Toast.makeText(EarnGoldActivityNew.this, "您手机上没有安装支持分享的软件", Toast.LENGTH_SHORT).show();
						return;
					}
					getShareLoadAppUrlFromWeb();
				}
			}
		});
	}

	private void getShareLoadAppUrlFromWeb(){//获取分享网址
		// prepareTask shows a progress view, and doTask requests share content for this app id.
		// Both success and fail dismiss the progress view.
		BaseTask task = new BaseTask() {
			String sharecontent = null;

			@Override
			public void doTask() throws JHException {

				AboutService server = new AboutService();
				ShareReq reqInfo = new ShareReq();
				reqInfo.setAppId(AppSystem.getInstance().getAppId());
				sharecontent = server.getShareContent(null, reqInfo);
			}

			@Override
			public void fail(String msg) {
				super.fail(msg);
				ViewUtil.dimissProgressView(EarnGoldActivityNew.this);
			}

			@Override
			public void success() {
				super.success();
				ViewUtil.dimissProgressView(EarnGoldActivityNew.this);
				// An empty reply shows a failure toast and stops; nothing is shared.
				if (TextUtils.isEmpty(sharecontent)) {
					BaseToastV.getInstance(EarnGoldActivityNew.this).showToastShort("分享失败");
					return;
				}
				// The JSON reply is parsed into GetShareInfoDTO. Its shareGotoUrl becomes the
				// shared link, and shareContentToOthers is called only after the content has been
				// set.
				GetShareInfoDTO infoDTO = GsonUtil.parseMessage(sharecontent, GetShareInfoDTO.class);
				setShareInfo(infoDTO.getShareGotoUrl());
				shareView.shareContentToOthers();
			}

			@Override
			public void prepareTask(Void... unused) {
				super.prepareTask(unused);
				ViewUtil.showProgressView(EarnGoldActivityNew.this, R.string.loading);
			}
		};

		executeExclude(task);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key is always reported as handled by returning true. Other keys go to the
		// superclass, and its result is returned.
		boolean isSuper = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(shareView.getVisibility() == View.VISIBLE) {
				hideShareView();
			} else {
				boolean result = mWebView.canGoBack();
				if(result){
					mWebView.goBack();
				}else{
					finishEarn();
				}
			}
		} else {
			isSuper = super.onKeyUp(keyCode, event);
		}
		return isSuper;
	}
	@Override
	public void click() {
		hideShareView();
	}
}

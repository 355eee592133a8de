/*
 * Hosts a JavaScript-bridged web view for contest and lottery pages, with a native title bar,
 * loading and failure panels, and a slide-up share panel. onCreate reads the start URL and extras,
 * wires the views, and builds a WebJsFactory subclass whose callbacks track currentUrl, toggle the
 * panels and capture the lottery ID; initData then loads the page with an ApplicationContext
 * header. The back key and the title back button route by which known page currentUrl starts with,
 * before falling back to web history or finishing. Sharing fetches a redirect address from a
 * service, fills the share content, and may download a lottery image before sending. currentUrl,
 * code, extraHeaders and lotteryUrl are shared by these paths.
 */
package com.pelmedor.gold;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.common.about.service.AboutService;
import com.jh.common.about.view.GetShareInfoDTO;
import com.jh.common.about.view.ShareReq;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.cache.FileCache;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.DownloadService;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.common.share.ShareView;
import com.jh.contact.ContactDetailActivity;
import com.jh.exception.JHException;
import com.jh.net.NetStatus;
import com.jh.net.NetworkUtils;
import com.jh.paymentcomponent.web.WebSpUtil;
import com.jh.paymentcomponent.web.ali.UrlResolution;
import com.jh.paymentcomponent.webcomonent.manager.WebJsFactory;
import com.jh.paymentcomponent.webcomonent.view.PublicClientWebView;
import com.jh.util.GsonUtil;
import com.pelmedor.gold.controller.NewEarnGoldMethodMessageManager;
import com.pelmedor.gold.lottery.adlottery.LotteryPayData;
import com.pelmedor.gold.util.GameShareContentManager;
import com.jh.contact.util.NetUtils;
import com.pelmedor.gold.util.SPUtil;
import com.pelmedor.gold.util.ViewUtil;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 竞赛，大转盘中间模块
 * 
 */
public class BaseWebContentActivity extends BaseCollectActivity implements ShareView.cancleButton {
	private String url;
	private String name;
	private String code;
	private String from;
	private ImageView returnBtn;
	private PublicClientWebView mWebView;
	/**
	 * Read from the "notify" extra. onCreate uses it to send a logged-out user to login, and
	 * finishEarn uses it to reopen GoldMainActivity before closing.
	 */
	private boolean notify = false;    //true表示是从通知直接点击进入

	private ShareView shareView;
	private LinearLayout loadingLL;
	private LinearLayout loadFail;	//失败页面
	private TextView title;
	private static final String GGL = "GuaGuale";
	private static final String LOTTERY = "LotteryInfo";
	
	/**
	 * Time of the last no-network toast in the share flow. Starting at 1 lets the first toast
	 * show; later ones are suppressed for 2000 ms.
	 */
	private long lastTime = 1;
	private WebJsFactory factory;
	/**
	 * Sent with every loadUrl in this class. The ApplicationContext entry is put in once, by
	 * initData, before the first load.
	 */
	Map<String, String> extraHeaders = new HashMap<String, String>();

	/**
	 * Built once at class load from AddressConfig. These prefixes are compared case-insensitively
	 * against currentUrl to decide title visibility and back behavior.
	 */
	private static final String questionUrl = AddressConfig.getInstance().getAddress("Advertisement")+ "catechism";
	private static final String storeDetailUrl = AddressConfig.getInstance().getAddress("GameAddress")+ "LottInfo/Details"; 
	private static final String personInfoUrl = AddressConfig.getInstance().getAddress("GameAddress")+ "LottInfo/PersonInfo"; // 个人信息页面
	// 易付宝的页面
	private static final String paymentUrl = AddressConfig.getInstance().getAddress("BTPAddress") + "Mobile/Payment";
	// 恒阳卡的页面
	private static final String paymentHYLUrl = AddressConfig.getInstance().getAddress("BTPAddress") + "Mobile/PaymentHYL";
	private View titleView;
	/**
	 * Latest page URL, taken from initData, progress ticks and page-finished callbacks. Retry,
	 * reload after recharge, and back routing all read it.
	 */
	private String currentUrl;
	/**
	 * Receives every URL reported by onPageFinished, in order, with repeats kept.
	 */
	private List<String> urls = new ArrayList<String>();
	private String currentLotteryId; // 当前抽奖活动的ID
	/**
	 * Set by the share bridge callback. lotteryUrl becomes the share image for the LOTTERY code
	 * and the source of the image download.
	 */
	private String lotteryName, lotteryUrl;
	
	/**
	 * Redirect address from the last successful share-content fetch. shareWithData falls back to
	 * it.
	 */
	private String shareUrl;

	private Animation loadAnimation;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gold_earn_new);
		Intent intent = getIntent();
		if (intent != null) {
			url = intent.getStringExtra("url");
			name = intent.getStringExtra("name");
			code = intent.getStringExtra("code");
			notify = intent.getBooleanExtra("notify", false);
			from=intent.getStringExtra("from");
		}
		// Without a start URL nothing is built and the activity closes. The rest of onCreate
		// relies on url being non-empty.
		if(TextUtils.isEmpty(url)){
			this.finish();
			return;
		}

		// In this branch only the login screen is started, and the views and factory stay null.
		// onKeyDown's shareView null check then lets back fall through to default handling, and
		// onDestroy skips the factory.
		if (notify && !ILoginService.getIntance().isUserLogin()) { // 用于判断是从通知直接点击进入
			// 此时需要进入到登录页面
			Intent toLoginActivity = new Intent();
			toLoginActivity.setClassName(this, "com.jh.common.login.LoginActivity");
			startActivity(toLoginActivity);
		} else {
			titleView = findViewById(R.id.baseweb_title);

			loadingLL = (LinearLayout) findViewById(R.id.gold_content_loading);

			loadFail = (LinearLayout) findViewById(R.id.gold_content_loading_faild);
			loadFail.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mWebView != null) {
						// Retry reloads currentUrl with the headers only when connected. Otherwise
						// the tap does nothing and the failure panel stays.
						if (NetUtils.isNetworkConnected(BaseWebContentActivity.this)) {
							try {
								mWebView.loadUrl(currentUrl,extraHeaders);
								mWebView.setVisibility(View.VISIBLE);
								loadingLL.setVisibility(View.VISIBLE);
								loadFail.setVisibility(View.GONE);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
			
			loadAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
			ImageView loadImageView = (ImageView) findViewById(R.id.gold_content_loading_image);
			loadImageView.startAnimation(loadAnimation);

			returnBtn = (ImageView) findViewById(R.id.iv_retu);
			returnBtn.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("DefaultLocale")
				@Override
				public void onClick(View v) {
					// Mirrors onKeyDown branch for branch. The first matching condition wins, so
					// the order of the checks matters.
					if (shareView.getVisibility() == View.VISIBLE) {
						hideShareView();
					} else {
						// A lottery-coded screen (code matched case-insensitively, so
						// "lotteryinfo" counts) on a details page goes to the list page with
						// appId, session and device ID instead of stepping back. The history clear
						// 500 ms later stops back from the list returning to details.
						if(!TextUtils.isEmpty(currentUrl) && !TextUtils.isEmpty(code)
								&& code.equalsIgnoreCase(LOTTERY) && currentUrl.toUpperCase().startsWith(storeDetailUrl.toUpperCase())){
							String url = AddressConfig.getInstance().getAddress("GameAddress")+ "lottInfo/list?" + "appId=" + AppSystem.getInstance().getAppId()
									+ "&sessionId=" + ContextDTO.getCurrentSessionId() + "&deviceId=" + ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
							mWebView.loadUrl(url,extraHeaders);
							mWebView.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									mWebView.clearHistory();
								}
							}, 500);
						}else if(!TextUtils.isEmpty(currentUrl) && 
								(currentUrl.toUpperCase().startsWith(paymentHYLUrl.toUpperCase()) 
										|| currentUrl.toUpperCase().startsWith(paymentUrl.toUpperCase()))){//易付宝支付或者恒阳卡支付
							 // Payment pages only show the factory's confirmation dialog; no
							 // navigation happens here.
							 factory.createBackPaymentDialog(BaseWebContentActivity.this).show();
						}else if((!TextUtils.isEmpty(currentUrl))  && 
								(currentUrl.toUpperCase().startsWith(personInfoUrl.toUpperCase()))){
							 // Personal-info page: the query parameters are scanned for
							 // ErrorCount. For example, "...PersonInfo?ErrorCount=0" shows the
							 // reminder dialog and stops, while "ErrorCount=2" or no such key
							 // falls through to history back or finishing.
							 Map<String, String> mapRequest = UrlResolution.URLRequest(currentUrl);
							if (null != mapRequest.keySet()) {
								for (String strRequestKey : mapRequest.keySet()) {
									if(strRequestKey.equalsIgnoreCase("ErrorCount")){
										int errorCount = Integer.parseInt(mapRequest.get(strRequestKey));
										if(errorCount == 0){
											createBackRemindDialog().show();
											return ;
										}
									}
								} 
							}
							boolean boo = mWebView.canGoBack();
							if (boo) {
								mWebView.goBack();
							} else {
								finishEarn();
							}
						}else{
							boolean boo = mWebView.canGoBack();
							if (boo) {
								mWebView.goBack();
							} else {
								finishEarn();
							}
						}
					}
				}
			});
			title = (TextView) findViewById(R.id.tv_title);
			mWebView = (PublicClientWebView) findViewById(R.id.gold_webview);
			// The factory must exist before setWebView is called, and title and titleView must
			// already be found before setTitleGone and setTitle run.
			initFactory();
			factory.setWebView(mWebView);
			mWebView.setVisibility(View.VISIBLE);
			setTitleGone(url);
			setTitle(url, mWebView);
			shareView = (ShareView) findViewById(R.id.game_content_share);
			shareView.setGridView(3, 10);
			shareView.setCancleButton(this);
			
			// Runs last so that every view and the factory are ready before the first load.
			initData();
		}
	}

	private void initFactory() {
		// Anonymous WebJsFactory whose overrides connect page events and bridge calls to this
		// activity's fields and views. The share callbacks post showShareView to the web view's
		// message queue, so the panel is changed on the UI thread whatever thread the callback
		// came from.
		factory = new WebJsFactory(this){
			@Override
			public void shareGame() {
				mWebView.post(new Runnable() {
					
					@Override
					public void run() {
						showShareView();
					}
				});
				
			}
			
			@Override
			public void share(String lotteryName, String lotteryUrl) {
				// Stored for setShareInfo and for the image download in the share flow.
				BaseWebContentActivity.this.lotteryName = lotteryName;
				BaseWebContentActivity.this.lotteryUrl = lotteryUrl;
				mWebView.post(new Runnable() {
					
					@Override
					public void run() {
						showShareView();
					}
				});
				
			}
			
			@Override
			public void startContact(String contactid,String contactName) {
				ContactDetailActivity.startActivity(BaseWebContentActivity.this, contactid,contactName);
			
			}
			
			// Persists the joined lottery ID through SPUtil for this context.
			@Override
			public void notifyJoin(String lotteryId) {
				//保存抽奖活动的ID
				SPUtil.getInstance(BaseWebContentActivity.this).setLotteryId(lotteryId);
			}
			
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// currentUrl is refreshed on every tick. At 50 or more the loading panel hides and
				// this code's new-spot marker is removed. At 100, which also passes the 50 check,
				// the title is refreshed and the lottery ID is captured.
				currentUrl = view.getUrl();
				
				view.getSettings().setJavaScriptEnabled(true);
				if (newProgress >= 50) {
					loadingLL.setVisibility(View.GONE);
					NewEarnGoldMethodMessageManager.getManager(BaseWebContentActivity.this).removeSpotByEarnCode(code);
				}
				if (newProgress == 100) {
					setTitleGone(currentUrl);
					setTitle(currentUrl, view);
					mWebView.setVisibility(View.VISIBLE);
					// For example, "...LottInfo/Details?...&lotteryId=abc" sets currentLotteryId
					// to "abc". If the key appears twice, the last match wins.
					if(!TextUtils.isEmpty(currentUrl) && currentUrl.toUpperCase().startsWith(storeDetailUrl.toUpperCase())){
						Map<String, String> mapRequest = UrlResolution.URLRequest(currentUrl);
						if (null != mapRequest.keySet()) {
							for (String strRequestKey : mapRequest.keySet()) {
								if (strRequestKey.equalsIgnoreCase("lotteryId")) {
									currentLotteryId = mapRequest.get(strRequestKey);
								}
							} 
						}
					}
				}
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Swaps the page for the failure panel; tapping that panel retries currentUrl.
				mWebView.setVisibility(View.GONE);
				loadingLL.setVisibility(View.GONE);
				loadFail.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				urls.add(url);
				// The injected script prefixes the href of every anchor whose target is _blank
				// with "newbrowser:". Those links then navigate to a newbrowser: URL instead of
				// asking for a new window.
				mWebView.loadUrl("javascript:(function(){" +
						"var objs = document.getElementsByTagName(\"a\"); "+
						"for(var i=0;i<objs.length;i++)  "+
						"{"+
						"    var link=objs[i]; "+
						"var target=link.getAttribute(\"target\"); "+
						"if(target && target==\"_blank\"){ "+
                        "link.href = \"newbrowser:\"+link.href;"+
						"}"+
						"}"+
						"})()");
				currentUrl = url;
				System.err.println("currentUrl=" + currentUrl);
				// Unlike the other prefix checks, this one is case-sensitive. Clearing history on
				// the list page means back from the list leaves the web view instead of revisiting
				// earlier pages.
				String listUrl = AddressConfig.getInstance().getAddress("GameAddress")+ "lottInfo/list";
				if(!TextUtils.isEmpty(url) && url.startsWith(listUrl)){
					mWebView.clearHistory();
				}
			}
			
			// Left empty, so the half and full progress hooks add nothing in this activity.
			@Override
			protected void loadProgressHalf(WebView view) {
				
			}

			@Override
			protected void loadProgressFull(WebView view) {
				
			}
			
			@Override
			protected void saveGoldPayData(String objectJson) {
				// Clears the stored custom pay values, saves the appId, and saves a details-page
				// return URL. The URL uses the JSON's lotteryId, or the ID captured at full
				// progress when that is empty.
				LotteryPayData data = GsonUtil.parseMessage(objectJson,
						LotteryPayData.class);
				// 保存AppId和返回url
				WebSpUtil.getInstance().clearCustom();
				WebSpUtil.getInstance().setCustom_appId(data.getAppId());
				String lotteryId = data.getLotteryId();
				if(TextUtils.isEmpty(lotteryId)){
					lotteryId = currentLotteryId;
				}
				String url = getNotifyUrl(lotteryId);
				WebSpUtil.getInstance().setCustom_url(url);
			}
			
			@Override
			protected void setModifyInfo() {
				// Records this class name and the type "baseweb" as the payment source, after
				// clearing any earlier source.
				modifyName = "com.pelmedor.gold.BaseWebContentActivity";
				modifyType = "baseweb";
				// 记录付款的来源
				WebSpUtil.getInstance().clearPayFromStatus();
				WebSpUtil.getInstance().setPayFromName(modifyName);
				WebSpUtil.getInstance().setPayFromType(modifyType);
			};
			
			
			@Override
			public void gotoRecharge(String notifyUrl) {
				// With no network only a toast is shown. A logged-in user gets the recharge screen
				// with request code 1, whose result onActivityResult handles. Anyone else is sent
				// to login.
				BaseWebContentActivity.this.notifyUrl = notifyUrl;
				boolean result = NetworkUtils.isNetworkAvailable(BaseWebContentActivity.this);
				if(!result){
					BaseToastV.getInstance(BaseWebContentActivity.this).showToastShort("请检查网络");
				}else if(ILoginService.getIntance().isUserLogin()){
					Intent intent = new Intent();
					intent.setClassName(BaseWebContentActivity.this, "com.pelmedor.gold.RechargeActivityNew");
					startActivityForResult(intent, 1);
				}else{
					Intent	intent	= new Intent(BaseWebContentActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
			@Override
			protected void gotoMyOrderHtml() {
				// Opens this same class (getClass, so a subclass reopens itself) on the details
				// URL with "&buyStatus=faild" appended. CLEAR_TOP removes activities above an
				// existing instance in the task.
				super.gotoMyOrderHtml();
				Intent intent = new Intent();
				intent.setClassName(BaseWebContentActivity.this, BaseWebContentActivity.this.getClass().getName());
				intent.putExtra("url", getNotifyUrl(currentLotteryId)+"&buyStatus=faild");
				intent.putExtra("name", "活动详情");
				intent.putExtra("code", "LottInfo");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		};
		
	}
	
	/**
	 * Details-page URL with session, device ID, appId, IsError=false, ErrorCount=0 and lotteryId.
	 * For example, lotteryId "7" ends the URL with "&ErrorCount=0&lotteryId=7"; a null ID is
	 * concatenated as the text "null".
	 */
	private String getNotifyUrl(String lotteryId){
		return AddressConfig.getInstance().getAddress("GameAddress")+ "LottInfo/Details?" + "sessionId="+ ContextDTO.getCurrentSessionId() + "&deviceId="
				+ ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId() + "&appId=" + AppSystem.getInstance().getAppId() + "&IsError=false" + "&ErrorCount=" + 0 + "&lotteryId=" + lotteryId;
	}
	
	/**
	 * Latest notify URL handed over by gotoRecharge.
	 */
	private String notifyUrl;
	/**
	 * Confirm steps back in web history when possible; otherwise it does nothing and the page
	 * stays. Cancel only dismisses the dialog.
	 */
	private AlertDialog createBackRemindDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您还没有提交个人信息，退出后将无法参与本次抽奖");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				boolean boo = mWebView.canGoBack();
				if (boo) {
					mWebView.goBack();
				} 
			} }); 
		return builder.create();
	}


	@SuppressLint("DefaultLocale")
	private void setTitleGone(String url) {
		if(!TextUtils.isEmpty(url) && url.toUpperCase().startsWith(questionUrl.toUpperCase())){
			titleView.setVisibility(View.GONE);
		}else{
			titleView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Uses the Title query parameter, URL-decoded as UTF-8, so "?Title=My%20Page" gives "My Page";
	 * the last matching key wins. An empty result falls back to the "name" extra. Any exception is
	 * printed and the title is left as it was.
	 */
	private void setTitle(String url, WebView view) {
		try {
			Map<String, String> mapRequest = UrlResolution.URLRequest(url);
			String getTitle = "";
			if (null != mapRequest.keySet()) {
				for (String strRequestKey : mapRequest.keySet()) {
					if(strRequestKey.equalsIgnoreCase("Title")){
						getTitle = URLDecoder.decode( mapRequest.get(strRequestKey), "utf-8");
					}
				} 
			}
			if (TextUtils.isEmpty(getTitle)) {
				getTitle = name;
			}
			title.setText(getTitle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A notification-started screen reopens GoldMainActivity with the notify flag before
	 * finishing, so the user lands on the main screen instead of leaving the app section.
	 */
	private void finishEarn() {
		if (notify) {
			Intent intent = new Intent(BaseWebContentActivity.this, GoldMainActivity.class);
			intent.putExtra("notify", true);
			startActivity(intent);
		}
		this.finish();
	}

	/**
	 * An empty mShareUrl takes shareUrl, except that a shareUrl of "" leaves it "". The five
	 * values pass by position to setShareInfo's title, scoreTitle, mGameIntroduce, shareUrl and
	 * shareContext.
	 */
	public void shareWithData(String mScoreTitle, String mGameType, String mGrade, String mCoin, String mShareUrl) {

		if (TextUtils.isEmpty(mShareUrl)) {
			if("".equalsIgnoreCase(shareUrl)){
				mShareUrl = "";
			}else{
				mShareUrl = shareUrl;
			}
		}
		
		setShareInfo(mScoreTitle, mGameType, mGrade, mCoin, mShareUrl);
		
		mWebView.post(new Runnable() {
			
			@Override
			public void run() {
				showShareView();
			}
		});
		
	}

	/**
	 * Picks the share text by code: GGL and LOTTERY each get fixed phrases, and any other code
	 * leaves every piece empty. Only LOTTERY sets an image, lotteryUrl. The local mShareUrl holds
	 * a sentence tail, which is passed fourth to the content builder.
	 */
	private void setShareInfo(String shareWebPageUrl) {
		String mShareUrl = "";
		String mShareAppName = "";
		String mGameName = "";
		String mGameIntroduce = "";
		String mScoreTitle = "";
		String imageUrl = "";
		if (null != code && code.equalsIgnoreCase(GGL)) {
			mGameName = "";
			mScoreTitle = "快来玩";
			mShareAppName = "刮刮乐";
			mGameIntroduce = "";
			imageUrl = "";
			mShareUrl = "，金币送不停，还有Iphone5s，Ipad air等你拿！";
		} else if(null != code && code.equalsIgnoreCase(LOTTERY)){
			mGameName = "";
			mScoreTitle = "我正在参加\"" + AppSystem.getInstance().getAPPName() + "\"发起的";
			mShareAppName = "好运来抽奖";
			mGameIntroduce = "";
			mShareUrl = "，一起来赚金币，换大奖吧！";
			imageUrl = lotteryUrl;
		} 
		
		HashMap<Integer, String> shareContextMap = GameShareContentManager.getShareContentForNews(mScoreTitle, shareWebPageUrl, mGameName, mShareUrl, mGameIntroduce, mShareAppName);
		shareView.setShareContentMap(shareWebPageUrl,mGameName, shareContextMap, imageUrl, mGameIntroduce, mShareAppName);
	}

	@Override
	public void click() {
		hideShareView();
	}

	/**
	 * Acts only while the panel is hidden. It slides the panel up from one panel-height below over
	 * 500 ms.
	 */
	private void showShareView() {
		if (shareView.getVisibility() == View.INVISIBLE || shareView.getVisibility() == View.GONE) {
			shareView.setVisibility(View.VISIBLE);

			TranslateAnimation ta = new TranslateAnimation(0, 0, shareView.getHeight(), 0);
			ta.setDuration(500);
			shareView.startAnimation(ta);

		}
	}
	
	/**
	 * Builds the content map with getShareContentForNews2 and sets it with no image URL.
	 */
	private void setShareInfo(String title, String scoreTitle, String mGameIntroduce, String shareUrl, String shareContext){
		HashMap<Integer, String> shareContextMap = GameShareContentManager.getShareContentForNews2(shareContext,title, shareUrl, mGameIntroduce, scoreTitle);
		shareView.setShareContentMap(shareContext,title, shareContextMap, "", mGameIntroduce, scoreTitle);
	}

	/**
	 * Acts only while the panel is visible. It hides the panel and runs a 500 ms slide-down by its
	 * height.
	 */
	private void hideShareView() {
		if (shareView.getVisibility() == View.VISIBLE) {
			shareView.setVisibility(View.GONE);

			TranslateAnimation ta = new TranslateAnimation(0, 0, 0, shareView.getHeight());
			ta.setDuration(500);
			shareView.startAnimation(ta);
		}
	}

	/**
	 * Registers the share handler once, from initData. A share request checks network first, then
	 * for an installed share app, and only then fetches the redirect address.
	 */
	private void share() {
		shareView.setShareContentEvent(new ShareView.ShareContentEvent() {
			@Override
			public void getShareContent() {
				if (!NetStatus.hasNet(BaseWebContentActivity.this)) {
					// For example, after a toast at 10000 ms, a tap at 11500 (1500 later) shows
					// nothing and a tap at 12500 shows the toast again.
					if (System.currentTimeMillis() - lastTime > 2000) {
						Toast.makeText(BaseWebContentActivity.this, "没有网络，无法分享内容", Toast.LENGTH_SHORT).show();
						lastTime = System.currentTimeMillis();
					}
				} else {
					if (!shareView.checkSupportShare()) {
						Toast.makeText(BaseWebContentActivity.this, "您手机上没有安装支持分享的软件", Toast.LENGTH_SHORT).show();
					} else {
						getShareLoadAppUrlFromWeb();
					}
				}
			}

		});
	}
	
	/**
	 * 
	 * @Description: 获取分享内容中的跳转地址，设置给分享渠道
	 */
	private void getShareLoadAppUrlFromWeb() {
		// prepareTask shows the progress view, and both fail and success dismiss it. doTask
		// requests share content for this app's ID.
		BaseTask getShareContentTask = new BaseTask() {
			String sharecontent = null;

			public void doTask() throws JHException {
				AboutService aboutServer = new AboutService();
				ShareReq reqInfo = new ShareReq();
				reqInfo.setAppId(AppSystem.getInstance().getAppId());
				sharecontent = aboutServer.getShareContent(null, reqInfo);
			}

			public void fail(String errowMessage) {
				super.fail(errowMessage);
				ViewUtil.dimissProgressView(BaseWebContentActivity.this);
			}

			public void success() {
				super.success();
				ViewUtil.dimissProgressView(BaseWebContentActivity.this);
				if (TextUtils.isEmpty(sharecontent)) {
					BaseToastV.getInstance(BaseWebContentActivity.this).showToastShort("分享失败");
				} else {
					GetShareInfoDTO dto = GsonUtil.parseMessage(sharecontent, GetShareInfoDTO.class);
					if (dto.getShareGotoUrl() != null && !dto.getShareGotoUrl().equalsIgnoreCase("null")) {
						setShareInfo(dto.getShareGotoUrl());
						shareUrl = dto.getShareGotoUrl();
						if(!TextUtils.isEmpty(lotteryUrl) && lotteryUrl.startsWith("http://")){
							String saveLocation =FileCache.getInstance(BaseWebContentActivity.this).getLocalFileAbsoluteName(lotteryUrl, FileCache.FileEnum.IMAGE);
							File imagefile = new File(saveLocation);
							// A cached, non-empty image file shares immediately; otherwise the
							// image is downloaded first and downLoadListener sends the share.
							if(imagefile != null && imagefile.exists() && imagefile.length() > 0){
								shareView.shareContentToOthers();
							}else{
								downLoadShareImage(lotteryUrl, saveLocation, downLoadListener);
							}
						}else{
							shareView.shareContentToOthers();
						}
					} else {
						BaseToastV.getInstance(BaseWebContentActivity.this).showToastShort("分享失败");
					}
				}

			}

			public void prepareTask(Void... values) {
				super.prepareTask(values);
				ViewUtil.showProgressView(BaseWebContentActivity.this, R.string.loading);
				
			}
		};
		excuteTask(getShareContentTask);
	}	
	/**
	 * Both success and failure send the share, so a failed image download still shares; progress
	 * callbacks are ignored.
	 */
	private DownloadListener downLoadListener = new DownloadListener() {
		
		@Override
		public void success(String srcUrl,String saveLocation) {
			shareView.shareContentToOthers();
		}
		
		@Override
		public void setDownloadedSize(float downloadedSize) {
		}
		
		@Override
		public void setDownAllSize(float downLoadAllSize) {
		}
		
		@Override
		public void failed(String srcUrl, Exception exception) {
			shareView.shareContentToOthers();
		}
	};
	
	@SuppressLint({ "NewApi", "DefaultLocale" })
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here only when onCreate built the page, since shareView is set only
		// then. Every handled branch consumes the key, and the order of checks matches the title
		// back button.
		if (keyCode == KeyEvent.KEYCODE_BACK && shareView != null) {
			if (shareView.getVisibility() == View.VISIBLE) {
				hideShareView();
			}else if(!TextUtils.isEmpty(currentUrl) && !TextUtils.isEmpty(code)
					&& code.equalsIgnoreCase(LOTTERY) && currentUrl.toUpperCase().startsWith(storeDetailUrl.toUpperCase())){
				String url = AddressConfig.getInstance().getAddress("GameAddress")+ "lottInfo/list?" + "appId=" + AppSystem.getInstance().getAppId()
						+ "&sessionId=" + ContextDTO.getCurrentSessionId() + "&deviceId=" + ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
				mWebView.loadUrl(url,extraHeaders);
				mWebView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mWebView.clearHistory();
					}
				}, 500);
			}else if(!TextUtils.isEmpty(currentUrl) && 
					(currentUrl.toUpperCase().startsWith(paymentHYLUrl.toUpperCase()) 
							|| currentUrl.toUpperCase().startsWith(paymentUrl.toUpperCase()))){//易付宝支付或者恒阳卡支付
				 	factory.createBackPaymentDialog(BaseWebContentActivity.this).show();
			}else if((!TextUtils.isEmpty(currentUrl))  && 
					(currentUrl.toUpperCase().startsWith(personInfoUrl.toUpperCase()))){
				 Map<String, String> mapRequest = UrlResolution.URLRequest(currentUrl);
				if (null != mapRequest.keySet()) {
					for (String strRequestKey : mapRequest.keySet()) {
						if(strRequestKey.equalsIgnoreCase("ErrorCount")){
							int errorCount = Integer.parseInt(mapRequest.get(strRequestKey));
							if(errorCount == 0){
								createBackRemindDialog().show();
								// Consumes the key so the reminder dialog replaces any navigation.
								return true;
							}
						}
					} 
				}
				
				boolean boo = mWebView.canGoBack();
				if (boo) {
					mWebView.goBack();
				} else {
					finishEarn();
				}
				
			}else {
				boolean boo = mWebView.canGoBack();
				if (boo) {
					mWebView.goBack();
				} else {
					finishEarn();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void downLoadShareImage(String shareImageUrl,String saveLocation, DownloadListener picDownloadListener) {
		DownloadService.getInstance().executeDownloadTask(shareImageUrl, saveLocation, picDownloadListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checks the result code but not the request code. The value 1 equals
		// Activity.RESULT_FIRST_USER, not RESULT_OK (-1). A match reloads currentUrl so the page
		// reflects the recharge.
		if(resultCode == 1){
			notifyWebView();
		}
	}
	
	private void notifyWebView(){
		mWebView.loadUrl(currentUrl,extraHeaders);
	}
	
	
	/**
	 * The header must be in place before the load. Seeding currentUrl lets retry and back routing
	 * work before any callback arrives.
	 */
	private void initData() {
		extraHeaders.put("ApplicationContext", ContextDTO.getEncodedString());
		mWebView.loadUrl(url,extraHeaders);
		currentUrl = url;
		share();
	}
	@Override
	protected void onDestroy() {
		// The factory is null when onCreate returned early or went to login. Otherwise the factory
		// is handed the web view in destory.
		super.onDestroy();
		if (factory != null) {
			factory.destory(mWebView);
		}
	}

}

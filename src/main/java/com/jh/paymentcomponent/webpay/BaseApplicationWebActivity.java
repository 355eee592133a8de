/*
 * Hosts a web page in a PublicClientWebView and answers the page's callbacks: cash-on-delivery,
 * gold-coin and Alipay payments, app download and update, login lookup and gold toasts. Subclasses
 * set the view in initView and load their data in initData, and onCreate runs them before it wires
 * the web view callback. Each payment path has its own boolean flag that blocks repeat calls until
 * that flow ends or fails. Cash and Alipay outcomes go to ModifyServiceOrderActivity as paycode,
 * outTradeId and payType extras, after setModifyInfo runs. The gold path goes to
 * PaymentInfoActivity instead. Alipay payment runs on a worker thread, and its result comes back
 * to the UI thread through a Handler.
 */
package com.jh.paymentcomponent.webpay;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.sdk.AliPay;
import com.jh.app.util.BaseToastV;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.interest.GoldToast;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.net.NetworkUtils;
import com.jh.paymentcomponent.PaymentInfoActivity;
import com.jh.paymentcomponent.R;
import com.jh.paymentcomponent.SetPayPwdActivity;
import com.jh.paymentcomponent.manager.IHasPwdCallBack;
import com.jh.paymentcomponent.model.PayeeData;
import com.jh.paymentcomponent.task.HasPwdTask;
import com.jh.paymentcomponent.web.LoadAppTask;
import com.jh.paymentcomponent.web.LoadAppTask.ILoadFail;
import com.jh.paymentcomponent.web.WebSpUtil;
import com.jh.paymentcomponent.web.ali.AlipayDTO;
import com.jh.paymentcomponent.web.ali.AlipayDTOWithAppId;
import com.jh.paymentcomponent.web.ali.AlipaySDTO;
import com.jh.paymentcomponent.web.ali.GetAlipayInfoTask;
import com.jh.paymentcomponent.web.ali.GetAlipayInfoTask.IGetAlipayInfoCallback;
import com.jh.paymentcomponent.web.ali.GetStoreInfoTask;
import com.jh.paymentcomponent.web.ali.GetStoreInfoTask.IGetStoreInfoCallback;
import com.jh.paymentcomponent.web.ali.NotifyOrderStatusTask;
import com.jh.paymentcomponent.web.ali.Rsa;
import com.jh.paymentcomponent.web.ali.StoreOwnerInfo;
import com.jh.paymentcomponent.webcomonent.manager.IWebViewCallback;
import com.jh.paymentcomponent.webcomonent.manager.WebViewManager;
import com.jh.paymentcomponent.webcomonent.view.PublicClientWebView;
import com.jh.util.GsonUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public abstract class BaseApplicationWebActivity extends BaseCollectActivity implements
		IWebViewCallback {

	/**
	 * Message.what tag that the pay thread sets so handleMessage knows msg.obj carries an Alipay
	 * result.
	 */
	private static final int PAY_ALI_SUCCESS = 1001;

	/**
	 * Key for the parsed order DTO in the map that the pay thread posts; aliToLoadStoreApp reads
	 * the order id from it.
	 */
	private static final String aliData = "alipayData";

	/**
	 * Key for the raw result string returned by AliPay.pay in the same map.
	 */
	private static final String resultType = "alipayResult";

	/**
	 * Taken from mWebView in onCreate; it stays null if initView never set a web view.
	 */
	public WebViewManager manager;

	public String modifyName;

	public String modifyType;
	
	public PublicClientWebView getmWebView() {
		return mWebView;
	}

	public void setmWebView(PublicClientWebView mWebView) {
		this.mWebView = mWebView;
	}

	/**
	 * Must be set by the subclass in initView through setmWebView, or onCreate skips the callback
	 * and manager wiring.
	 */
	private PublicClientWebView mWebView;

	/**
	 * Maps Alipay status codes, kept as strings, to the message shown on failure;
	 * aliToLoadStoreApp looks them up with the parsed status text.
	 */
	private Map<String, String> sResultStatus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
		
		// The header is in the map before initData runs, so a first page loaded there can already
		// use extraHeaders.
		extraHeaders.put("ApplicationContext", ContextDTO.getEncodedString());
		// 初始化支付宝支付结果
		initAlipayStatus();
		initData();

		if (mWebView != null) {
			mWebView.setCallback(this);
			manager = mWebView.getManager();
		}
		
		// The receiver clears isLoading and isUpdate on any completed download; onDestroy
		// unregisters it.
		registerDownLoadReceiver();
	}
	/**
	 *  注册下载完成监听
	 */
	private void registerDownLoadReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		registerReceiver(receiver, filter);
	}

	private void initAlipayStatus() {
		sResultStatus = new HashMap<String, String>();
		sResultStatus.put("9000", "操作成功");
		sResultStatus.put("4000", "系统异常");
		sResultStatus.put("4001", "数据格式不正确");
		sResultStatus.put("4003", "该用户绑定的支付宝账户被冻结或不允许支付");
		sResultStatus.put("4004", "该用户已解除绑定");
		sResultStatus.put("4005", "绑定失败或没有绑定");
		sResultStatus.put("4006", "订单支付失败");
		sResultStatus.put("4010", "重新绑定账户");
		sResultStatus.put("6000", "支付服务正在进行升级操作");
		sResultStatus.put("6001", "用户中途取消支付操作");
		sResultStatus.put("7001", "网页支付失败");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException if the receiver is not registered, so
		// the call is wrapped and only logged.
		super.onDestroy();
		mWebView.stopLoading();
		mWebView.clearView();
		if (receiver != null) {
			try {
				unregisterReceiver(receiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	 
 	/**
	 * 子类实现，初始化界面
	 */
	protected abstract void initView();
	
 	/**
 	 * 子类实现，在onCreate中调用，加载成员变量
 	 */
 	protected abstract void initData();

	@Override
	public void GoldInfo(String object) {

	}

	@Override
	public void showGoldWithCount(String goldCount) {
		// A count that is not a number is logged and the toast keeps its old value.
		try {
			GoldToast.getInstance(this).setGoldNum(Integer.parseInt(goldCount));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void startContact(String id, String name) {

	}

	@Override
	public void notifyJoin(String lotteryId) {

	}

	/**
	 * Returns false and shows a network toast when offline, so the page can stop before it makes a
	 * request.
	 */
	@Override
	public boolean queryNetStatus() {
		boolean b = NetworkUtils.isNetworkAvailable(this);
		if (!b) {
			BaseToastV.getInstance(this).showToastShort("请检查网络");
		}
		return b;
	}

	@Override
	public void share(String lotteryName, String lotteryUrl) {
		
	}
	
	/**
	 * Headers sent with every URL that shouldOverrideUrlLoading reloads; it holds the encoded
	 * ApplicationContext.
	 */
	Map<String, String> extraHeaders = new HashMap<String, String>();

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		WebSettings Settings = view.getSettings();
		Settings.setJavaScriptEnabled(true);
		
		// Runs on every progress update of 50 or more, so loadProgressHalf can fire several times
		// per page; at 100 it runs before loadProgressFull.
		if(newProgress >= 50) {
			loadProgressHalf(view);
		}
		
		if (newProgress == 100) {
			loadProgressFull(view);
		} 
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		WebSettings Settings = view.getSettings();
		Settings.setJavaScriptEnabled(true);
		// tel: 链接不在WebView中加载
		if (url.indexOf("tel:") < 0) {
			view.loadUrl(url, extraHeaders);
		}
		return true;
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		
	}
	
	/**
	 * 在onProgressChanged进度条加载50%处理
	 * @param view
	 */
	protected abstract void loadProgressHalf(WebView view);
	
	/**
	 * 在onProgressChanged进度条加载完成后处理
	 * @param view
	 */
	protected abstract void loadProgressFull(WebView view);

	/**
	 * True while the LoadAppTask for the host app id runs; appLoadFail or the download-complete
	 * broadcast set it back to false.
	 */
	private boolean isUpdate = false;
	@Override
	public void update() {
		if(!isUpdate){
			isUpdate=true;
			excuteTask(new LoadAppTask(this, AppSystem.getInstance().getAppId(),
					new ILoadFail() {
						@Override
						public void appLoadFail() {
							isUpdate = false;
						}
					}));
		}else{
			BaseToastV.getInstance(this).showToastShort("正在更新");
		}
	}

	private boolean isLoading = false;
	/**
	 * Any completed download releases both the update and the download guards, whichever task
	 * started it.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
				isLoading = false;
				isUpdate = false;				
			}
		}
	};
	/**
	 *   下载app
	 */
	@Override
	public void loadApp(String appid) {
		if(!isLoading){
			isLoading = true;
			excuteTask(new LoadAppTask(this,  WebSpUtil.getInstance().getCustom_appId(),
					new ILoadFail() {
						@Override
						public void appLoadFail() {
							isLoading = false;
						}
					}));
		} else {
			Toast t = new Toast(this);
			t.setDuration(Toast.LENGTH_SHORT);
			t.setGravity(Gravity.CENTER, 0, 0);
			TextView tv = new TextView(this);
			tv.setText("正在下载");
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundResource(R.drawable.dialog_background);
			tv.setTextSize(20);
			t.setView(tv);
			t.show();
		}

	}

	@Override
	public void addJavascriptInterfaceExt(WebView mWebView) {

	}
	/**
	 * Set while the cash order notification runs; cleared when offline or when the notification
	 * callback returns.
	 */
	private boolean cashPay = false;
	/**
	 * 现金货到付款
	 */
	@Override
	public void cashPay(String orderId, String appId) {
		if(!cashPay) {
			cashPay = true;
			cashToLoadStoreApp(orderId, appId);
		}
	}

	/**
	 * Set while the store owner lookup runs; cleared when offline or once the lookup returns,
	 * before the password check.
	 */
	private boolean goldPay = false;
	
	/**
	 * 金币支付
	 * 
	 * 身份认证和密码校验
	 * 
	 * @param object
	 *            ：生成订单所需要的字段
	 */
	@Override
	public void goldPay(String object) {
		if(!goldPay){
			goldPay = true;
			startGoldPay(object);
		}
	}

	@Override
	public void gotoRecharge(String notifyUrl) {
		
	}

	@Override
	public void getGold(String gold){
		try {
			GoldToast.getInstance(this).setGoldNum(Integer.parseInt(gold));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
	private boolean aliPay;//防止支付宝重复支付
	@Override
	public void storeAlipay(String object) {
		if(!aliPay){
			aliPay = true;
			pay(object);
		}
	}
	

	@Override
	public void shareGame() {
		
		
	}
	
	/**
	 * When no user is logged in, it opens LoginActivity and returns the empty string for this
	 * call.
	 */
	@Override
	public String getUserId_2() {
		String uid = "";
		if(ILoginService.getIntance().isUserLogin()){
			uid = ILoginService.getIntance().getLoginUserId();
		}else{
			Intent i = new Intent(this, LoginActivity.class);
			startActivity(i);
		}
		return uid;
	}

	/**
	 * 现金货到付款，通知订单状态
	 * @param orderId 订单号
	 */
	private void cashToLoadStoreApp(String orderId, String appId) {
		boolean b = NetworkUtils.isNetworkAvailable(this);
		if (!b) {
			BaseToastV.getInstance(this).showToastShort("请检查网络");
			cashPay = false;
		} else{
			if(orderId != null){
				executeExclude(new NotifyOrderStatusTask(orderId, WebSpUtil
						.getInstance().getCustom_appId(), "1", new NotifyOrderStatusTask.INotifyOrderStatusCallback() {
							
							@Override
							public void notifyCashPay(int result) {
								cashPay = false;
								setModifyInfo();
								Intent intent = new Intent(BaseApplicationWebActivity.this, ModifyServiceOrderActivity.class);
								if (result == 1) {
									intent.putExtra("paycode", 0);
									intent.putExtra("outTradeId", orderId);
									intent.putExtra("payType", 1);
								} else if (result == 2) {
									intent.putExtra("paycode", -1);
									intent.putExtra("outTradeId", orderId);
									intent.putExtra("payType", 1);
								} 
								startActivity(intent);
								
							}
						}));
			}
		}
	}
	
	private void startGoldPay(String object) {
		boolean b = NetworkUtils.isNetworkAvailable(this);
		if (!b) {
			BaseToastV.getInstance(this).showToastShort("请检查网络");
			goldPay = false;
		} else {
			// Lets the subclass keep the raw order JSON before the network lookup starts.
			saveGoldPayData(object);
			// 第一步：获取商家的信息
			excuteTask(new GetStoreInfoTask(new IGetStoreInfoCallback() {

				@Override
				public void saveStoreInfo(StoreOwnerInfo dto) {
					goldPay = false;
					if (dto == null) {
						BaseToastV.getInstance(BaseApplicationWebActivity.this).showToastShort("请稍后重试");
					} else {
						setModifyInfo();
						// Fills the page's order JSON with the payee from the store owner lookup.
						// The end activity is named by string, and the notify URL is the
						// BTPAddress base plus "PaymentNotify/Goldpay".
						final PayeeData dataVO = (PayeeData) GsonUtil
								.parseMessage(object, PayeeData.class);
						String payeeName = dto.getName();
						String payeeId = dto.getOwnerId();
						dataVO.setPayeeName(payeeName);
						dataVO.setPayeeId(payeeId);
						dataVO.setPayEndsActivity("com.jh.paymentcomponent.webpay.ModifyServiceOrderActivity");
						
						dataVO.setNotifyUrl(AddressConfig.getInstance().getAddress("BTPAddress")+"PaymentNotify/Goldpay");

						// 身份认证和密码验证
						checkGoldPayPassword(dataVO);
					}
				}
			}));
		}
	}
	
	/**
	 * 金币验证身份
	 * 
	 * @param data
	 */
	private void checkGoldPayPassword(final PayeeData data) {
		String hasPwdUrl = AddressConfig.getInstance().getGoldAddress()
				+ "Pelmedor.AMP.FSP.SV.GoldAccountSV.svc/HasPassword";
		HasPwdTask task = new HasPwdTask(hasPwdUrl, this);
		task.setCallBack(new IHasPwdCallBack() {
			@Override
			public void doTaskBasisPwdCode(int code) {
				if (code == 0) {
					// 已经设置过密码
					if (data != null) {
						Intent intent = new Intent(
								BaseApplicationWebActivity.this,
								PaymentInfoActivity.class);
						intent.putExtra("payInfo", data);
						startActivity(intent);

					}
				} else if (code == 1) {
					// 没有设置过密码，需要先去设置密码
					Intent intent = new Intent(BaseApplicationWebActivity.this,
							SetPayPwdActivity.class);
					startActivity(intent);
				} else {
					// 获取失败，重试或检查网络
					BaseToastV.getInstance(BaseApplicationWebActivity.this)
							.showToastShort("请重试");
				}
			}
		});
		excuteTask(task);
	}

	/**
	 * These three are filled from the GetAlipayInfoTask result just before signing, and
	 * getNewOrderInfo reads parner and seller.
	 */
	public String parner = "";// 商家PID
	public String seller = "";// seller: 商家支付宝账户
	public String rsaPrivate = "";// 商家私钥

	public String reaPublic = "";// 支付宝公钥

	/**
	 * 调用支付宝支付
	 * @param object
	 */
	public void pay(String object) {
		try {
			boolean b = NetworkUtils.isNetworkAvailable(this);
			if (!b) {
				BaseToastV.getInstance(this).showToastShort("请检查网络");
				aliPay = false;
			} else {
				final AlipayDTOWithAppId dto = (AlipayDTOWithAppId) GsonUtil
						.parseMessage(object, AlipayDTOWithAppId.class);
				if (dto == null) {
					BaseToastV.getInstance(this).showToastShort(
							"商品信息获取失败");
					aliPay = false;
				} else {
					// The stored app id is read back by loadApp and by ModifyServiceOrderActivity
					// when it notifies the order status.
					WebSpUtil.getInstance().setCustom_appId(dto.getAppId());
					// 第一步：获取商家的信息
					excuteTask(new GetAlipayInfoTask(this,
							new IGetAlipayInfoCallback() {
								@Override
								public void initAlipayInfo(AlipaySDTO alipay) {
									// If any of partner id, seller or private key is empty, the
									// flow stops before signing.
									if (alipay == null
											|| TextUtils.isEmpty(alipay
													.getAliPayPartnerId())
											|| TextUtils.isEmpty(alipay
													.getAliPaySeller())
											|| TextUtils.isEmpty(alipay
													.getAliPayPrivateKey())) {
										BaseToastV.getInstance(
												BaseApplicationWebActivity.this)
												.showToastShort(
														"商家支付宝信息获取失败");
										aliPay = false;
									} else {
										parner = alipay.getAliPayPartnerId();
										seller = alipay.getAliPaySeller();
										rsaPrivate = alipay
												.getAliPayPrivateKey();

										// 第二步：对订单信息签名，获取订单信息
										String info = getNewOrderInfo(dto);
										String sign = Rsa.sign(info,
												rsaPrivate);
										sign = URLEncoder.encode(sign);
										info += "&sign=" + "\"" + sign + "\""
												+ "&" + getSignType();
										Log.i("ExternalPartner", "start pay");
										Log.i("alipay", "info = " + info);
										// 第三步：开始支付
										final String orderInfo = info;
										// AliPay.pay blocks until the user finishes, so it runs
										// here and posts the result and DTO to handler for the UI
										// thread.
										Thread payThread = new Thread() {
											public void run() {
												AliPay alipay = new AliPay(
														BaseApplicationWebActivity.this,
														handler);
												String result = alipay
														.pay(orderInfo);
												Map<String, Object> map = new HashMap<String, Object>();

												Log.i("alipay", "result = "
														+ result);

												Message msg = new Message();
												msg.what = PAY_ALI_SUCCESS;
												map.put(resultType, result);
												map.put(aliData, dto);
												msg.obj = map;
												handler.sendMessage(msg);
											}
										};

										payThread.start();
									}

								}

							}));
					
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(BaseApplicationWebActivity.this, "支付失败",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * Builds key="value" pairs joined by &, such as partner="P"&out_trade_no="O1"&subject=… Each
	 * literal from notify_url onward closes the previous quote and opens the next, and the final
	 * append closes the last value.
	 */
	private String getNewOrderInfo(AlipayDTOWithAppId dto) {
		StringBuilder sb = new StringBuilder();
		sb.append("partner=");
		sb.append("\"" + parner + "\"");
		sb.append("&out_trade_no=");
		sb.append("\"" + dto.getOrderId() + "\"");
		sb.append("&subject=");
		sb.append("\"" + dto.getSubject() + "\"");
		sb.append("&body=");
		sb.append("\"" + dto.getBody() + "\"");
		sb.append("&total_fee=");
		sb.append("\"" + dto.getPrice() + "\"");
		sb.append("&notify_url=\"");

		// 网址需要做URL编码
		sb.append(URLEncoder.encode(AddressConfig.getInstance()
				.getAddress("BTPAddress") + "PaymentNotify/Alipay"));
		sb.append("\"&service=\"mobile.securitypay.pay");
		sb.append("\"&_input_charset=\"UTF-8");
		sb.append("\"&return_url=\"");
		sb.append(URLEncoder.encode("http://m.alipay.com"));
		sb.append("\"&payment_type=\"1");
		sb.append("\"&seller_id=\"");
		sb.append(seller);
		sb.append("\"&it_b_pay=\"1m");
		sb.append("\"");
		return new String(sb);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Map<String, Object> resultData = (Map<String, Object>) msg.obj;

			String result = "";
			if (result != null) {
				result = (String) resultData.get(resultType);
				switch (msg.what) {
				case PAY_ALI_SUCCESS:
					try {
						aliPay = false;
						aliToLoadStoreApp(resultData, result);
					} catch (Exception e) {

					}
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Parses the status from the first ";" field. For example, "resultStatus={9000};memo={…}"
	 * gives "resultStatus={9000}", then "{9000}", and with the braces stripped, 9000. Only 9000
	 * with a DTO sends paycode 0 and payType 2. Any other code shows its mapped message, or the
	 * generic failure text if the code is unknown.
	 */
	private void aliToLoadStoreApp(Map<String, Object> resultData,
			String result) {
		String status[] = result.split(";");
		String first = status[0];
		String resultStatus = first.split("=")[1].replace("{", "")
				.replace("}", "");
		int s = Integer.valueOf(resultStatus);
		setModifyInfo();
		Intent intent = new Intent(BaseApplicationWebActivity.this, ModifyServiceOrderActivity.class);
		if (s == 9000) {
			BaseToastV.getInstance(BaseApplicationWebActivity.this).showToastShort(
					"支付成功");
			AlipayDTO dto = (AlipayDTO) resultData.get(aliData);
			if (dto != null) {
				intent.putExtra("paycode", 0);
				intent.putExtra("outTradeId", dto.getOrderId());
				intent.putExtra("payType", 2);
			} else {
				intent.putExtra("paycode", -1);
			}
		} else {
			String resultmsg = sResultStatus.get(resultStatus);
			if (resultmsg == null || "".equals(resultmsg)) {
				resultmsg = "操作失败";
			}
			intent.putExtra("paycode", -1);
			BaseToastV.getInstance(BaseApplicationWebActivity.this).showToastShort(
					resultmsg);
		}
		startActivity(intent);
	}
	
	
	/**
	 * Called right before each hand-off to ModifyServiceOrderActivity, which reads the pay-from
	 * name and type from WebSpUtil.
	 */
	protected abstract void setModifyInfo();

	/**
	 * Receives the raw gold order JSON before the store owner lookup starts.
	 */
	protected abstract void saveGoldPayData(String object);
}

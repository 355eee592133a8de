/*
 * Connects the embedded web view to native actions: gold display, network checks, app downloads
 * and three payment routes (cash order notification, gold payment and Alipay). Background work
 * goes through one shared ConcurrenceExcutor via excutTask. The cash, gold, Alipay, update and
 * load routes each have a boolean guard that is set on entry and cleared in a callback or on
 * failure, so repeated page calls are dropped while one is in progress. The Alipay route signs an
 * order string, calls the SDK on a new thread, and posts the result to a Handler that parses the
 * status and opens ModifyServiceOrderActivity. The constructor registers a download receiver,
 * which destory unregisters.
 */
package com.jh.paymentcomponent.webcomonent.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.sdk.AliPay;
import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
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
import com.jh.paymentcomponent.manager.CheckBindPhoneStatusManager;
import com.jh.paymentcomponent.manager.IHasPwdCallBack;
import com.jh.paymentcomponent.model.PayeeData;
import com.jh.paymentcomponent.task.HasPwdTask;
import com.jh.paymentcomponent.web.LoadAppTask;
import com.jh.paymentcomponent.web.WebSpUtil;
import com.jh.paymentcomponent.web.ali.AlipayDTO;
import com.jh.paymentcomponent.web.ali.AlipayDTOWithAppId;
import com.jh.paymentcomponent.web.ali.AlipaySDTO;
import com.jh.paymentcomponent.web.ali.GetAlipayInfoTask;
import com.jh.paymentcomponent.web.ali.GetStoreInfoTask;
import com.jh.paymentcomponent.web.ali.NotifyOrderStatusTask;
import com.jh.paymentcomponent.web.ali.Rsa;
import com.jh.paymentcomponent.web.ali.StoreOwnerInfo;
import com.jh.paymentcomponent.webcomonent.view.PublicClientWebView;
import com.jh.paymentcomponent.webpay.ModifyServiceOrderActivity;
import com.jh.util.GsonUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses can override loadProgressHalf, loadProgressFull, saveGoldPayData and gotoMyOrderHtml,
 * which do nothing here, and setModifyInfo.
 */
public class WebJsFactory implements IWebViewCallback{

	private Context context;
	/**
	 * Sized for 10 in the constructor; every task except the update download is queued here.
	 */
	private ConcurrenceExcutor excutor;
	/**
	 * isUpdate and isLoading are cleared by any download-complete broadcast or a load failure; the
	 * three pay flags are cleared when their route ends or fails.
	 */
	private boolean isUpdate = false;
	private boolean isLoading = false;
	private boolean cashPay = false;
	private boolean goldPay = false;
	private boolean aliPay = false;
	/**
	 * Sent after every AliPay.pay return, whatever the status, so the name does not imply success;
	 * handleMessage only acts on this code.
	 */
	private final static int PAY_ALI_SUCCESS = 1001; // alipay success
	/**
	 * This key and aliData are the two keys of the map in msg.obj: the raw SDK result string and
	 * the AlipayDTOWithAppId that was paid.
	 */
	private final static String resultType = "alipayResult"; // alipay status
	private final static String aliData = "alipayData"; 
	/**
	 * Filled once by initAlipayStatus; aliToLoadStoreApp reads it for the toast text of any status
	 * other than 9000.
	 */
	private Map<String, String> sResultStatus; // alipay Return information
	/**
	 * parner, seller and rsaPrivate are overwritten by each successful GetAlipayInfoTask callback
	 * before getNewOrderInfo and the signing read them.
	 */
	public String parner = ""; // 合作商户ID
	public String seller = ""; // 收款支付宝账号
	public String rsaPrivate = "";
	public String reaPublic = "";
	/**
	 * Set by setModifyInfo and copied into WebSpUtil as the pay-origin name and type before a
	 * result activity opens.
	 */
	public String modifyName;
	public String modifyType;
	/**
	 * Holds the last gotoRecharge argument; notifyView reports true while it is null or empty.
	 */
	private String notifyUrl;
	
	/**
	 * Sent with every URL reloaded by shouldOverrideUrlLoading; the ApplicationContext entry is
	 * only added in setWebView, so the map stays empty until then.
	 */
	Map<String, String> extraHeaders = new HashMap<String, String>();
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Map<String, Object> resultData = (Map<String, Object>) msg.obj;
			String result = "";
			if(result != null){
				String result1 = (String) resultData.get(resultType);
				switch (msg.what) {
				case PAY_ALI_SUCCESS:
					try {
						// Clearing aliPay lets the page start another Alipay payment; if parsing
						// the result throws, the catch drops it and no result screen opens.
						aliPay = false;
						aliToLoadStoreApp(resultData, result1);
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
	 * The context must be an Activity for pay and gotoRecharge, and a BaseCollectActivity for
	 * update, because those methods cast it.
	 */
	public WebJsFactory(Context context){
		this.context = context;
		if(excutor == null){
			excutor = new ConcurrenceExcutor(10);
		}
		initAlipayStatus();
		// Registered on this context, so destory on the same instance is needed to release it.
		registerDownLoadReceiver();
	}
	
	private void registerDownLoadReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.DOWNLOAD_COMPLETE");
		context.registerReceiver(receiver, filter);
	}
	
	private void initAlipayStatus(){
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

	/**
	 * Uses the executor's hasTask check, so submitting a task the executor already reports holding
	 * does nothing.
	 */
	private void excutTask(BaseTask task){
		if(!excutor.hasTask(task)){
			excutor.addTask(task);
		}
	}
	
	/**
	 * Only a PublicClientWebView gets the header and the callback; null or any other WebView is
	 * ignored.
	 */
	public void setWebView(WebView mWebView) {
		if (mWebView!=null &&(mWebView instanceof PublicClientWebView)) {
            extraHeaders.put("ApplicationContext", ContextDTO.getEncodedString());
			PublicClientWebView webview = (PublicClientWebView)mWebView;
			webview.setCallback(this);
        }
    }
	
	@Override
	public void shareGame() {
	}
	
	@Override
	public void getGold(String data) {
		try{
			GoldToast.getInstance(context).setGoldNum(Integer.parseInt(data));
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
	}

	@Override
	public void GoldInfo(String data) {
		
	}

	@Override
	public void share(String lotteryName, String lotteryUrl) {
		
	}

	@Override
	public void showGoldWithCount(String data) {
		try{
			GoldToast.getInstance(context).setGoldNum(Integer.parseInt(data));
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
	}

	@Override
	public void startContact(String id, String name) {
		
	}


	@Override
	public void notifyJoin(String lotteryId) {
		
	}

	@Override
	public boolean queryNetStatus() {
		boolean netStatus= NetworkUtils.isNetworkAvailable(context);
		if(!netStatus){
			BaseToastV.getInstance(context).showToastShort("请检查网络");
		}
		return netStatus;
	}


	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		view.getSettings().setJavaScriptEnabled(true);
		System.err.println(newProgress+"------------"+view.getUrl());
		// Both hooks can run for one update: at 100, loadProgressHalf runs and then
		// loadProgressFull. The half hook runs on every report from 50 upward, not only once.
		if(newProgress >= 50){
			loadProgressHalf(view);
		}
		if(newProgress ==100){
			loadProgressFull(view);
		}
	}
	
	protected void loadProgressHalf(WebView view){
	}
	
	protected void loadProgressFull(WebView view){
	}

	@SuppressLint("NewApi")
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.getSettings().setJavaScriptEnabled(true);
		// tel: 链接不在WebView中加载
		view.clearView();
		// Any URL containing tel: anywhere is skipped; every other URL is reloaded here with
		// extraHeaders, which is why true is returned for all URLs.
		if(url.indexOf("tel:") < 0 ){
			view.loadUrl(url, extraHeaders);
		}
		return true; // 返回True,不调用系统浏览器
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	}

	@Override
	public void onPageFinished(WebView view, String url) {
	}

	/**
	 * Reacts to any completed download, not just those started here, and clears both isLoading and
	 * isUpdate.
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
	
	@Override
	public void update() {
		// Runs LoadAppTask through the activity with this app's own id, bypassing excutor;
		// isUpdate stays set until a download-complete broadcast or appLoadFail.
		if(!isUpdate){
			isUpdate = true;
			((BaseCollectActivity) context).excuteTask(new LoadAppTask(context, AppSystem.getInstance().getAppId(), new LoadAppTask.ILoadFail() {
				@Override
				public void appLoadFail() {
					isUpdate = false;
				}
			}));
		}else{
			BaseToastV.getInstance(context).showToastShort("正在更新");
		}
	}

	@Override
	public void loadApp(String custom_value){
		// The id is written to WebSpUtil and read back for the task; cashToLoadStoreApp and pay
		// overwrite the same slot. While a load is pending, a centered custom toast is shown
		// instead.
		if(!isLoading){
			isLoading = true;
			WebSpUtil.getInstance().setCustom_appId(custom_value);
			excutTask(new LoadAppTask(context, WebSpUtil.getInstance().getCustom_appId(), new LoadAppTask.ILoadFail() {
				@Override
				public void appLoadFail() {
					isLoading = false;
				}
			}));
		}else{
			Toast t = new Toast(context);
			t.setDuration(Toast.LENGTH_SHORT);
			t.setGravity(Gravity.CENTER, 0, 0);
			TextView tv = new TextView(context);
			tv.setText("正在下载");
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundResource(R.drawable.dialog_background);
			tv.setTextSize(20);
			t.setView(tv);
			t.show();
		}
	}
	
	@Override
	public void cashPay(String orderId,String appId){
		// Drops calls while an earlier cash notification is pending; cashToLoadStoreApp clears the
		// flag when offline or in the task callback.
		if(!cashPay){
			cashPay = true;
			cashToLoadStoreApp(orderId, appId);
		}
	}
	
	@Override
	public void goldPay(String objectJson) {
		if(!goldPay){
			goldPay = true;
			startGoldPay(objectJson);
		}
	}
	
	@Override
	public void gotoRecharge(String param) {
		// notifyUrl is stored even when offline. Logged-in users get the recharge activity for
		// result with request code 1; others are sent to LoginActivity.
		notifyUrl = param;
		boolean result = NetworkUtils.isNetworkAvailable(context);
		if(!result){
			BaseToastV.getInstance(context).showToastShort("请检查网络");
		}else{
			if(ILoginService.getIntance().isUserLogin()){
				Intent intent = new Intent();
				intent.setClassName(context, "com.pelmedor.gold.RechargeActivityNew");
				((Activity)context).startActivityForResult(intent, 1);
			}else{
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
			}
		}
	}
	
	@Override
	public void storeAlipay(String objectJson) {
		if(!aliPay){
			aliPay = true;
			pay(objectJson);
		}
	}
	
	@Override
	public String getUserId_2() {
		String userId = "";
		// Returns an empty string after launching LoginActivity when nobody is logged in, so the
		// page must ask again after login to get an id.
		if(ILoginService.getIntance().isUserLogin()){
			userId = ILoginService.getIntance().getLoginUserId();
		}else{
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
		}
		return userId;
	}
	
	@Override
	public void addJavascriptInterfaceExt(WebView mWebView){}

/************************************************** 商家APP Activity ***************************************************/
	private void cashToLoadStoreApp(final String orderId,String appId){
		boolean result = NetworkUtils.isNetworkAvailable(context);
		if(!result){
			BaseToastV.getInstance(context).showToastShort("请检查网络");
			cashPay = false;
		}else{
			if(orderId != null){
				// Stored before the task is built because the task takes its app id back from
				// WebSpUtil.
				WebSpUtil.getInstance().setCustom_appId(appId);
				excutTask(new NotifyOrderStatusTask(orderId, WebSpUtil.getInstance().getCustom_appId(), "1", new NotifyOrderStatusTask.INotifyOrderStatusCallback() {
					@Override
					public void notifyCashPay(int code) {
						cashPay = false;
						setModifyInfo();
						Intent intent = new Intent(context, ModifyServiceOrderActivity.class);
						if(code == 1){
							intent.putExtra("paycode", 0);
							intent.putExtra("outTradeId", orderId);
							intent.putExtra("payType", 1);
						}else if(code == 2){
							intent.putExtra("paycode", -1);
							intent.putExtra("outTradeId", orderId);
							intent.putExtra("payType", 1);
						}
						context.startActivity(intent);
					}
				}));
			}
		}
	}
	
	private void startGoldPay(final String objectJson){
		boolean result = NetworkUtils.isNetworkAvailable(context);
		if(!result){
			BaseToastV.getInstance(context).showToastShort("请检查网络");
			goldPay = false;
		}else{
			saveGoldPayData(objectJson);
			// gotoIUApp continues to gotoPayment with goldPay still set. bindResSuccess and
			// bindFail clear the flag and end this attempt, so the page must call goldPay again.
			new CheckBindPhoneStatusManager(context, new CheckBindPhoneStatusManager.ICheckHasBindPhoneCallback() {
				@Override
				public void gotoIUApp() {
					gotoPayment(objectJson);
				}
				@Override
				public void bindResSuccess() {
					goldPay = false;
				}
				@Override
				public void bindFail() {
					goldPay = false;
				}
			}).checkPhoneOrEmailStatus("您的账户还没有绑定手机号，为了您的账户安全，先去绑定吧");
		}
	}
	
	/**
	 * 获取 商家Id
	 * @param objectJson
	 */
	private void gotoPayment(final String objectJson){
		// Looks up the store owner and fills the page's PayeeData JSON with the owner's name and
		// id, the result activity, and a notify URL built from the BTPAddress entry.
		excutTask(new GetStoreInfoTask(new GetStoreInfoTask.IGetStoreInfoCallback() {
			@Override
			public void saveStoreInfo(StoreOwnerInfo dto) {
				// Cleared as soon as the lookup returns, before the password check, so another
				// gold payment can start while that check runs.
				goldPay = false;
				if(dto == null){
					BaseToastV.getInstance(context).showToastShort("请稍后重试");
				}else{
					setModifyInfo();
					PayeeData dataVO = GsonUtil.parseMessage(objectJson, PayeeData.class); 
					String payeeName = dto.getName(); 
					String payeeId = dto.getOwnerId(); 
					dataVO.setPayeeName(payeeName); 
					dataVO.setPayeeId(payeeId); 
					dataVO.setPayEndsActivity("com.jh.paymentcomponent.webpay.ModifyServiceOrderActivity");
					dataVO.setNotifyUrl(AddressConfig.getInstance().getAddress("BTPAddress")+"PaymentNotify/Goldpay");
					//获得服务商名称、向商家交易
					checkGoldPayPassword(dataVO);
				}
			}
		}));
	}
	
	/**
	 * 判断 是否设置 支付密码
	 * @param data
	 */
	private void checkGoldPayPassword(final PayeeData data){
		// In the HasPwdTask callback, code 0 opens PaymentInfoActivity with the PayeeData as
		// payInfo, code 1 opens SetPayPwdActivity, and any other code shows a retry toast.
		String hasPwdUrl = AddressConfig.getInstance().getGoldAddress()
				+ "Pelmedor.AMP.FSP.SV.GoldAccountSV.svc/HasPassword";
		HasPwdTask task=new HasPwdTask(hasPwdUrl,context);
		task.setCallBack(new IHasPwdCallBack() {
			@Override
			public void doTaskBasisPwdCode(int code) {
				if(code == 0){
					//已设置支付密码，去支付
					if(data != null){
						Intent intent = new Intent(context, PaymentInfoActivity.class);
						intent.putExtra("payInfo",data);
						context.startActivity(intent);
					}
				}else if(code == 1){
					//没有设置支付密码，去设置支付密码
					Intent intent = new Intent(context, SetPayPwdActivity.class);
					context.startActivity(intent);
				}else{
					BaseToastV.getInstance(context).showToastShort("请重试");
				}
			}
		});
		excutTask(task);
	}
	
//支付宝
	/**
	 * call alipay
	 */
	public void pay(String objectJson) {
		// Steps: parse the page JSON into AlipayDTOWithAppId, store its app id, fetch merchant
		// credentials, build and sign the order string, then call the SDK off the UI thread. Being
		// offline, a parse failure or missing credentials each clear aliPay; the catch only covers
		// code that runs here synchronously.
		try {
			boolean result = NetworkUtils.isNetworkAvailable(context);
			if(!result){
				BaseToastV.getInstance(context).showToastShort("请检查网络");
				aliPay = false;
			}else{
				final AlipayDTOWithAppId dto = GsonUtil.parseMessage(objectJson, AlipayDTOWithAppId.class);
				if(dto == null){
					BaseToastV.getInstance(context).showToastShort("商品信息获取失败");
					aliPay = false;
				}else{
					WebSpUtil.getInstance().setCustom_appId(dto.getAppId());
					excutTask(new GetAlipayInfoTask(context, new GetAlipayInfoTask.IGetAlipayInfoCallback() {
						@Override
						public void initAlipayInfo(AlipaySDTO alipay) {
							// Partner id, seller and private key must all be non-empty; otherwise
							// a toast and a flag reset end the attempt.
							if(alipay != null && !TextUtils.isEmpty(alipay.getAliPayPartnerId()) && !TextUtils.isEmpty(alipay.getAliPaySeller()) && !TextUtils.isEmpty(alipay.getAliPayPrivateKey())){
								parner = alipay.getAliPayPartnerId();
								seller = alipay.getAliPaySeller();
								rsaPrivate = alipay.getAliPayPrivateKey();
								// start pay
								String info = getNewOrderInfo(dto);
								String sign = Rsa.sign(info, rsaPrivate);
								// The signature is URL-encoded and appended, so the final string
								// ends ...&sign="<encoded>"&sign_type="RSA".
								sign = URLEncoder.encode(sign);
								info += "&sign=\"" + sign + "\"&"
										+ getSignType();
								Log.i("ExternalPartner", "start pay");
								Log.i("alipay", "info = " + info);
								final String orderInfo = info;
								// start the pay.
								new Thread() {
									public void run() {
										AliPay alipay = new AliPay(
												(Activity) context,
												handler);
										String result = alipay.pay(orderInfo);
										Map<String, Object> map = new HashMap<String, Object>();
										Log.i("alipay", "result = " + result);
										Message msg = new Message();
										msg.what = PAY_ALI_SUCCESS;
										map.put(resultType, result);
										map.put(aliData, dto);
										msg.obj = map;
										handler.sendMessage(msg);
									}

								}.start();
							}else{
								BaseToastV.getInstance(context).showToastShort("商家支付宝信息获取失败");
								aliPay = false;
							}
						}
					}));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(context, "支付失败",Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * get the sign type we use. 获取签名方式
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * create the order info. 创建订单信息
	 */
	private String getNewOrderInfo(AlipayDTOWithAppId dto) {
		// Builds key="value" pairs joined by & in a fixed order. Only notify_url and return_url
		// are URL-encoded; order id, subject, body, price and seller are inserted as they are.
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"");
		sb.append(parner);
		sb.append("\"&out_trade_no=\"");
		sb.append(dto.getOrderId());
		sb.append("\"&subject=\"");
		sb.append(dto.getSubject());
		sb.append("\"&body=\"");
		sb.append(dto.getBody());
		sb.append("\"&total_fee=\"");
		sb.append(dto.getPrice()); // 消费金额 (元)
		sb.append("\"&notify_url=\"");
		
		sb.append(URLEncoder.encode(AddressConfig.getInstance().getAddress("BTPAddress")+"PaymentNotify/Alipay")); // 服务器异步通知页面路径
		sb.append("\"&service=\"mobile.securitypay.pay");// 支付 类型
		sb.append("\"&_input_charset=\"UTF-8");// 输入编码类型
		sb.append("\"&return_url=\"");
		sb.append(URLEncoder.encode("http://m.alipay.com"));// 付款活动后，返回商户地址
		sb.append("\"&payment_type=\"1");// 支付类型，1:商品购买
		sb.append("\"&seller_id=\"");
		sb.append(seller);// 卖家支付宝账号
		sb.append("\"&it_b_pay=\"1m"); // 支付超时时间
		sb.append("\"");
		return sb.toString();
	}

	private void aliToLoadStoreApp(Map<String, Object> resultData,String result){
		// Takes the number from the first ;-separated field. For a result beginning
		// status={9000};..., split(";")[0] gives status={9000}, split("=")[1] gives {9000}, and
		// removing the braces leaves 9000. A result without that shape throws here.
		int resultStatus = Integer
				.valueOf(result.split(";")[0].split("=")[1].replace("{", "")
						.replace("}", ""));
		setModifyInfo();
		Intent intent = new Intent(context, ModifyServiceOrderActivity.class);
		if (resultStatus == 9000) {
			BaseToastV.getInstance(context).showToastShort("支付成功");
			// Reads the paid order back from the map so its order id can go to the result screen;
			// without it, paycode is -1.
			AlipayDTO dto = (AlipayDTO)resultData.get(aliData);
			if(dto != null){
				intent.putExtra("paycode", 0);
				intent.putExtra("outTradeId", dto.getOrderId());
				intent.putExtra("payType", 2);
			}else{
				intent.putExtra("paycode", -1);
			}
		} else {
			// Codes not in sResultStatus fall back to a generic failure toast: 6001 shows its
			// mapped text, while 8000 gets the fallback.
			String resultmsg = sResultStatus.get(String.valueOf(resultStatus));
			if(resultmsg == null || "".equals(resultmsg)){
				resultmsg = "操作失败";
			}
			intent.putExtra("paycode", -1);
			BaseToastV.getInstance(context).showToastShort(resultmsg);
		}
		context.startActivity(intent);
	}

	/*
	 * save web gold pay data
	 */
	protected void saveGoldPayData(String objectJson){}
	
	/**
	 * Every result path calls this before opening ModifyServiceOrderActivity. It resets
	 * WebSpUtil's pay-from status and then records fixed name and type values.
	 */
	protected void setModifyInfo(){
		this.modifyName = "com.pelmedor.gold.BaseWebContentActivity";
		this.modifyType = "baseweb";
		WebSpUtil.getInstance().clearPayFromStatus();
		WebSpUtil.getInstance().setPayFromName(modifyName);
		WebSpUtil.getInstance().setPayFromType(modifyType);
	}
	
	public boolean notifyView(){
		// True until gotoRecharge has stored a non-empty value.
		if(TextUtils.isEmpty(notifyUrl)){
			return true;
		}else{
			return false;
		}
	}
	
	public void destory(WebView mWebView){
		if(mWebView != null){
			mWebView.clearView();
		}
		if(receiver != null){
			// unregisterReceiver throws for a receiver that is no longer registered, for example
			// on a second destory call; the catch only prints it.
			try {
				context.unregisterReceiver(receiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds the dialog without showing it, using the given context rather than the field. No only
	 * dismisses; Yes calls gotoMyOrderHtml, which does nothing unless a subclass overrides it.
	 */
	public AlertDialog createBackPaymentDialog(Context context){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("是否确认放弃支付");
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				gotoMyOrderHtml();
			}
		});

		AlertDialog dialog = builder.create();
		return dialog;
	}
	
	protected void gotoMyOrderHtml(){}
}

/*
 * Shows a custom HTML page in a WebView and handles the page's payment, recharge and order events.
 * The two static launchers store the page URL, title and store appId in WebSpUtil before the
 * activity starts, and initWebView loads the URL from that store. onCreate sets up the loading and
 * failure views and a WebJsFactory subclass whose callbacks switch those views, track the live URL
 * and react to page events. The back key and the return button follow the same rule: on a payment
 * page they show a confirm dialog, otherwise they go back in history or finish. After the first
 * page finishes, a one-shot timer notifies the advertisement manager five seconds later.
 */
package com.jh.advertisement.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.advertisement.bean.AdsSubmitRequestDTO;
import com.jh.advertisement.bean.AdvertiseResponseDTO;
import com.jh.advertisement.bean.StorePayData;
import com.jh.advertisement.manager.AdvertiseOperateManager;
import com.jh.advertisement.view.R;
import com.jh.app.util.BaseToastV;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.hardware.HardwareInfo;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.net.NetworkUtils;
import com.jh.paymentcomponent.web.CusTomTable;
import com.jh.paymentcomponent.web.WebSpUtil;
import com.jh.paymentcomponent.web.ali.UrlResolution;
import com.jh.paymentcomponent.webcomonent.manager.WebJsFactory;
import com.jh.paymentcomponent.webcomonent.view.PublicClientWebView;
import com.jh.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Web 内置浏览器
 * <p>
 * 自定义html页面
 */
@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
public class CustomHtmlUrlActivity extends BaseCollectActivity {
    // The activity itself, used by the factory callbacks to build intents and toasts.
    private Context context;
    private PublicClientWebView mWebView;
    private LinearLayout loadingLL;
    private LinearLayout loadFail;
    private Animation loadAnimation;
    // Built in initWebView with the ApplicationContext header; the retry click reuses it so
    // reloads carry the same header.
    private HashMap<String, String> extraHeaders;
    // Starts as the stored URL and is then replaced by each finished page's URL; the back handling
    // tests it for the payment prefixes.
    private String currentUrl;
    private TextView title;
    private Button returnBtn;
    /**
     * 商品详情
     */
    private static final String storeTitle = "商品详情";//商品详情
    /**
     * 商品列表
     */
    private static final String storeTitles = "商品列表";//商品列表
    /**
     * 推广
     */
    private static final String adTitle = "推广";//推广
    /**
     * 支付页面
     */
    private static final String paymentUrl = AddressConfig.getInstance().getAddress("BTPAddress") + "Mobile/Payment"; // 支付
    /**
     * HYL支付页面
     */
    private static final String paymentHYLUrl = AddressConfig.getInstance().getAddress("BTPAddress") + "Mobile/PaymentHYL";
    // Created in initFactory before anything reads it; the back handling and notifyWebView call it
    // without a null check.
    private WebJsFactory factory;
    // Holds the URL most recently passed to gotoRecharge.
    private String notifyUrl;
    // A java.util.TimerTask can be scheduled only once, so this flag keeps later page loads from
    // scheduling oclock again.
    private boolean hasStartTimer = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_content_ads);
        context = this;
        // Callers must put a CusTomTable under "custom", because its name is read below without a
        // null check; the page URL comes from WebSpUtil, not from this extra.
        CusTomTable data = (CusTomTable) getIntent().getSerializableExtra("custom");
        loadingLL = (LinearLayout) findViewById(R.id.custom_content_loading);
        // The spinner stays visible until the factory reports half progress, a finished page or an
        // error.
        loadingLL.setVisibility(View.VISIBLE);
        loadFail = (LinearLayout) findViewById(R.id.custom_content_loading_faild);
        loadAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
        ImageView loadImageView = (ImageView) findViewById(R.id.custom_content_loading_image);
        loadImageView.startAnimation(loadAnimation);
        TextView returnTv = (TextView) findViewById(R.id.custom_return_home);
        returnTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        returnBtn = (Button) findViewById(R.id.custom_return);
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 判断支付里面做特殊处理
                 */
                if (!TextUtils.isEmpty(currentUrl)
                        && (currentUrl.toUpperCase().startsWith(paymentHYLUrl.toUpperCase()) || currentUrl.toUpperCase().startsWith(paymentUrl
                        .toUpperCase()))) {
                    // On a payment page the dialog replaces navigation. Because the prefix test
                    // ignores case, ".../mobile/payment?id=1" matches paymentUrl, and any
                    // PaymentHYL URL also matches paymentUrl, since that path starts with
                    // "Mobile/Payment".
                    factory.createBackPaymentDialog(CustomHtmlUrlActivity.this).show();
                } else {
                    // Outside payment pages, the button steps back through WebView history and
                    // closes the screen only when there is none.
                    boolean result = mWebView.canGoBack();
                    if (result) {
                        mWebView.goBack();
                    } else {
                        finish();
                    }
                }
            }
        });
        title = (TextView) findViewById(R.id.custom_title);
        title.setText(data.getName()); // 商家名字
        mWebView = (PublicClientWebView) findViewById(R.id.custom_webview);

        // The factory must exist and be bound to the WebView before initData starts loading, so
        // that its callbacks drive the views.
        initFactory();
        factory.setWebView(mWebView);

        mWebView.setVisibility(View.VISIBLE);

        loadFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retrying reloads currentUrl with the saved headers and swaps the failure layout
                // back for the WebView and spinner.
                if (mWebView != null) {
                    try {
                        mWebView.getSettings().setJavaScriptEnabled(true);
                        mWebView.loadUrl(currentUrl, extraHeaders);
                        mWebView.setVisibility(View.VISIBLE);
                        loadingLL.setVisibility(View.VISIBLE);
                        loadFail.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The load call returns at once and WebView callbacks run later on the main thread, so
        // oclock exists before onPageFinished can schedule it.
        initData();
    }

    private void initFactory() {
        factory = new WebJsFactory(context) {
            /**
             * 加载一半进度隐藏loading标志
             * @param view
             */
            @Override
            protected void loadProgressHalf(WebView view) {
                // Hides the spinner at half progress so partial content shows before the load
                // completes.
                loadingLL.setVisibility(View.GONE);
            }

            /**
             * 加载进度条满时，显示webview
             *@param view
             */
            @Override
            protected void loadProgressFull(WebView view) {
                mWebView.setVisibility(View.VISIBLE);
            }

            /**
             * 保存商家appId
             * @param objectJson
             */
            @Override
            protected void saveGoldPayData(String objectJson) {
                // A payload with an empty appId leaves the previously stored store appId
                // unchanged.
                StorePayData data = GsonUtil.parseMessage(objectJson, StorePayData.class);
                String appId = data.getAppId();
                if (!TextUtils.isEmpty(appId)) {
                    WebSpUtil.getInstance().setCustom_appId(data.getAppId());
                }
            }
            /**
             * 支付后数据设置
             */
            @Override
            protected void setModifyInfo() {
                // Clears any earlier pay-origin status, then records this activity's class name
                // and "customhtml" as the origin of the payment.
                modifyName = "com.jh.advertisement.activity.CustomHtmlUrlActivity";
                modifyType = "customhtml";
                WebSpUtil.getInstance().clearPayFromStatus();
                WebSpUtil.getInstance().setPayFromName(modifyName);
                WebSpUtil.getInstance().setPayFromType(modifyType);
            }
            /**
             * 访问错误，显示错误页面
             * @param view
             * @param errorCode
             * @param description
             * @param failingUrl
             */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Hides the WebView and spinner and shows the failure layout, whose click handler
                // retries currentUrl.
                mWebView.setVisibility(View.GONE);
                loadingLL.setVisibility(View.GONE);
                loadFail.setVisibility(View.VISIBLE);
            }
            /**
             * 加载完成时
             *
             * @param view
             * @param url
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                // Updating currentUrl here lets the back handling see the page actually shown, not
                // just the first URL.
                currentUrl = url;
                loadingLL.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                System.err.println("加载完成onPageFinished");
                try {
                    // Only the first finished page schedules the notification, 5000 ms later.
                    // After onPause cancels the timer, schedule throws, and the catch below
                    // absorbs it.
                    if (!hasStartTimer) {
                        timer.schedule(oclock, 5000);
                        hasStartTimer = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            /**
             * 跳充值页面
             *
             * @param notifyUrl
             */
            @Override
            public void gotoRecharge(final String notifyUrl) {
                // With no network it only shows a toast. A logged-in user gets the recharge screen
                // with request code 1, whose result is handled in onActivityResult; otherwise the
                // login screen opens.
                CustomHtmlUrlActivity.this.notifyUrl = notifyUrl;
                boolean result = NetworkUtils.isNetworkAvailable(context);
                if (!result) {
                    BaseToastV.getInstance(context).showToastShort("请检查网络");
                } else {
                    if (ILoginService.getIntance().isUserLogin()) {
                        Intent intent = new Intent();
                        intent.setClassName(context, "com.pelmedor.gold.RechargeActivityNew");
                        startActivityForResult(intent, 1);
                    } else {
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                    }
                }
            }
            /**
             * 跳到我的订单列表
             */
            @Override
            protected void gotoMyOrderHtml() {
                // Reopens this activity class on the order list, built as the OrderListAddress
                // plus "?user=" plus the login user id, so user 42 gives
                // "<OrderListAddress>?user=42". WebSpUtil is updated too because the new screen
                // loads its URL from there.
                super.gotoMyOrderHtml();
                Intent intent = new Intent();
                intent.setClassName(CustomHtmlUrlActivity.this, CustomHtmlUrlActivity.this.getClass().getName());
                CusTomTable cusTomTable = new CusTomTable();
                String url = AddressConfig.getInstance().getAddress("OrderListAddress") + "?user" + "=" + ILoginService.getIntance().getLoginUserId();
                String name = "我的订单";
                cusTomTable.setHrefUrl(url);
                cusTomTable.setName(name);
                intent.putExtra("custom", cusTomTable);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                WebSpUtil.getInstance().setCustom_url(url);
                WebSpUtil.getInstance().setCustom_name(name);
                startActivity(intent);
            }
        };
    }


    /**
     * webview加载html地址
     */
    private void initWebView() {
        // Every load from this screen sends the encoded ContextDTO string as the
        // ApplicationContext header.
        extraHeaders = new HashMap<String, String>();
        extraHeaders.put("ApplicationContext", ContextDTO.getEncodedString());
        mWebView.loadUrl(WebSpUtil.getInstance().getCustom_url(), extraHeaders);
        // Setting currentUrl before the first page finishes lets a back press during loading still
        // detect a payment URL.
        currentUrl = WebSpUtil.getInstance().getCustom_url();
    }


    // 点击回退
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed (returns true) by the same payment/history/finish rule
        // as the return button; other keys go to the superclass.
        boolean returnValue = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            /**
             * 判断支付里面做特殊处理
             */
            if (!TextUtils.isEmpty(currentUrl)
                    && (currentUrl.toUpperCase().startsWith(paymentHYLUrl.toUpperCase()) || currentUrl.toUpperCase().startsWith(paymentUrl.toUpperCase()))) {
                factory.createBackPaymentDialog(CustomHtmlUrlActivity.this).show();
            } else {
                boolean result = mWebView.canGoBack();
                if (result) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        } else {
            returnValue = super.onKeyDown(keyCode, event);
        }
        return returnValue;
    }

    // Created in initData and scheduled at most once, from onPageFinished.
    TimerTask oclock;
    // Each activity instance gets its own Timer, so the task runs on the Timer's thread, not the
    // main thread.
    Timer timer = new Timer();

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling drops a pending notification; a cancelled Timer cannot schedule again, even
        // after the activity resumes.
        timer.cancel();
    }

    /**
     * 开启Webview Activity
     *
     * @param context
     * @param customTable
     */
    public static void startHtmlActivity(Context context, CusTomTable customTable) {
        // The relation id becomes the stored store appId.
        String url = customTable.getHrefUrl();
        String customStoreId = customTable.getRelationId();
        // Only URLs under the BTPAddress that carry an appId query key (any case) gain the user
        // id. For example, ".../Store?appId=7" becomes ".../Store?appId=7&userId=<id>" when a user
        // is logged in.
        if (!TextUtils.isEmpty(url) && url.startsWith(AddressConfig.getInstance().getAddress("BTPAddress"))) {
            Map<String, String> mapRequest = UrlResolution.URLRequest(url);
            if (mapRequest.keySet() != null) {
                for (String s : mapRequest.keySet()) {
                    if (s.equalsIgnoreCase("appId")) {
                        if (ILoginService.getIntance().isUserLogin()) {
                            url = url + "&userId=" + ILoginService.getIntance().getLoginUserId();
                        }
                    }

                }
            }
        }
        // Old custom values are cleared before the new ones are written, because the activity
        // reads its URL from WebSpUtil when it starts.
        WebSpUtil.getInstance().clearCustom();
        WebSpUtil.getInstance().setCustom_url(url);
        WebSpUtil.getInstance().setCustom_name(customTable.getName());
        WebSpUtil.getInstance().setCustom_appId(customStoreId);
        Intent intent = new Intent(context, CustomHtmlUrlActivity.class);
        intent.putExtra("custom", customTable);
        context.startActivity(intent);

    }

    /**
     * 开启Webview Activity 广告点击
     *
     * @param context
     * @param advertiseBean
     * @param type
     * @param authorId
     */
    public static void startHtmlActivityOnClickAd(Context context,
                                                  AdvertiseResponseDTO advertiseBean, int type, String authorId) {
        // A null advertisement launches nothing.
        if (advertiseBean != null) {
            AdsSubmitRequestDTO adsSubmitBean = new AdsSubmitRequestDTO(
                    CustomHtmlUrlActivity.getAdDeviceId(context),
                    advertiseBean.getADId(), AppSystem.getInstance().getAppId(),
                    type, ContextDTO.getUserId(), !ILoginService.getIntance().isUserLogin(),
                    authorId, 1);
            List<AdsSubmitRequestDTO> adsSubmitInfos = new ArrayList<AdsSubmitRequestDTO>();
            adsSubmitInfos.add(adsSubmitBean);
            CusTomTable customTable = new CusTomTable();
            String url = advertiseBean.getURL();
            String name = "";
            String storeAppId = "";
            // The title comes from BTPAddress URLs. With one commodity id, as in "commodityIds=5",
            // it is 商品详情; "5,6" splits into two ids and gives 商品列表. An empty value still splits
            // into one element, so it also counts as detail. A BTPAddress URL without commodityIds
            // leaves the title empty, and any other URL is titled 推广.
            if (!TextUtils.isEmpty(url) && url.startsWith(AddressConfig.getInstance().getAddress("BTPAddress"))) {
                Map<String, String> mapRequest = UrlResolution.URLRequest(url);
                Iterator<String> it = mapRequest.keySet().iterator();
                while (it.hasNext()) {
                    String strRequestKey = it.next();
                    if (strRequestKey.equalsIgnoreCase("commodityIds")) {
                        String commodityIds_values = mapRequest.get(strRequestKey);
                        String[] commodityIds_arrays = commodityIds_values.split(",");
                        if (commodityIds_arrays.length == 1) {
                            name = storeTitle;
                        } else if (commodityIds_arrays.length > 1) {
                            name = storeTitles;
                        }
                    }
                    // The appId query value becomes the stored store appId; it stays empty if the
                    // key is absent.
                    if (strRequestKey.equalsIgnoreCase("appId")) {
                        storeAppId = mapRequest.get(strRequestKey);
                    }
                }
            } else {
                name = adTitle;
            }
            customTable.setName(name);
            customTable.setHrefUrl(url);
            Intent intent = new Intent(context, CustomHtmlUrlActivity.class);
            intent.putExtra("custom", customTable);
            context.startActivity(intent);
            // Writing WebSpUtil after startActivity still works when called on the main thread,
            // because the new activity's onCreate runs only after the current message finishes.
            WebSpUtil.getInstance().clearCustom();
            WebSpUtil.getInstance().setCustom_url(customTable.getHrefUrl());
            WebSpUtil.getInstance().setCustom_name(customTable.getName());
            WebSpUtil.getInstance().setCustom_appId(storeAppId);
        }
    }


    // 获取deviceId
    private static String getAdDeviceId(Context context) {

        // Joins the hardware device id and MAC address with an underscore, giving "DEVICEID_MAC".
        HardwareInfo hardwareinfo = new HardwareInfo(context);
        StringBuffer buf = new StringBuffer();
        buf.append(hardwareinfo.getDeviceId());
        buf.append("_");
        buf.append(hardwareinfo.getMacAddress());
        return buf.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 充值后回来刷新页面
         */
        if (resultCode == 1) {
            notifyWebView();
        }
    }

    private void notifyWebView() {
        // The factory first tries to update the page in place; only when it returns false is the
        // whole page reloaded.
        boolean notifyOK = factory.notifyView();
        if (!notifyOK) {
            mWebView.reload();
        }
    }


    private void initData() {
        initWebView();
        /**
         * 定时任务：页面加载完成后通知广告管理器
         */
        oclock = new TimerTask() {
            @Override
            public void run() {
                // The manager's handler may be null, so the check avoids a crash on the Timer
                // thread; it receives message 0.
                if (AdvertiseOperateManager.getInstance().handler != null) {
                    AdvertiseOperateManager.getInstance().handler.sendEmptyMessage(0);
                }

            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup of the WebView through the factory is posted to the main thread, where WebView
        // calls must run.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (factory != null) {
                    factory.destory(mWebView);
                }
            }
        });


    }

}

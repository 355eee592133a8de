/*
 * Runs the "more"/settings screen. It wires each layout entry to a destination: login-gated
 * screens, web pages built from configured addresses, an auto-read toggle stored through
 * UserSettingHelper, and a message-center badge. On each onResume it posts a USERINFOS message
 * that refreshes the profile header and re-posts itself every 2 seconds. For a logged-in user it
 * also schedules GET_OWNER_INFOS, which decides whether the manager entry is shown, based on the
 * "publishcontent" preference. Personal mode compares the user id with a subId read from assets.
 * Enterprise mode queues a background permission request whose response returns to the handler as
 * AUTHORITY. onPause removes the pending messages so both polling loops stop while the screen is
 * not visible.
 */
package com.jh.news.more.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.advertisement.activity.CustomHtmlUrlActivity;
import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.about.view.ShareToOthersView;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.image.ImageLoader;
import com.jh.common.interest.FavoriterSet;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.contact.util.NetUtils;
import com.jh.exception.JHException;
import com.jh.jhmarketcomponent.activity.JHMarketActivity;
import com.jh.net.JHHttpClient;
import com.jh.news.R;
import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.news.com.utils.Common;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.more.db.NewsMessageDBHelper;
import com.jh.news.news.activity.MyCommentAndFavouriteActivity;
import com.jh.news.usercenter.model.ReturnUserDTO;
import com.jh.news.usercenter.model.User;
import com.jh.news.usercenter.model.UserSettingHelper;
import com.jh.paymentcomponent.web.CusTomTable;
import com.jh.paymentcomponent.web.WebSpUtil;
import com.pelmedor.gold.GoldMainActivity;

/**
 * @class SettingActivity
 * 
 *        <p>
 * 
 *        <p>
 *        功能：设置
 * 
 */

public class SettingActivity extends NewsBaseActivity implements View.OnClickListener {
    private static  Boolean flag = false;
    private TextView userSignature, userName;
    private ImageView userHead, userSex;
    private RelativeLayout myComment;
    private LinearLayout setting_manager_info;
    /**
     * Preferences file "publishcontent", opened in initUserInfos. getOwnerInfos reads its
     * "publishcontent" key for the account mode, and hasFeatureNew reads its "ownerid" key.
     */
    private SharedPreferences sp;

    private ShareToOthersView sharetoOtherView;
    private ReturnUserDTO returnUserDTO;
    private User user;
    /**
     * Obtained lazily on the first run of hasFeatureNew and reused afterwards.
     */
    private JHHttpClient client;
    private static final int TEXTSIZE = 16;

    /**
     * Message codes handled by mHandler. AUTHORITY carries the permission response string in
     * msg.obj.
     */
    public static final int AUTHORITY = 0X0222;
    public static final int USERINFOS = 0X0111;
    public static final int GET_OWNER_INFOS = 0X0333;
    private Handler checkFirstHandler;
    /**
     * Stays "-1" until onResume runs for a logged-in user. getOwnerInfos and hasFeatureNew both
     * read this value, so a logged-out resume leaves the previous id in place.
     */
    private String userId = "-1";
    /**
     * Receives the hasFeatureNew task from getOwnerInfos in enterprise mode.
     */
    private ConcurrenceExcutor concurrenceExcutor = new ConcurrenceExcutor(1);

    /**
     * Created with the no-argument constructor during activity construction, so it delivers on the
     * thread that created the activity. USERINFOS reschedules itself 2000 ms later after every
     * refresh, so the header keeps updating until onPause removes the message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
            
            case USERINFOS:
                setUserInfosData();
                mHandler.sendEmptyMessageDelayed(USERINFOS, 2000l);
                break;
                
            case AUTHORITY:
                // msg.obj is the raw service response. parseBoolean gives true only for the text
                // "true", ignoring case, so "false", a JSON body or any other text hides the
                // entry.
                if (Boolean.parseBoolean((String) msg.obj)) {// 有权限
                    setting_manager_info.setVisibility(View.VISIBLE);
                }else{
                    setting_manager_info.setVisibility(View.GONE);
                }
                break;
                
            case GET_OWNER_INFOS:
                getOwnerInfos();
                break;
                
            default:
                break;
            }
        }
    };
    
    /**
     * Color resource id handed to the share view's setTextColor in share().
     */
    private int selectColor = R.color.black_slight;
    
    /**
     * 跳转到该页面
     * 
     * @param activity
     */
    public static void show(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SettingActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting);
        initview();
    }
    
    /**
     * Makes the "goldsystem" layout open the gold screen through GoldMainActivity.startGoldApp.
     */
    private void goldsystem(){
        LinearLayout goldlayout = (LinearLayout) findViewById(R.id.goldsystem);
        goldlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoldMainActivity.startGoldApp(SettingActivity.this);
            }
        });
    }

    /**
     * 界面控件初始化
     */
    private void initview() {
        // initUserInfos must run first: it looks up setting_manager_info and opens sp, and later
        // steps in this method hide that entry and attach its listener.
        initUserInfos();
        initPersonalInformation();
        initMycollect();
        initMycomment();
        initFeedback();
        share();
        Button returnButton = (Button) findViewById(R.id.include_nav_button_return);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        findViewById(R.id.createApp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Fixed page and query appended to the "CREATEAddress" base, then opened with
                // ACTION_VIEW by whichever app handles the URL.
                String url = AddressConfig.getInstance().getAddress("CREATEAddress")+
                        "Phone/app-business.html?spreadFlag=1&spreadId=NWQ4YTQ4MzMtN2YyMS00NGI2LTljMjMtZjE5ZGY2ODgzY2I2";
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                startActivity(intent);
            }
        });

        findViewById(R.id.favorite_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login-gated: a logged-in user goes to the favorites settings, anyone else to the
                // login screen.
                if (ILoginService.getIntance().isUserLogin()) {
                    show(FavoriterSet.class);
                } else {
                    show(LoginActivity.class);
                }
            }
        });
        
        findViewById(R.id.adswall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CusTomTable customTable = new CusTomTable();
                // The ads-wall URL is built at click time, so it reflects the login state and
                // session at that moment.
                customTable.setHrefUrl(getAdsWallUrl());
                customTable.setName("精品促销");
                CustomHtmlUrlActivity.startHtmlActivity(SettingActivity.this, customTable);
            }
        });

        findViewById(R.id.search_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(NewsSearchActivity.class);
            }
        });
        
        findViewById(R.id.jinhMarket_rl).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                JHMarketActivity.startJHMarket(SettingActivity.this);
            }
        });

        TextView settingMessageCenter = (TextView) findViewById(R.id.setting_message_center);
        // The badge is set once here and refreshed again only after a click on the message center.
        updateMessagebadge();
        settingMessageCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking resets the stored message count to 0. The badge refresh that follows
                // therefore switches it to the plain frame_bottom background.
                NewsMessageDBHelper.setUserPreferences(SettingActivity.this, 0);
                updateMessagebadge();
            }
        });
        
        findViewById(R.id.setting_common_about).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
            }
        });
        
        findViewById(R.id.btnGoAppSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show(AppSettingActivity.class);
            }
        });
        
        findViewById(R.id.btnGoAppAbout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show(AppAboutActivity.class);
            }
        });
        
        TextView title = (TextView) findViewById(R.id.include_nav_textview_title);
        title.setText(R.string.more);

        // 导航资讯应用入口
        TextView common_news_apply = (TextView) findViewById(R.id.setting_common_news_apply);
        common_news_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
            }
        });

        final View read = findViewById(R.id.setting_voice_auto);
        final ImageView voiceIcon = (ImageView) findViewById(R.id.iv_setting_voice_auto);
        // The view's selected state mirrors the stored auto-speech preference. Each click flips
        // the selected state, the icon and the stored value together, so the three stay in step.
        if (UserSettingHelper.isAutoSpeech(SettingActivity.this)) {
            read.setSelected(true);
            voiceIcon.setImageResource(R.drawable.auto_read_on);
        } else {
            read.setSelected(false);
            voiceIcon.setImageResource(R.drawable.auto_read_off);
        }
        read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (read.isSelected()) {
                    read.setSelected(false);
                    voiceIcon.setImageResource(R.drawable.auto_read_off);
                    UserSettingHelper.setAutoSpeech(SettingActivity.this,false);
                    
                } else {
                    read.setSelected(true);
                    voiceIcon.setImageResource(R.drawable.auto_read_on);
                    UserSettingHelper.setAutoSpeech(SettingActivity.this,true);
                }
            }
        });
        // Hidden by default. Only getOwnerInfos in personal mode or an AUTHORITY message with a
        // true response makes it visible.
        setting_manager_info.setVisibility(View.GONE);
        setting_manager_info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // Opens the "NewsAddress" base plus "/mapp/mlogin" through a generic VIEW intent,
                // so another app handles the page.
                Uri content_url = Uri.parse(AddressConfig.getInstance().getAddress("NewsAddress")+"/mapp/mlogin");
                intent.setData(content_url);
                startActivity(intent);
            }
        });
        findViewById(R.id.btnOrderform).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                
                // A logged-in user gets the order list page with their login user id as the "user"
                // parameter. Anyone else is sent to the login screen.
                if(ILoginService.getIntance().isUserLogin()){
                    CusTomTable customTable = new CusTomTable();
                    customTable.setHrefUrl(AddressConfig.getInstance().getAddress("OrderListAddress") + "?user="
                            + ILoginService.getIntance().getLoginUserId());
                    customTable.setName("我的订单");
                    CustomHtmlUrlActivity.startHtmlActivity(SettingActivity.this, customTable);
                }else{
                    start_Activity(LoginActivity.class);
                }
            }
        });
        goldsystem();
    }
    
    /**
     * Builds the ads-wall page URL under the "Advertisement" base from the login user id, the app
     * id and the current session id. isAnnon is always the inverse of isUserLogin, so a logged-out
     * user produces "&isAnnon=true".
     */
    private String getAdsWallUrl() {
        String urlAddress=AddressConfig.getInstance().getAddress("Advertisement");
        boolean isAnnon = false;// 是否匿名登陆标识
    
        if(ILoginService.getIntance().isUserLogin()){
            isAnnon = false;
        }else{
            isAnnon = true;
        }
        String userId=ILoginService.getIntance().getLoginUserId();
        String appId=AppSystem.getInstance().getAppId();
        String sessionId=ContextDTO.getCurrentSessionId();
        return urlAddress+"GoodsWall/Index?userId="+userId+"&appId="+appId+"&sessionId="+sessionId+"&isAnnon="+isAnnon+"&changeOrg=00000000-0000-0000-0000-000000000000";
    }

    private void initUserInfos() {
        userSignature = (TextView) findViewById(R.id.userSignature);
        userName = (TextView) findViewById(R.id.userName);
        userHead = (ImageView) findViewById(R.id.userHead);
        userSex = (ImageView) findViewById(R.id.userSex);
        setting_manager_info = (LinearLayout) findViewById(R.id.setting_manager_info);
        // Opened once here, before any message that reads it can be handled, because onResume runs
        // only after onCreate.
        sp = getSharedPreferences("publishcontent", MODE_PRIVATE);

    }

    /**
     * Runs on every USERINFOS tick. If getUser_2 returns null, returnUserDTO keeps whatever an
     * earlier tick in the same resume stored, because onResume is the only place that clears it.
     */
    private void setUserInfosData() {
        if (ILoginService.getIntance().isUserLogin()) {
            user = NewsApplication.getUser_2();
            if (user != null) {
                returnUserDTO = user.getReturnUserDTO();
            }
            if (returnUserDTO != null) {
                
                if (!TextUtils.isEmpty(returnUserDTO.getPersonalized())) {
                    userSignature.setText(returnUserDTO.getPersonalized());
                } else {
                    userSignature.setText("");
                }
                if (!TextUtils.isEmpty(returnUserDTO.getUserName())) {
                    userName.setText(returnUserDTO.getUserName());
                } else {
                    userName.setText("");
                }
                if (!TextUtils.isEmpty(returnUserDTO.getSex())) {
                    userSex.setVisibility(View.VISIBLE);
                    // The sex field is parsed as an integer, so non-numeric text throws
                    // NumberFormatException. "1" selects the female drawable and any other number
                    // selects the male one. An empty value leaves the icon's visibility as it was.
                    int sex = Integer.parseInt(returnUserDTO.getSex());
                    if (1 == sex) {
                        userSex.setBackgroundResource(R.drawable.female);
                    } else {
                        userSex.setBackgroundResource(R.drawable.male);
                    }
                }
                if (!TextUtils.isEmpty(returnUserDTO.getPhoto())) {
                    // The photo is loaded at 100x100 with the default head image as placeholder.
                    ImageLoader.load(this, userHead, returnUserDTO.getPhoto(),
                            R.drawable.userheaddefault, 100, 100);
                } else {
                    userHead.setImageResource(R.drawable.userheaddefault);
                }
            }
        } else {
            // Logged-out state: clears the signature, shows the "未登录" label, resets the head image
            // and hides the sex icon.
            userSignature.setText("");
            userName.setText("未登录");
            userHead.setImageResource(R.drawable.userheaddefault);
            userSex.setVisibility(View.GONE);
        }
    }

    /**
     * 意见反馈
     */
    private void initFeedback() {
    }

    private void initMycomment() {
        myComment = (RelativeLayout) findViewById(R.id.mycomment_rl);
        // Routes clicks to this activity's onClick, which checks for this view.
        myComment.setOnClickListener(this);
    }

    private void initMycollect() {
        
    }

    private void initPersonalInformation() {
        
    }

    private void share() {
        // Configures the share view's title, its text size (TEXTSIZE, 16) and its color. The outer
        // layout then reuses the view's own settings-screen click listener, so a tap anywhere on
        // the row starts sharing.
        sharetoOtherView = (ShareToOthersView) findViewById(R.id.common_about_sharetoOther_view);
        sharetoOtherView.setTitles(getString(R.string.share_to_friends));
        sharetoOtherView.setTextSize(TEXTSIZE);
        sharetoOtherView.setTextColor(selectColor);
        // 直接点击分享
        findViewById(R.id.ll_common_about_sharetoOther_view).setOnClickListener(
                sharetoOtherView.onClickListenerComeFromSetting);
    }

    /**
     * A stored count above 0 selects the "selector_activity_about_havemsg" drawable, looked up by
     * name through Common.getDrawableResId. A count of 0 or less selects frame_bottom.
     */
    private void updateMessagebadge() {
        TextView settingMessageCenter = (TextView) findViewById(R.id.setting_message_center);
        if (NewsMessageDBHelper.getUserPreferences(this) > 0) {
            settingMessageCenter.setBackgroundResource(Common.getDrawableResId(this,
                    "selector_activity_about_havemsg"));
        } else {
            settingMessageCenter.setBackgroundResource(R.drawable.frame_bottom);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Only the comments row is handled here, and it is login-gated like the other entries.
        if (v == myComment) {
            // 评论和收藏
            if (ILoginService.getIntance().isUserLogin()) {
                start_Activity(MyCommentAndFavouriteActivity.class);
            } else {
                start_Activity(LoginActivity.class);
            }
        }
    }

    private void start_Activity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the order status held by WebSpUtil when the screen is destroyed.
        WebSpUtil.getInstance().clearOrderStatus();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the cached DTO makes the first refresh take profile data only from the current
        // user. USERINFOS is sent at once and then repeats every 2 seconds.
        returnUserDTO = null;
        mHandler.sendEmptyMessage(USERINFOS);
        // For a logged-in user the entry stays hidden until the owner check decides. The check
        // first runs 2 s later, using the user id captured here.
        if (ILoginService.getIntance().isUserLogin()) {
            String tempId = ContextDTO.getCurrentUserId();
            setting_manager_info.setVisibility(View.GONE);
            userId = tempId;
            mHandler.sendEmptyMessageDelayed(GET_OWNER_INFOS,2000l);
        } else {
            setting_manager_info.setVisibility(View.GONE);
        }
    }

    private void getOwnerInfos() {
        // An empty mode hides the entry and polls again every 2 s until the preference is written
        // or onPause stops the loop. "Personal" shows the entry only when userId equals the subId
        // from appId.xml. "Enterprise" queues the permission request only while a network is
        // connected, with no retry when offline. Any other value changes nothing.
        String spStr = sp.getString("publishcontent", "");
        if (TextUtils.isEmpty(spStr)) {
            setting_manager_info.setVisibility(View.GONE);
            mHandler.sendEmptyMessageDelayed(GET_OWNER_INFOS,2000l);
        } else if ("Personal".equals(spStr)) {
            String subId = AppSystem.getInstance().readXMLFromAssets("appId.xml", "subId");
            if (userId.equals(subId)) {
                setting_manager_info.setVisibility(View.VISIBLE);
            } else {
                setting_manager_info.setVisibility(View.GONE);
            }
        } else if ("Enterprise".equals(spStr)) {
            if(NetUtils.isNetworkConnected(getApplicationContext())){
                concurrenceExcutor.addTask(hasFeatureNew);
            }
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Removing both pending message types ends the polling loops. onResume starts them again.
        mHandler.removeMessages(USERINFOS);
        mHandler.removeMessages(GET_OWNER_INFOS);
    }
    
    /**
     * Sends a request with UserId, OrgId (the "ownerid" preference), AppId and FeatureCode
     * "PublishContent" to the role-feature HasFeatureNew path under the "EBCAddress" base. A
     * non-empty result is posted to mHandler as AUTHORITY, where only "true" shows the entry. An
     * empty result posts nothing, so the entry stays hidden.
     */
    BaseTask hasFeatureNew = new BaseTask() {
        
        @Override
        public void doTask() throws JHException {
            try {
                String ownerId = sp.getString("ownerid", "");
                if (null == client) {
                    client = ContextDTO.getWebClient();
                }
                String result = client.request(AddressConfig.getInstance().getAddress("EBCAddress")
                        + "Pelmedor.AMP.EBC.BP.RoleFeatureBP.svc/HasFeatureNew", "{\"UserId\":\""
                        + userId + "\",\"OrgId\":\"" + ownerId + "\",\"AppId\":\""
                        + AppSystem.getInstance().getAppId() + "\",\"FeatureCode\":\"PublishContent\"}");
                if (!TextUtils.isEmpty(result)) {
                    mHandler.sendMessage(mHandler.obtainMessage(AUTHORITY, result));
                }
            } catch (Exception e) {
                // Any exception, including one from the request, is rethrown as a JHException with
                // a fixed message. The original exception is not attached.
                throw new JHException("hasFeatureNew error");
            }
        }
    };
}

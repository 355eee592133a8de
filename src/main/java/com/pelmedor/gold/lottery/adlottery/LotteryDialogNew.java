/*
 * Shows a full-screen, translucent lottery prompt built from a GoldLotteryDTO, an ADLotteryDTO and
 * a local image path, which showLotteryDialog passes in as Intent extras. onCreate reads the
 * extras, and notifyView draws the image and name and attaches click handling only when the
 * lottery data is present. Tapping the join text, its container or the image runs a login check,
 * then a phone-binding check, and only then opens the ad's web page with a query built by
 * getAnswerUrl. The close icon stores the lottery id through SPUtil and closes the screen;
 * onDestroy recycles the decoded bitmap.
 */
package com.pelmedor.gold.lottery.adlottery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.paymentcomponent.manager.CheckBindPhoneStatusManager;
import com.pelmedor.gold.BaseWebContentActivity;
import com.pelmedor.gold.R;
import com.pelmedor.gold.util.SPUtil;

public class LotteryDialogNew extends BaseCollectActivity implements OnClickListener 
{
	private TextView lottery_join_tv;
	   private String TAG = "LotteryDialog";
	   /**
	    * These extra keys are shared by showLotteryDialog and initData, so both sides must use the
	    * same strings, and the same holds for the literal "adLottery" key.
	    */
	   private static final String LOTTERY = "lottery_data";
	   private static final String LOCALPATH = "local_path";
	   private GoldLotteryDTO mData;

	   private ImageView lottery_bg_iv;
	   private ImageView lottery_return_tv;
	   private Bitmap mBmp;
	   private String lotteryId;
	   ADLotteryDTO adlottery;
	   private LinearLayout lottery_join_ll;
	   private TextView adlottery_name;
	   private String mPath;
	   @Override
	   public void onCreate(Bundle savedInstanceState) {
	       super.onCreate(savedInstanceState);
	       setTheme(android.R.style.Theme_Translucent);
	       // requestWindowFeature must run before setContentView, so the title bar is removed
	       // before the layout is attached.
	       requestWindowFeature(Window.FEATURE_NO_TITLE);
	       setContentView(R.layout.lottery_layout_newlayout);
	       
	       initView();
	       initData();
	   }

	   private void initView() {
		   lottery_bg_iv = (ImageView) findViewById(R.id.lottery_bg_iv);
		   lottery_join_ll = (LinearLayout) findViewById(R.id.lottery_join_ll);
		   lottery_join_tv = (TextView)findViewById(R.id.lottery_join_tv);
		   lottery_return_tv = (ImageView) findViewById(R.id.lottery_return_iv);
		   adlottery_name = (TextView) findViewById(R.id.adlottery_name);
	   }

	   private void initData() {
	       Intent intent = getIntent();
	       if (intent != null)
	       {
	    	   GoldLotteryDTO data = (GoldLotteryDTO) intent.getSerializableExtra(LOTTERY);
	    	   adlottery = (ADLotteryDTO) intent.getSerializableExtra("adLottery");
	    	   mPath = intent.getStringExtra(LOCALPATH);
	    	   // Listeners are only attached in notifyView, so without the lottery extra nothing
	    	   // on the screen, including the close icon, responds to taps.
	    	   if (data != null) 
	    	   {
	    		   mData = data;
	    		   notifyView(data);
	    	   }
	       }
	   }

	   private void notifyView(GoldLotteryDTO data)
	   {
		   lotteryId = data.getM_Item1();
		   // decodeFile returns null when the file cannot be decoded; the catch below falls back
		   // to a bundled drawable only if setting the bitmap throws.
		   mBmp = BitmapFactory.decodeFile(mPath);
		   try {
			   lottery_bg_iv.setImageBitmap(mBmp);
		   } catch (Exception e) {
			   lottery_bg_iv.setBackgroundResource(R.drawable.gospel_2);
			   e.printStackTrace();
		   }  
		   adlottery_name.setText(data.getM_Item2());
		   lottery_join_ll.setOnClickListener(this);
		   lottery_join_tv.setOnClickListener(this);
		   lottery_bg_iv.setOnClickListener(this);
		   lottery_return_tv.setOnClickListener(this);
		   lottery_join_tv.setText("立即参加");
	   }

	   /**
	    * Starts the screen only when localpath is non-empty, because the image is read from that
	    * file; with an empty or null path the call does nothing.
	    */
	   public static void showLotteryDialog(Context context, GoldLotteryDTO data,
               String localpath, ADLotteryDTO adLottery)
	   {
	       if (!TextUtils.isEmpty(localpath))
	       {
	           Intent intent = new Intent(context, LotteryDialogNew.class);
	           intent.putExtra("adLottery", adLottery);
	           intent.putExtra(LOTTERY, data);
	           intent.putExtra(LOCALPATH, localpath);
	           context.startActivity(intent);
	       }
	   }
	   @Override
	   public void onClick(View v)
	   {
		   // The join text, its container and the background image all lead to the same flow; only
		   // the close icon records the lottery id.
		   if (v.getId() == R.id.lottery_join_tv
				   || v.getId() == R.id.lottery_join_ll) 
		   {
			   gotoWebContent();
		   }
		   else if (v.getId() == R.id.lottery_bg_iv)
		   {
			   gotoWebContent();
		   }else if(v.getId() == R.id.lottery_return_iv){
			   // The id is stored before finish so it persists when the user dismisses the prompt;
			   // the join path does not store it.
			   rememberLotteryShown();
			   finish();
		   }
	   }
	   private void gotoWebContent() 
	   {
		   // mData is set only in initData when the lottery extra exists, so without it a tap does
		   // nothing.
		   if (mData != null)
		   {
			   // A logged-out user is sent to LoginActivity while this screen stays open, so after
			   // returning they can tap again.
			   if(ILoginService.getIntance().isUserLogin())
			   {
				   new CheckBindPhoneStatusManager(this, new CheckBindPhoneStatusManager.ICheckHasBindPhoneCallback() {
					
					@Override
					public void gotoIUApp() 
					{
						// Only this callback moves on to the web page; bindResSuccess and bindFail
						// leave the screen as it is.
						gotoBaseApp();
					}
					
					@Override
					public void bindResSuccess() {
						
					}
					
					@Override
					public void bindFail() {
						
					}
				}).checkPhoneOrEmailStatus("好运来幸运用户需要进行金币支付，为了您的账户安全，请先绑定手机号");
			   }
			   else
			   {
				   Intent intent = new Intent(this,LoginActivity.class);
				   startActivity(intent);
			   }
			   
		   }
	   }
	   
	   /**
	    * Passes the ad page URL, the lottery name (M_Item2) and the code (M_Item4) to
	    * BaseWebContentActivity, then finishes this screen so that going back does not return to
	    * the prompt.
	    */
	   private void gotoBaseApp() 
	   {
		   Intent intent = new Intent(this, BaseWebContentActivity.class);
				intent.putExtra("url", getAnswerUrl(adlottery));
				intent.putExtra("from", "fromLottery");
				intent.putExtra("name", mData.getM_Item2());
				intent.putExtra("code", mData.getM_Item4());
				intent.putExtra("notify", true);
			   startActivity(intent);
			   finish();
	   }
	   
	   /**
	    * Joins the "Advertisement" base address with a fixed path and the user, session, app, ad
	    * and device ids, appending each value without URL encoding. It needs the adLottery extra,
	    * because adLotteryDTO is dereferenced directly.
	    */
	   private String getAnswerUrl(ADLotteryDTO adLotteryDTO) {
			String userId = ILoginService.getIntance().getLoginUserId();
			String appId = AppSystem.getInstance().getAppId();
			String AdvertisementId = adLotteryDTO.getADId();
			String sessionId = ContextDTO.getCurrentSessionId();
			String answerUrl = AddressConfig.getInstance().getAddress("Advertisement") 
					+ "catechism/index?userId="
					+ userId
					+ "&sessionId="
					+ sessionId
					+ "&appId="
					+ appId
					+ "&ADId="
					+ AdvertisementId
					+ "&changeOrg=00000000-0000-0000-0000-000000000000"
					+ "&deviceId="
					+ ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
			return answerUrl;
		}
	   
	   @Override
	   protected void onDestroy() {
	       super.onDestroy();
	       // The bitmap is recycled only after the screen is gone, since lottery_bg_iv may still
	       // be showing mBmp until then.
	       if (mBmp != null)
	           mBmp.recycle();
	   }
	   private void rememberLotteryShown() {
			SPUtil.getInstance(this).setLotteryId(lotteryId);
		}
}

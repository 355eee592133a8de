/*
 * Shows a full-screen translucent lottery prompt with a countdown and a background image loaded
 * from a local file. showLotteryDialog starts it, passing a LotteryDTO and the image path as
 * intent extras. onCreate reads them, fills the views and starts a LotteryTimerTask, and the
 * handler turns each per-second message into HH:MM:SS text. When the count reaches zero, or the
 * activity is destroyed, the timer is cancelled and the lottery id is saved through SPUtil.
 * Tapping the join button, the image or the timer opens the lottery's web page, while the return
 * icon only closes the prompt.
 */
package com.pelmedor.gold.lottery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.login.ILoginService;
import com.pelmedor.gold.BaseWebContentActivity;
import com.pelmedor.gold.R;
import com.pelmedor.gold.lottery.customtypeface.HondaTextView;
import com.pelmedor.gold.util.SPUtil;

public class LotteryDialog extends BaseCollectActivity implements View.OnClickListener{

	private String TAG = "LotteryDialog";
	
	private ImageView lottery_bg_iv;
	private HondaTextView lottery_timer_tv;
	private LinearLayout lottery_join_ll;
	private TextView lottery_join_tv;
	private ImageView lottery_return_iv;
	private LinearLayout lottery_timer_layout;
	
	
	private int width;
	private int height;
	private LotteryData mData;
	
	private Bitmap mBmp;
	
	private LotteryTimerTask timer;
	private String mPath;
	
	
	private static final String LOTTERY = "lottery_data";
	private static final String LOCALPATH = "local_path";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_Translucent);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lottery_layout);

	    initView();
	    initData();
	}


	private void initView(){
		lottery_bg_iv = (ImageView) findViewById(R.id.lottery_bg_iv);
		lottery_timer_tv = (HondaTextView) findViewById(R.id.lottery_timer_tv);
		lottery_join_ll = (LinearLayout) findViewById(R.id.lottery_join_ll);
		lottery_join_tv = (TextView) findViewById(R.id.lottery_join_tv);
		lottery_return_iv = (ImageView) findViewById(R.id.lottery_return_iv);
		lottery_timer_layout = (LinearLayout) findViewById(R.id.lottery_timer_layout);
		
		
	}
	private void initData(){
		//获取传入的数据
		Intent intent = getIntent();
		if(intent != null){
			// The cast expects the extra under lottery_data to be a LotteryDTO, which is what
			// showLotteryDialog puts there.
			LotteryDTO lottery = (LotteryDTO)intent.getSerializableExtra(LOTTERY);
			LotteryData data = lottery.getData();
			mPath = intent.getStringExtra(LOCALPATH);
			// With no data no timer starts and mData stays null, so gotoWebContent then does
			// nothing.
			if(data != null){
				mData = data;
				notifyView(mData);
			}
			
		}
	}
	/**
	 * Set from the data in notifyView and saved as the shown lottery when the timer shuts down; it
	 * is null if notifyView never ran.
	 */
	private String lotteryId;
	private void notifyView(LotteryData data){
		lotteryId = data.getM_Item1();
		// Remaining seconds for the countdown, also used for the first text: 90 shows 00:01:30.
		int time = data.getM_Item5();
		mBmp = BitmapFactory.decodeFile(mPath);
		// If setting the decoded bitmap throws, the bundled gospel_2 drawable is shown instead.
		try{
			lottery_bg_iv.setImageBitmap(mBmp);
		}catch (Exception e) {
			lottery_bg_iv.setBackgroundResource(R.drawable.gospel_2);
			e.printStackTrace();
		}
		lottery_join_ll.setOnClickListener(this);
		lottery_join_tv.setOnClickListener(this);
		lottery_bg_iv.setOnClickListener(this);
		lottery_return_iv.setOnClickListener(this);
		lottery_timer_layout.setOnClickListener(this);
		
		lottery_join_tv.setText("立即参加");
		lottery_timer_tv.setText(countDownToTime(time));
		
		startTimer(time);
		
	}
	
	/**
	 * The first call builds the task with this count. Later calls cancel and restart the existing
	 * task, which counts down again from the value it was built with.
	 */
	private void startTimer(int time){
		
		if(timer == null){
			timer = new LotteryTimerTask(time);
		}else{
			timer.cancelTimer();
		}
		timer.setHandler(handler);
		timer.resumeTimer();
	}
	/**
	 * Runs both when the count reaches zero and in onDestroy, so the lottery id is stored even
	 * when the user closes early.
	 */
	private void shutDownTimer(){
		if(timer != null){
			timer.cancelTimer();
		}
		rememberLotteryShown();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == LotteryTimerTask.SWITCHIAMGE){
				
				Integer time = msg.arg1;
				String timeStr = countDownToTime(time);
				lottery_timer_tv.setText(timeStr);
				// Zero is the last tick the timer sends. The web page opens here only for a
				// logged-in user, and the prompt itself stays open.
				if(time == 0){
					shutDownTimer();
					if(ILoginService.getIntance().isUserLogin()){
						gotoWebContent();
					}
				}
			}
		};
	};
	
	
	public static void showLotteryDialog(Context context , LotteryDTO lottery , String path){
		// Nothing opens without an image path, since the prompt's background comes from that file.
		if(!TextUtils.isEmpty(path)){
			Intent intent = new Intent(context, LotteryDialog.class);
			intent.putExtra(LOTTERY, lottery);
			intent.putExtra(LOCALPATH, path);
			context.startActivity(intent);
		}
		
	}
	/**
	 * Every control except the return icon opens the web page first. finish then ends the
	 * activity, and its onDestroy stops the timer and records the id.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.lottery_join_tv || v.getId()==R.id.lottery_join_ll){
			// 执行跳转到宣教页面
			gotoWebContent();
			finish();
		}else if(v.getId() == R.id.lottery_bg_iv){
			gotoWebContent();
			finish();
		}else if(v.getId() == R.id.lottery_return_iv){
			finish();
		}else if(v.getId() == R.id.lottery_timer_layout){
			gotoWebContent();
			finish();
		}
	}
	
	private void gotoWebContent(){
		if(mData != null){
			Intent intent = new Intent(this, BaseWebContentActivity.class);
			String home = AddressConfig.getInstance().getGameAddress();
			// For example, game address H, item6 A and item4 B give H/A/B?appId= followed by the
			// app id.
			String url = home +"/"+mData.getM_Item6() + "/"+ mData.getM_Item4();
			intent.putExtra("url", url+"?appId=" + AppSystem.getInstance().getAppId());
			intent.putExtra("name",mData.getM_Item7());
			intent.putExtra("code",mData.getM_Item6());
			intent.putExtra("notify", true);
			startActivity(intent);
		}		
	}
	/**
	 * Converts seconds to HH:MM:SS, padding each part to two digits: 3725 gives 01:02:05. Hours
	 * are not capped, so 360000 gives 100:00:00.
	 */
	public static String countDownToTime(int s) {
		StringBuffer timeStr = new StringBuffer();
		int hour = s / 3600;
		int minutes = (s - hour * 3600) / 60;
		int second = s % 60;
		if (hour < 10)
			timeStr.append("0" + hour + ":");
		else
			timeStr.append(hour + ":");
		if (minutes < 10)
			timeStr.append("0" + minutes + ":");
		else
			timeStr.append(minutes + ":");
		if (second < 10) {
			timeStr.append("0" + second);
		} else {
			timeStr.append(second);
		}
		return timeStr.toString();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		shutDownTimer();
		// Recycling frees the image memory. mBmp is null when decoding failed or notifyView never
		// ran.
		if(mBmp != null){
			mBmp.recycle();
		}
	}
	
	private void rememberLotteryShown(){
		SPUtil.getInstance(this).setLotteryId(lotteryId);
	}
	
	
}

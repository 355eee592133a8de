/*
 * On each received broadcast, posts the reminder notification that opens HomePaperActivity. It
 * does so only while no default news id exists and the user settings allow a notification.
 * onReceive stores the context in a field and sends an empty message to the Handler. handleMessage
 * then builds the text from string resources and sends the notification on the Handler's looper
 * thread.
 */
package com.jh.news.com.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.jh.news.R;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.com.utils.NotifcationUtil;
import com.jh.news.usercenter.model.UserSettingHelper;
import com.jh.news.v4.HomePaperActivity;

/**
 * 开机自启动广播类
 * 用于通知栏推送
 */
public class BootCompleteBroadcast extends BroadcastReceiver {

	/**
	 * Message code 0, checked in handleMessage; any other what value is ignored.
	 */
	private int sendNotify = 0;
	private Context context;
	private Context mContext;
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == sendNotify) {
				String platForm = context.getString(R.string.app_name);
				String showMessage = context.getString(R.string.nin_have_a_week_not_gohome)+platForm+context.getString(R.string.have_a_look);;
				NotifcationUtil.sendNotifcation(context, R.drawable.icon,
						showMessage, platForm,HomePaperActivity.class);
			}
		};
	};
	
	@Override
	public void onReceive(Context paramContext, Intent paramIntent) {
		// Must be assigned before the message is sent, because handleMessage reads this field and
		// not the parameter.
		context = paramContext;
		
		/**
    	 *说明：设置默认资讯成功之后再取消的注册
    	 */
    	if(!NewsApplication.existDefaultNewsId()) {
    		mContext = paramContext;

    		boolean result = UserSettingHelper.shouldSendNotification(paramContext);
    		if(result) {
    			handler.sendEmptyMessage(sendNotify);
    		}
    	}
		
	}

}

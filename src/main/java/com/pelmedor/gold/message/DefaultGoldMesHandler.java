/*
 * Turns message-center payloads into system notifications. handleMessage splits the content on ";"
 * and then splits the first segment on ":". A first segment without ":" marks a message for an
 * app: its entry is looked up in GoldEarnMethodDBHelper by code or, if absent, fetched by
 * GetEarnItemsTask and stored, and then sendNotifyFromApp posts it. Other payloads are transfer,
 * payout-success or payout-failure notices whose text is built from string resources. Every posted
 * notification id goes into a static list so that cancelNotification can remove them all at once.
 */
package com.pelmedor.gold.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.pelmedor.gold.GoldMainActivity;
import com.pelmedor.gold.R;
import com.pelmedor.gold.controller.IGetEarnItemsCallBack;
import com.pelmedor.gold.controller.NotifyManager;
import com.pelmedor.gold.db.GoldEarnMethodDBHelper;
import com.pelmedor.gold.dto.GoldTuple;
import com.pelmedor.gold.dto.GoldTupleDTO;
import com.pelmedor.gold.task.GetEarnItemsTask;

import java.util.ArrayList;
import java.util.List;

public class DefaultGoldMesHandler implements IGoldMessage {
	public static final String WDR = "WDR";//打款失败提醒
	public static final String WDP = "WDP";//打款成功提醒
	public static final String TF = "TF";//转赠
	
	private final String MARKBIT = ":";
	private ConcurrenceExcutor excutor;
	/**
	 * The list is static, so ids from every instance are collected and cancelled together.
	 */
	private static ArrayList<Integer> ids = new ArrayList<Integer>();
	@Override
	public void handleMessage(final String code, String content) {
		if(TextUtils.isEmpty(content)){  
			return ;
		}
		final Context context = AppSystem.getInstance().getContext();
		int flag;
		String isischange = code.trim();
		boolean isclick = true;
		String result = "";
		String tr[] = content.split(";");
		if(tr==null || tr.length<=0){
			return ;
		}
		String temp[] = tr[0].split(MARKBIT);
		//处理基础应用的消息处理
		flag = temp.length;
		// Example: content "APP1 says hi" has no ":" in its first segment, so flag is 1 and code
		// names the app; content "X:50;Y:Ann" gives flag 2.
		if(flag<=1){
			GoldTupleDTO data = GoldEarnMethodDBHelper.getInstance().getWebAppByAppCode(isischange);
			if(data != null){
				sendNotifyFromApp(data, context, content);
				return;
			}
			GetEarnItemsTask task = new GetEarnItemsTask(AppSystem.getInstance().getContext());
			final String appCode = isischange;
			// The callback stores all fetched entries and posts a notification for each entry
			// whose M_Item1 equals the code, ignoring case; a failed fetch posts nothing.
			task.setCallBack(new IGetEarnItemsCallBack() {
				
				@Override
				public void initItemsData(GoldTuple object) {
					List<GoldTupleDTO> datas = object.getData();
					GoldEarnMethodDBHelper.getInstance().insertItems(datas);
					for(GoldTupleDTO data : datas){
						if(appCode.equalsIgnoreCase(data.getM_Item1())){
							sendNotifyFromApp(data, context, content);
						}
					}
				}
				
				@Override
				public void getItemsFail() {
				}
			});
			// The executor is created on the first app message and reused after that; a task is
			// queued only when hasTask does not already report it.
			if(excutor==null){
				excutor = new ConcurrenceExcutor(10);
			}
			if(!excutor.hasTask(task)){
				excutor.addTask(task);
			}
			return ;
		}
		// For "X:50;Y:Ann", isauto is "50". It is used as the amount in the text and, for a payout
		// failure, as the cashgold extra.
		String isauto = temp[1];
		String finalText[] = null;
		//1、转账
		if(isischange.equals(TF)){	
			String taker = "";
			try{ 
				 // For a transfer, taker comes from the second segment, giving "Ann" in the
				 // example above; if that segment is missing, the exception is swallowed and taker
				 // stays empty.
				 finalText = tr[1].split(MARKBIT);
				 taker = finalText[1]; 
			}catch(Exception e){
				e.printStackTrace();
			}
		    result = context.getString(R.string.you_get_a_couple_of)+taker+context.getString(R.string.de_zhuan_zhang)+isauto+context.getString(R.string.ge_jin_bi);
		 //2、打款成功		
		}else if(isischange.equals(WDP)){
			result = context.getString(R.string.yours)+isauto+context.getString(R.string.get_money_success_check_please);
		//3、打款失败	
		}else if(isischange.equals(WDR)){
			isclick = false;
			result = context.getString(R.string.your_applcation_fail_please_contact);
		}
		
		// Codes are compared exactly. A code that matches none of the three branches leaves result
		// empty, and a notification is still posted.
		final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification   notification   =   new   Notification(R.drawable.icon,result,System.currentTimeMillis());
		     
		Intent   intent   =   new   Intent(context,GoldMainActivity.class);   
		intent.putExtra("imessage", true);
		if(!isclick){
			intent.putExtra("cashgold", isauto);
		}	
		// The current time, truncated to int, serves as both the notification id and the
		// PendingIntent request code, so each notification gets its own PendingIntent.
		int id = (int) System.currentTimeMillis();
		PendingIntent pedningIntent = PendingIntent.getActivity(context, 
				 id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// The title is the appId value read from appId.xml in the assets.
		notification.setLatestEventInfo(context, AppSystem.getInstance().readXMLFromAssets("appId.xml", "appId"), result, pedningIntent);  
		notification.flags =16;
		long[] vibrate = {0,100,200};
		notification.vibrate = vibrate;
		nm.notify(id, notification);
		ids.add(id);
		
	}
	
	private void sendNotifyFromApp(GoldTupleDTO data, Context context, String result){
		final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification   notification   =   new   Notification(R.drawable.icon,result,System.currentTimeMillis());
		     
		String webUrl = data.getM_Item4();
		String webName = data.getM_Item2();
		Intent   intent   =   new   Intent();   
		// With no URL, webName is used as an Activity class name; otherwise the page opens in
		// BaseWebContentActivity with the app's URL, name and code.
		if(TextUtils.isEmpty(webUrl)){
			intent.setClassName(context, webName);
		}else{
			intent.setClassName(context,
					"com.pelmedor.gold.BaseWebContentActivity");
			intent.putExtra("url", webUrl);
			intent.putExtra("name", webName);
			intent.putExtra("code", data.getM_Item1());
			intent.putExtra("notify", true);
		}
		PendingIntent pedningIntent = PendingIntent.getActivity(context, 
				 (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, data.getM_Item2(), result, pedningIntent);  
		notification.flags =16;
		long[] vibrate = {0,100,200};
		notification.vibrate = vibrate;
		// The notification that NotifyManager recorded for this app code is cancelled first, so
		// the new one replaces it; the new id is then recorded under the same code.
		int id = NotifyManager.getNotifyId(data.getM_Item1());
		if(id !=-1){
			nm.cancel(id);
		}
			
		id = (int) System.currentTimeMillis();
		NotifyManager.setNotifyIds(data.getM_Item1(), id);
		nm.notify(id, notification);
		ids.add(id);
	}
	
	/**
	 * Cancels every id posted by either path and then empties the list.
	 */
	public void cancelNotification(){
		NotificationManager nm = (NotificationManager) AppSystem.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		if(ids!=null){
			for(int id:ids){
				nm.cancel(id);
			}
			ids.clear();
		}
		
	}

}

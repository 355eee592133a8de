/*
 * Looks up the picture and name of one advertisement lottery, saves its image to a local file and,
 * after a pause, opens LotteryDialogNew if the app is in front. doTask posts the lottery id,
 * stores the answer page address in the result and calls loadImage. loadImage either finds the
 * image already saved or waits on a global download listener, and both paths end in doTaskNext.
 * doTaskNext removes the listener, waits five seconds and then checks on the UI thread that this
 * user has not seen the lottery.
 */
package com.pelmedor.gold.lottery.adlottery;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.cache.FileCacheDB;
import com.jh.common.cache.SaveToLocalSync;
import com.jh.common.download.DownloadService;
import com.jh.common.download.GlobalDownLoadListener;
import com.jh.common.login.ILoginService;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;
import com.pelmedor.gold.controller.NewEarnGoldMethodMessageManager;
import com.pelmedor.gold.util.SPUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetLotteryWithAdDataTask extends BaseTask {
	private ADLotteryDTO adLottery;
	private Activity context;
	/**
	 * Parsed lottery details, read later by doTaskNext on the UI thread to build the prompt.
	 */
	private GoldLotteryDTO data;
	private IGetADLotteryCallback callback;
	
	public GetLotteryWithAdDataTask(ADLotteryDTO adLottery,Activity context , IGetADLotteryCallback callback){
		this.adLottery = adLottery;
		this.context = context;
		this.callback = callback;
	}
	
	@Override
	public void doTask() throws JHException {
		HashMap<String, String> extraHeaders = new HashMap<String, String>();
		extraHeaders.put("ApplicationContext", ContextDTO.getEncodedString());
		try {
			JHHttpClient client =  ContextDTO.getWebClient();
			client.setConnectTimeout(10 * 1000);
			client.setRetryTimes(1);
			client.setHeaders(extraHeaders);
			
			Map<String, String> reqs = new HashMap<String, String>();
			reqs.put("lotteryId", adLottery.getBizId());
			String url = AddressConfig.getInstance().getGameAddress() + "Pelmedor.AMP.Game.BP.LotteryInfoBP.svc/GetLotteryPicAndNameByLid";
			String colomns = client.request(url  ,	GsonUtil.toJson(reqs));
			data = GsonUtil.parseMessage(colomns, GoldLotteryRspDTO.class).getData();
			if(data != null){
				// M_Item5 now carries the answer page address instead of the value from the
				// server.
				data.setM_Item5(adLottery.getAnswerUrl());
				loadImage(data);
			}
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		} 
	}
	
	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
	}
	
	@Override
	public void success() {
		super.success();
	}
	public void loadImage(GoldLotteryDTO lotteryData) {
		
		if(lotteryData != null && !TextUtils.isEmpty(lotteryData.getM_Item3()))
		{
			String imageUrl = lotteryData.getM_Item3();
			
			// The name is a millisecond timestamp, so each load writes a new file.
			SimpleDateFormat format = new SimpleDateFormat( "yyyyMMddhhmmssSSS");
			String fileName = format.format(new Date()) + ".jpg";
			
			String filePath = new SaveToLocalSync(imageUrl, fileName, context).getFile();
			// Stored before the listener is added, because the listener uses it to ignore
			// downloads of other addresses.
			imgUrl = imageUrl;
			if(!TextUtils.isEmpty(filePath)) {
				doTaskNext(filePath);
			}else{
				// No local file yet, so the listener finishes the flow when the download reports
				// back.
				DownloadService.getInstance().addGlobalListener(downloadListener);
			}
			// Adds the item4 code to the manager's no-user-earns list, only if it is not already
			// there.
			if(lotteryData.getM_Item4() != null){
				String code = lotteryData.getM_Item4();
				List<String> codes = NewEarnGoldMethodMessageManager.getManager(this.context).getNoUserEarns();
				if(codes != null && !codes.contains(code)){
					codes.add(code);
					NewEarnGoldMethodMessageManager.getManager(this.context).setNoUserEarns(codes);
				}
			}
				
			// The callback fires as soon as the image is found or the listener is registered,
			// before the prompt step.
			if(callback != null){
				callback.notifyNewGameMessage(lotteryData);
			}
		}		
	}
	
	private GlobalDownLoadListener downloadListener = new GlobalDownLoadListener() {
		
		@Override
		public void success(String srcUrl, String saveLocation) {
			// Downloads of other addresses are ignored. A match is recorded in the file cache and
			// used as the prompt image.
			if(!TextUtils.isEmpty(imgUrl) && imgUrl.equalsIgnoreCase(srcUrl)) {
				FileCacheDB.getInstance(context).insertPic(context, srcUrl, saveLocation);
				doTaskNext(saveLocation);
			}
		}
		@Override
		public void failed(String srcUrl, Exception e) {
			// Any failure, for any address, proceeds with a null path.
			doTaskNext(null);
		}
		
		@Override
		public void setDownAllSize(float downLoadAllSize) {
		}
		
		@Override
		public void setDownloadedSize(float downloadedSize) {
		}
		
		@Override
		public void setDownloadAllSize(String url_or_Guid, float allSize) {
			
		}
		
		@Override
		public void setDownloadedSize(String url_or_Guid, float downloadedSize) {
			
		}
		
	};
	private String imgUrl;
	
	/**
	 * True when the top task's base activity belongs to this app's package and the top activity is
	 * not BaseWebContentActivity, so the prompt does not cover the web page. A null task list
	 * gives false.
	 */
	private boolean isAppRunning(){
		boolean r = false;
		String appPackName = AppSystem.getInstance().getPackageName();
		String className = getTopActivityName(context);
		String name = getTopName(context);
		
		if(className != null && appPackName != null && className.startsWith(appPackName) && !name.equalsIgnoreCase("com.pelmedor.gold.BaseWebContentActivity")){
			r = true;
		}
		return r;
	}
	
	/**
	 * Returns the package name of the base activity of the most recent task, or null when the task
	 * list is null.
	 */
	private String getTopActivityName(Context context) {
		String topActivityClassName = null;
		ActivityManager activityManager = (ActivityManager) (context
				.getSystemService(android.content.Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(1);
		if (runningTaskInfos != null) {
			ComponentName f = runningTaskInfos.get(0).baseActivity;
			topActivityClassName = f.getPackageName();
		}
		return topActivityClassName;
	}
	
	/**
	 * Returns the full class name of the top activity of the most recent task, or null when the
	 * task list is null.
	 */
	private String getTopName(Context context) {
		String topActivityClassName = null;
		ActivityManager activityManager = (ActivityManager) (context
				.getSystemService(android.content.Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(1);
		if (runningTaskInfos != null) {
			ComponentName f = runningTaskInfos.get(0).topActivity;
			topActivityClassName = f.getClassName();
		}
		return topActivityClassName;
	}
	
	private void doTaskNext(final String path){
		System.err.println("doTaskNext---------------------");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Removing the listener first stops later downloads from starting this flow again.
				if(downloadListener != null) {
					DownloadService.getInstance().removeGlobalListener(downloadListener);
				}
				try {
					// Waits five seconds off the UI thread before deciding whether to show the
					// prompt.
					Thread.sleep(5* 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				context.runOnUiThread(new Runnable( ) {
					@Override
					public void run() {
						String lotteryId = SPUtil.getInstance(context).getLotteryId();
						if(isAppRunning()){
							// Skips the prompt when the stored id equals userId_item1: with stored
							// u1_L7, user u1 and item1 L7, nothing is shown.
							if(data != null && (TextUtils.isEmpty(lotteryId) || !lotteryId.equalsIgnoreCase(ILoginService.getIntance().getLoginUserId()+"_"+data.getM_Item1()))){
								LotteryDialogNew.showLotteryDialog(context, data, path , adLottery);
							}
						}
					}
					
				});
				
				
			}
		}).start();
		
	}
}

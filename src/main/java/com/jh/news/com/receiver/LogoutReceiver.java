/*
 * Acts on login-state broadcasts according to the integer extra login_content. Value 1 refreshes
 * user info and, on a pool thread, asks the app server for the app owner type to save the
 * publishing identity. Value 2 clears that identity and cancels queued uploads, 3 reloads user
 * preferences, and 4 logs in anonymously again before reloading them. The identity is kept in the
 * private preferences file publishcontent, under the keys publishcontent and ownerid. Most steps
 * catch and print their own exceptions.
 */
package com.jh.news.com.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.common.upload.UpLoadService;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.disclose.model.db.RevelationDBHelper;
import com.jh.news.news.activity.NewsContentActivity;
import com.jh.news.org.AppIdOwnerIdTypeDTO;
import com.jh.news.start.preferences.LoadingHelper;
import com.jh.news.usercenter.model.GetUserInfoTask;
import com.jh.util.GsonUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//根据登录状态的变化更新发布身份及用户配置
public class LogoutReceiver extends BroadcastReceiver {
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * Three pooled threads run the owner-type request, so onReceive does not wait on the network.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(3);
	private Context context;
	private JHHttpClient client;
	
	 public LogoutReceiver(Context context){
		 this.context = context;
	 }
		
	@Override
	public void onReceive(final Context context, Intent intent) {
		
		// Created on the first broadcast and reused afterwards. The pool task for value 1 writes
		// through this same editor later.
		if(sp==null){
			sp = context.getSharedPreferences("publishcontent", Context.MODE_PRIVATE);
			editor = sp.edit();
		}
		// A missing extra gives 0, which matches no branch, so the broadcast changes nothing.
		int num = intent.getIntExtra("login_content", 0);
		if(num == 1) {
			try {
				NewsContentActivity.loginFromNewsContent = 1;
				new GetUserInfoTask(context, null).getInfo();
				executorService.execute(new Runnable() {
					
					@Override
					public void run() {
						try {
							// The web client is fetched once and kept for later requests.
							if (client == null) {
								client = ContextDTO.getWebClient();
							}
							String url = AddressConfig.getInstance().getAPPAddress()
									+ "/Pelmedor.AMP.App.SV.AppManagerSV.svc/GetAppOwnerType";
							// The body is a JSON object with the single field appId, built by
							// string concatenation.
							String parameter = "{\"appId\":\"" + AppSystem.getInstance().getAppId()
									+"\"}";
							String resultString = client.request(url, parameter);
							// An empty reply becomes an exception, so the stored identity is left
							// as it was.
							if (TextUtils.isEmpty(resultString)) {
								throw new JHException("获取失败");
							}
							AppIdOwnerIdTypeDTO dto = GsonUtil.parseMessage(
									resultString,
									AppIdOwnerIdTypeDTO.class);
							// Owner type 0 stores Personal with an empty owner id; any other type
							// stores Enterprise with the returned owner id.
							if(dto.getOwnerType() == 0) {
								editor.putString("publishcontent", "Personal");
								editor.putString("ownerid", "");
							} else {
								editor.putString("publishcontent", "Enterprise");
								editor.putString("ownerid", dto.getOwnerId());
							}
							editor.commit();
						} catch (Exception e) {
							
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	
		if(num == 2){
			editor.putString("publishcontent", "");
			editor.putString("ownerid", "");
			editor.commit();
			try {
			
				// Uploads are cancelled and their records updated only when tasks are queued.
				if(UpLoadService.getInstance().getTaskSize() > 0){
					UpLoadService.getInstance().cancelAll();
					RevelationDBHelper.getInstance().stopAndUpdate();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}
		if(num == 3) {
			try {
				LoadingHelper.getUserPreferences(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(num == 4) {
			try {
				// The anonymous login runs first, then the preferences are reloaded.
				ILoginService.getIntance().reAnonymousLogin(context);
				LoadingHelper.getUserPreferences(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}	
}

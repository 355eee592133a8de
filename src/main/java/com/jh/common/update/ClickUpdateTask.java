/*
 * A background task that asks AboutService for version info, using this app's id and installed
 * versionCode, then acts on the isValidApp code in the reply. doTask fetches the reply and then
 * sets hasNotify through shouldUpdate, which subclasses override. success() first calls AppManager
 * to mark the app invalid or valid, then forces an upgrade, prompts for one, or reports that there
 * is no update. When the fetch fails, a stored invalid flag keeps the app invalid.
 */
package com.jh.common.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jh.app.util.BaseTask;
import com.jh.common.about.service.AboutService;
import com.jh.common.app.application.AppSystem;
import com.jh.common.app.application.JHApplication;
import com.jh.common.appmanager.AppManager;
import com.jh.common.bean.UpdateReponse;
import com.jh.common.bean.UpdateReq;
import com.jh.exception.JHException;

/**
 * 更新的任务。
 * isValidApp：0-软件无效，1-提示更新，2-强制升级
 */
public class ClickUpdateTask extends BaseTask{
	protected Context context = null;
	@Override
	public Context getContext() {
		return context;
	}

	protected UpdateReponse updateinfo = null;
	public ClickUpdateTask(Context context){
		this.context = context;
	}
	public UpdateReponse getUpdateinfo() {
		return updateinfo;
	}
	
	/**
	 * 获取更新信息
	 * 
	 * @return true 更新
	 */
	public boolean hasUpdate() {
		return hasNotify;
	}
	
	/**
	 * 是否应该更新
	 */
	protected boolean shouldUpdate() {
		boolean sRet = false;
		if (updateinfo!= null && updateinfo.isIsSuccess() && updateinfo
				.getNewVersion() != null ) {
			sRet = true;
		}
		return sRet;
	}
	
	private boolean hasNotify = false;

	public boolean isValid() {
		return isValid;
	}
	
	private boolean isValid = true;	
	private UpdateReponse getUpdate() {
		return getUpdateInfo(context);
	}
	
	public static UpdateReponse getUpdateInfo(Context context){
		UpdateReq updateReq = new UpdateReq();
		updateReq.setAppId(AppSystem.getInstance().getAppId());//设置appId
		updateReq.setHostType(String.valueOf(1));

		PackageManager pManager = context.getPackageManager();
		try {
			PackageInfo info = pManager.getPackageInfo(
					context.getPackageName(), 0);
			// If the package info cannot be found, the current version stays unset and the request
			// is still sent.
			updateReq.setCurrentVersion(""+info.versionCode);//当前版本
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		AboutService service = new AboutService();
		return service.getVersion(updateReq);
	}
	
	@Override
	public void doTask() throws JHException {
		updateinfo = getUpdate();
		// shouldUpdate reads updateinfo, so it must run after the fetch.
		hasNotify = shouldUpdate();
	}
	
	@Override
	public void fail(JHException e) {

		super.fail(e);
	}
	@Override
	public void fail(String errorMessage) {
		AppValidSetting appSet = new AppValidSetting(AppSystem.getInstance().getContext());
		// Only a stored false flag makes the app invalid here; with no record, or a record saying
		// valid, nothing changes.
		if(appSet.hasValid()){//之前已经设置过，则之前还是失效
			if(!appSet.isValid()){
				AppManager.getInstance().invalid();
			}
		}		
	}
	@Override
	public void success() {
		AppValidSetting appSet = new AppValidSetting(AppSystem.getInstance().getContext());
		// With no local record, the reply alone decides: code 0 makes the app invalid, any other
		// code makes it valid, and a null reply changes nothing.
		if(!appSet.hasValid()){//在本地没有记录是否有效
			if(updateinfo != null){//检查更新结果不为null
				if(updateinfo.getIsValidApp() == 0){
					AppManager.getInstance().invalid();
				}else{
					AppManager.getInstance().revalid();
				}
			}
		}else{
			// An app that was already invalid stays invalid on a null reply or code 0; only a
			// reply with another code makes it valid again.
			if(!appSet.isValid()){//之前软件本来无效
				if(updateinfo == null){
					AppManager.getInstance().invalid();
				}else if(updateinfo.getIsValidApp() == 0){
					AppManager.getInstance().invalid();
				}else{
					AppManager.getInstance().revalid();
				}
			}else{//检查升级的结果为准
				// For an app stored as valid, a null reply leaves its state as it is.
				if(updateinfo != null){
					if(updateinfo.getIsValidApp() == 0){
						AppManager.getInstance().invalid();
					}else{
						AppManager.getInstance().revalid();
					}
				}
			}
		}
		// A null reply or code 0 shows no update UI, and codes other than 1 and 2 also fall
		// through with no action.
		if(updateinfo == null || updateinfo.getIsValidApp() == 0){//软件本身无效
			
		}else if(updateinfo.getIsValidApp() == 2){//强制升级
			if(hasUpdate()){
				forceUpdate();
			}else{
				noUpdate();
			}			
		}else if(updateinfo.getIsValidApp() == 1){//提示更新
			if(hasUpdate())
				normalUpdate();
			else
				noUpdate();
		}	
	}
	
	public void forceUpdate(){
		ForceUpdate.getInstance().forceUpdate(updateinfo);
		JHApplication.UpdateFlag = 2;
	}

	public void normalUpdate(){}
	
	public void noUpdate(){}
}

/*
 * Gives callers a fixed update flow: getNewestVersion passes a newly constructed UpdateReponse
 * straight to the callback, checkIsUpdate returns false, and the view, install and download
 * methods have empty bodies. The nested interfaces are the callback shapes those methods take.
 */
package com.jh.common.about.view;

import android.content.Context;
import android.view.View;

import com.jh.common.bean.UpdateReponse;

public class CheckUpdate {
	


	public interface UpDateRonspnser{
		 void result(UpdateReponse updateinfo);
	}
	
	/**
	 * 获取最新版本信息
	 * @param context
	 * @param reponser
	 */
	public void getNewestVersion(Context context,UpDateRonspnser reponser){
		// The callback runs on the caller's thread before getNewestVersion returns, so reponser
		// must not be null.
		UpdateReponse updateInfo = new UpdateReponse();
		reponser.result(updateInfo);
	}
	
	/**
	 * 是否需要更新
	 * @return
	 */
	public boolean checkIsUpdate() {
	// Constant result, so a caller that branches on it never takes the update path.
	return false;
}
	
	/**
	 * 展示是否更新的弹层
	 * @param context
	 * @param select
	 */
	public void showUpdateSelectView(Context context,UpdateSelect select,View rootView){
		
	}
	
	public interface UpdateSelect{
		void ok();
		void cancle();
	}
	
	public void showInstallSelectView(Context context,AppInstallSelect select,View rootView){
		
	}
	public interface AppInstallSelect{
		void ok();
		void cancle();
	}
	
	/**
	 * 安装app
	 * @param localPath
	 * @param pkgName
	 */
	public void installApp(String localPath, String pkgName){
		
	}
	
	
	/**
	 * 下载app的接口
	 * @param remoteAppUri
	 * @param localSaveFilePath
	 */
	public interface dowloadApp{
		public void dowload(String remoteAppUri, String localSaveFilePath);
	}

}

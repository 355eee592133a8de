/*
 * Supplies a list of group strings to IGetNewsJurisdictionCallback; doTask builds it locally with
 * one fixed entry and makes no request. Success passes that list on, while fail passes null in its
 * place.
 */
package com.jh.news.limit.task;

import com.jh.app.util.BaseTask;
import com.jh.exception.JHException;
import com.jh.news.limit.callback.IGetNewsJurisdictionCallback;

import java.util.ArrayList;
import java.util.List;

/** 
* @ClassName: GetNewsJurisdictionTask 
* @Description: 获取新闻分组权限
*  
*/
public class GetNewsJurisdictionTask extends BaseTask{

	private IGetNewsJurisdictionCallback callback ;
	private List<String> jurisdictionGroupData ;
	
	public IGetNewsJurisdictionCallback getCallback() {
		return callback;
	}

	public void setCallback(IGetNewsJurisdictionCallback callback) {
		this.callback = callback;
	}

	@Override
	public void doTask() throws JHException {
		//TODO 获取新闻权限分组
		jurisdictionGroupData = new ArrayList<String>();
		jurisdictionGroupData.add("家人");
	}

	@Override
	public void fail(String reason) {
		super.fail(reason);
		if(null != callback){
			// Null marks failure here, since the list built by doTask is never null.
			callback.arrangeJurisdictionGroup(null);
		}
	}

	@Override
	public void success() {
		super.success();
		if(null != callback){
			callback.arrangeJurisdictionGroup(jurisdictionGroupData);
		}
	}
	
}

/*
 * Supplies a map from a gold group key to a coin amount through IGetNewsGoldCallback; doTask fills
 * it with one fixed entry of 100 without making any request.
 */
package com.jh.news.limit.task;

import com.jh.app.util.BaseTask;
import com.jh.exception.JHException;
import com.jh.news.limit.callback.IGetNewsGoldCallback;

import java.util.HashMap;
import java.util.Map;

/** 
* @ClassName: GetNewsGoldTask 
* @Description: 获取新闻分组金币 
*  
*/
public class GetNewsGoldTask extends BaseTask{

	private Map<String ,Long> goldGroupData ;
	private IGetNewsGoldCallback callback ;
	
	public IGetNewsGoldCallback getCallback() {
		return callback;
	}

	public void setCallback(IGetNewsGoldCallback callback) {
		this.callback = callback;
	}

	@Override
	public void doTask() throws JHException {
		//TODO 获取新闻金币分组 mock
		goldGroupData = new HashMap<String, Long>();
		goldGroupData.put("家人组id", 100L) ;
	}

	@Override
	public void fail(String reason) {
		super.fail(reason);
		if(null != callback){
			// On this path arrangeGoldGroup receives null rather than a map, which is how failure
			// reaches the callback.
			callback.arrangeGoldGroup(null);
		}
	}

	@Override
	public void success() {
		super.success();
		if(null != callback){
			callback.arrangeGoldGroup(goldGroupData);
		}
	}
	
}

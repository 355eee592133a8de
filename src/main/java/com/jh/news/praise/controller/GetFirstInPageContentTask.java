/*
 * Loads the part list for one part id through HttpRequestUtil and hands the resulting PartListDTO
 * to an IAddResult callback, hiding the activity's loading indicator on failure.
 */
package com.jh.news.praise.controller;

import android.content.Context;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseActivityTask;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.v4.HttpRequestUtil;
import com.jh.news.v4.PartListDTO;

public class GetFirstInPageContentTask extends BaseActivityTask {
	private PartListDTO partListDTO;
	private IAddResult iAddResult;
	private String parentId;
	private int type;
	private Context mContext;

	public GetFirstInPageContentTask(Context mContext,String partId,int type,IAddResult iAddResult) {
		super((BaseActivity)mContext, null);
		this.iAddResult = iAddResult;
		this.mContext = mContext;
		this.type = type;
		this.parentId = partId;
	}

	@Override
	public void doTask() throws JHException {
		
		try {
			// type 0 uses the one-argument getPartListDTO; any other value, for example 2, is
			// passed along to the two-argument overload.
			if(type == 0){
				partListDTO = HttpRequestUtil.getPartListDTO(parentId);
			}else{
				partListDTO = HttpRequestUtil.getPartListDTO(parentId,type);
			}
			// A null list and an uninitialised context both end as a JHException with the same
			// message, so callers cannot tell them apart by text.
			if(partListDTO==null){
				throw new JHException("get pageContent error");
			}
		} catch (ContextDTO.UnInitiateException e) {
			throw new JHException("get pageContent error");
		}
		
	}
	
	@Override
	public void fail(String errorMessage) {
		if(iAddResult != null){
			iAddResult.fail(errorMessage);
		}
		((BaseActivity) mContext).hideLoading();
	}
	
	@Override
	public void success() {
		super.success();
		if(iAddResult != null){
			iAddResult.success(partListDTO);
		}
	}
}

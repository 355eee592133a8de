/*
 * Fetches the first-level parts for the current app, filtered by account type and user groups, and
 * passes the list to an IAddResult callback. doTask packs the app id, the account type and the
 * group ids into a PaperDto for HttpRequestUtil.GetOneLevelPartDto. fail reports the message and
 * hides loading when a context exists.
 */
package com.jh.news.praise.controller;

import android.content.Context;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseActivityTask;
import com.jh.common.app.application.AppSystem;
import com.jh.exception.JHException;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.imageandtest.bean.PaperDto;
import com.jh.news.imageandtest.bean.SideiItemDto;
import com.jh.news.limit.dto.ReturnAppGroupDTO;
import com.jh.news.v4.HttpRequestUtil;

import java.util.ArrayList;
import java.util.List;

public class GetFirstLevelPartTask extends BaseActivityTask {
	private String appId;
	private int accountType;
	private List<SideiItemDto> firstPartList;
	private IAddResult iAddResult;
	private List<ReturnAppGroupDTO> groupIds;
	private Context mContext;

	public GetFirstLevelPartTask(Context mContext,int accountType, List<ReturnAppGroupDTO> list, IAddResult iAddResult){
		super((BaseActivity)mContext, null);
		this.iAddResult = iAddResult;
		this.mContext = mContext;
		this.accountType = accountType;
		this.groupIds = list;
	}

	@Override
	public void doTask() throws JHException {
		PaperDto paperDto = new PaperDto();
		paperDto.setPaperId(AppSystem.getInstance().getAppId());
		paperDto.setAccountType(accountType);
		List<String> list = new ArrayList<String>();
		// A null group list yields an empty id list rather than a null one; for two groups the
		// list holds their two ids in the same order.
		if(groupIds != null){
			for(int i=0;i<groupIds.size();i++){
				list.add(groupIds.get(i).getId());
			}
		}
		paperDto.setGroupIds(list);
		try {
			firstPartList = HttpRequestUtil.GetOneLevelPartDto(paperDto);
			if(firstPartList==null){
				throw new JHException("get firstPart error");
			}
		} catch (Exception e) {
			throw new JHException("get firstPart error");
		}
		
	}
	
	@Override
	public void fail(String errorMessage) {
		if(iAddResult != null){
			iAddResult.fail(errorMessage);
		}
		if(mContext != null){
			((BaseActivity) mContext).hideLoading();
		}
	}
	
	@Override
	public void success() {
		super.success();
		if(iAddResult != null){
			iAddResult.success(firstPartList);
		}
	}
}

/*
 * Produces the HTML for one news item, reading a cached file when the condition below allows and
 * otherwise calling the DTO's queryHtml on the activity. The text goes to an IAddResult callback
 * on success; on failure the callback receives the DTO itself.
 */
package com.jh.news.praise.controller;

import android.app.Activity;
import android.content.Context;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseActivityTask;
import com.jh.common.cache.FileCache;
import com.jh.exception.JHException;
import com.jh.news.R;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.v4.PartListDBHelper;
import com.jh.persistence.file.FileUtil;

import java.io.File;

public class GetWebviewContentTask extends BaseActivityTask {
	private ReturnNewsDTO dto;
	private IAddResult iAddResult;
	private String htmlContent;
	private Context mContext;
	private String fromWhere;


	
	public GetWebviewContentTask(Context mContext,ReturnNewsDTO dto,String fromWhere,IAddResult iAddResult){
		super((BaseActivity)mContext, null);
		this.iAddResult = iAddResult;
		this.dto = dto;
		this.mContext = mContext;
		this.fromWhere=fromWhere;
	}

	@Override
	public void doTask() throws JHException {
		
		try {
			File oldFile;
			// For "from_fav" the File is built from the not_esist string resource instead of the
			// FileCache lookup; a null fromWhere throws and ends in the JHException below.
			if(fromWhere.equals("from_fav")){
				oldFile= new File(mContext.getString(R.string.not_esist));
			}else{
			 oldFile = FileCache.getInstance(mContext.getApplicationContext()).getFile(
			 		dto.getNewsUrlWithAdd());
			}
			
			// && binds tighter than ||, so this reads (file exists and status is 4) or (modify
			// type in PartListDBHelper is 4 and the title differs from the literal checked here).
			if (oldFile.exists() && (dto.getStatus()==4) ||(PartListDBHelper.getInstance().getNewsModifyType(dto.getNewsId())==4 && !dto.getTitle().equals("标题"))) {
				htmlContent = FileUtil.file2String(oldFile);

				if (htmlContent == null) {
					// 如果文件为空
					htmlContent = dto.queryHtml((Activity) mContext);
				}
			} else {
				// 没有就去读取url
				htmlContent = dto.queryHtml((Activity) mContext);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new JHException();
		}
		
	}
	
	@Override
	public void fail(String errorMessage) {
		if(iAddResult != null){
			iAddResult.fail(dto);
		}
		((BaseActivity) mContext).hideLoading();
	}
	
	@Override
	public void success() {
		super.success();
		if(iAddResult != null){
			iAddResult.success(htmlContent);
		}
	}

}

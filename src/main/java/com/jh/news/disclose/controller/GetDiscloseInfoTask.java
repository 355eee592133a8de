/*
 * Loads a page of revelations from the server and hands it to an IGetDisclosedInfoResult listener.
 * doTask sends the app id, user id, a reference date, a page size and a direction flag, and caches
 * every returned item in the local revelation table. success then checks the parsed reply: it
 * either passes the list to the listener or goes through fail, which only tells the listener that
 * loading failed. cancel reports failure to the listener as well.
 */
package com.jh.news.disclose.controller;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.disclose.model.DisclosedInfoDTO;
import com.jh.news.disclose.model.RequestDisclosedInfoDTO;
import com.jh.news.disclose.model.ResponseDisclosedInfoDTO;
import com.jh.news.disclose.model.db.RevelationDBHelper;
import com.jh.util.GsonUtil;
import com.jh.util.LogUtil;

import java.util.Date;
import java.util.List;

/**
 * 博料列表加载
 * 
 */
public class GetDiscloseInfoTask extends BaseTask {

	/** 最新的 **/
	public static final int Refresh = 0;
	/** 更多 **/
	public static final int LoadMore = 1;

	private IGetDisclosedInfoResult disclosedInfoResult;

	private ResponseDisclosedInfoDTO resDisclosedDto;
	private Date datetime;
	private int count;
	/**
	 * Direction of the page relative to datetime, Refresh (0) or LoadMore (1); sent unchanged as
	 * newold.
	 */
	private int newold;
	private String result;

	public GetDiscloseInfoTask(Date datetime, int count, int newold,
							   IGetDisclosedInfoResult infoResult) {
		super();
		this.datetime = datetime;
		this.count = count;
		this.newold = newold;
		this.disclosedInfoResult = infoResult;
	}

	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient webClient = ContextDTO.getWebClient();

			RequestDisclosedInfoDTO rquesetDiscloseDTO = new RequestDisclosedInfoDTO();
			rquesetDiscloseDTO.setAppId(AppSystem.getInstance().getAppId());
			rquesetDiscloseDTO.setCount(count);
			rquesetDiscloseDTO.setDatetime(datetime);
			rquesetDiscloseDTO.setNewold(newold);
			rquesetDiscloseDTO.setUserId(ContextDTO.getUserId());

			result = webClient.request(HttpUtil.QUERY_REVELATIONS,
					GsonUtil.format(rquesetDiscloseDTO));

			resDisclosedDto = GsonUtil.parseMessage(result,
					ResponseDisclosedInfoDTO.class);
			// Items are cached whenever data is present, even if the reply's success flag is
			// false, and before success runs.
			if(resDisclosedDto != null && resDisclosedDto.getData() != null){
				RevelationDBHelper.getInstance().insert(resDisclosedDto.getData());
			}

		} catch (ContextDTO.UnInitiateException e) {
			// Unlike the delete tasks, this catch does not call fail; resDisclosedDto stays null,
			// which success treats as a failure.
			e.printStackTrace();
		}
	}

	@Override
	public void cancel() {
		super.cancel();

		if (disclosedInfoResult != null) {
			disclosedInfoResult.fail();
		}

	}

	@Override
	public void fail(String errorMessage) {
		LogUtil.println("errorMessage=" + errorMessage);
		if (disclosedInfoResult != null) {
			disclosedInfoResult.fail();
		}
	}

	@Override
	public void success() {
		super.success();
		// Each failing branch passes its own message to fail, which logs it before notifying the
		// listener.
		if (resDisclosedDto != null) {
			boolean isSuccess = resDisclosedDto.isIsSuccess();
			if (isSuccess) {

				List<DisclosedInfoDTO> returninfos = resDisclosedDto.getData();
				if (returninfos != null) {
					if (disclosedInfoResult != null) {
						disclosedInfoResult.success(returninfos);
					}
				} else {
					fail("ReturnDisclosedDTO == null");
				}
			} else {
				fail("isIsSuccess == false");
			}
		} else {
			fail("result == null");
		}
	}
}

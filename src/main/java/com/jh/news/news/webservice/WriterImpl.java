/*
 * Implements the author lookups as HTTP calls. Each method builds a request DTO, serialises it
 * with GsonUtil, sends it through the web client taken from ContextDTO, and parses the JSON string
 * that request() returns. The methods share no state and can be called in any order. If the client
 * is not initialised, the exception is printed and swallowed, so the caller gets the fallback: -1
 * for the praise count, and null for the other two.
 */
package com.jh.news.news.webservice;

import android.text.TextUtils;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.net.JHHttpClient;
import com.jh.news.author.model.RequestAuthorInfoDTO;
import com.jh.news.author.model.RequestAuthorNewsDTO;
import com.jh.news.author.model.RequestAuthorPraiseDTO;
import com.jh.news.author.model.ResWriterNewsInfoDTO;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.news.model.NewsWriterInfoDTO;
import com.jh.news.news.model.ReturnNewsListDTO;
import com.jh.news.praise.model.ReturnInfoDTOExt;
import com.jh.util.GsonUtil;

import java.util.Date;

public class WriterImpl implements IWriterService {

	@Override
	public int getPraiseCount(String authorId, String appId) {
		// -1 stays the result when no client is available, when the reply is null, or when the
		// service reports failure.
		int praiseCount = -1;
		try {
			JHHttpClient httpClient = ContextDTO.getWebClient();
			RequestAuthorPraiseDTO queryDto = new RequestAuthorPraiseDTO();
			queryDto.setAppId(appId);
			queryDto.setUserId(authorId);
			String resultString = httpClient.request(HttpUtil.URL_BASE
					+ "/Pelmedor.AMP.News.SV.AppNews2SV.svc/"
					+ "QueryPraisesAndFavorites", GsonUtil.format(queryDto));
			if (resultString != null) {
				GetAuthorPraiseInfo jsData = GsonUtil
						.parseMessage(resultString, GetAuthorPraiseInfo.class);
				// Only a reply flagged as successful yields Data. For example, a successful reply
				// with Data 12 returns 12.
				if (jsData.isIsSuccess()) {
					praiseCount = jsData.getData();
				}
			}
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		}
		return praiseCount;
	}

	/**
	 * Shape of the praise reply. The success flag comes from ReturnInfoDTOExt and Data holds the
	 * count; the field is capitalised so that Gson maps the reply's Data key by name.
	 */
	class GetAuthorPraiseInfo extends ReturnInfoDTOExt {
		private int Data;

		public int getData() {
			return Data;
		}

		public void setData(int data) {
			Data = data;
		}
	}

	@Override
	public NewsWriterInfoDTO getWriterBaseInfo(String attache) {
		NewsWriterInfoDTO writerDTO = null;
		try {
			JHHttpClient httpClient = ContextDTO.getWebClient();
			// A null or empty user id returns null before any request is sent, but only after the
			// client has been fetched.
			if (TextUtils.isEmpty(attache)) {
				return null;
			}
			RequestAuthorInfoDTO queryDto = new RequestAuthorInfoDTO();
			queryDto.setUserId(attache);
			// The profile comes from the address stored under the CBCAddress key, not from
			// URL_BASE. The reply is parsed straight into NewsWriterInfoDTO with no success check.
			String result = httpClient.request(AddressConfig.getInstance().getAddress("CBCAddress") + "/Pelmedor.AMP.CBC.SV.UserSV.svc/GetUserInfoDTO", GsonUtil.format(queryDto));
			if (result != null) {
				writerDTO = GsonUtil.parseMessage(result,
						NewsWriterInfoDTO.class);
			}
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		}

		return writerDTO;
	}

	@Override
	public ReturnNewsListDTO getReturnedWriterNews(String attache,
			String authorId, Date datetime, int count, int newold) {
		// Stays null unless the service reply is flagged as successful.
		ReturnNewsListDTO writerList = null;
		try {
			JHHttpClient httpClient = ContextDTO.getWebClient();
			RequestAuthorNewsDTO queryDto = new RequestAuthorNewsDTO();
			queryDto.setAuthorId(authorId);
			// Here attache is sent as the app id, whereas getWriterBaseInfo sends it as the user
			// id.
			queryDto.setAppId(attache);
			queryDto.setDatetime(datetime);
			queryDto.setCount(count);
			// count and newold are passed through without any validation.
			queryDto.setNewold(newold);
			String result = httpClient.request(HttpUtil.URL_BASE
					+ "/Pelmedor.AMP.News.SV.AppNews2SV.svc/"
					+ "QueryNewsByAuthorId", GsonUtil.format(queryDto));
			if (result != null) {
				ResWriterNewsInfoDTO resDTO = GsonUtil.parseMessage(result,
						ResWriterNewsInfoDTO.class);
				if (resDTO.isIsSuccess()) {
					writerList = resDTO.getData();
				}
			}
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		}
		return writerList;
	}

}

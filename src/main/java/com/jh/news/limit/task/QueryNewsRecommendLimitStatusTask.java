package com.jh.news.limit.task;

import com.google.gson.JsonObject;
import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.limit.callback.IQueryNewsRecommendLimitStatusCallback;
import com.jh.news.limit.dto.QueryNewsLimitStatusDTO;
import com.jh.util.GsonUtil;

/** 
* @ClassName: QueryNewsRecommendLimitStatusTask 
* @Description: 查询推荐新闻的权限分组和收费分组
*  
*/
public class QueryNewsRecommendLimitStatusTask extends BaseTask {

	private String newsId;
	private IQueryNewsRecommendLimitStatusCallback callback;
	private QueryNewsLimitStatusDTO data;

	public QueryNewsRecommendLimitStatusTask(String newsId) {
		this.newsId = newsId;
	}

	public void setCallback(IQueryNewsRecommendLimitStatusCallback callback) {
		this.callback = callback;
	}

	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			client.setConnectTimeout(10000);
			client.setRetryTimes(1);
			JsonObject dto = new JsonObject();
			dto.addProperty("newsId", newsId);
			String url = AddressConfig.getInstance().getAddress("NewsAddress") + "Pelmedor.AMP.News.SV.AppNews4SV.svc/QueryNewsLimitStatus";
			data = GsonUtil.parseMessage(client.request(url, dto.toString()), QueryNewsLimitStatusDTO.class);
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void fail(String reason) {
		super.fail(reason);
		if (null != callback) {
			callback.getNewsLimitGroupData(null);
		}
	}

	@Override
	public void success() {
		super.success();
		if (null != callback) {
			callback.getNewsLimitGroupData(data);
		}
	}
}

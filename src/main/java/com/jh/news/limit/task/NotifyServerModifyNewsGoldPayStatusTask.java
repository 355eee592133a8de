/*
 * Tells the server, through the SendReadNews service, that the logged-in user has read one news
 * item. It sends the app id, the user id and the news id given to the constructor, ignores the
 * reply, and overrides neither success nor fail, so no callback learns the outcome.
 */
package com.jh.news.limit.task;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.limit.dto.NotifyServerModifyNewsGoldPayStatusDTO;
import com.jh.util.GsonUtil;

/** 
* @ClassName: NotifyServerModifyNewsGoldPayStatusTask 
* @Description: 修改新闻收费状态 
*  
*/
public class NotifyServerModifyNewsGoldPayStatusTask extends BaseTask {

	private String newsId ;
	
	public NotifyServerModifyNewsGoldPayStatusTask(String newsId){
		this.newsId = newsId ;
	}
	
	@Override
	public void doTask() throws JHException {
		//修改新闻查看状态
		JHHttpClient client;
		try {
			// If the web context is not initiated, the exception is printed and no request is
			// made.
			client = ContextDTO.getWebClient();
			client.setConnectTimeout(10000);
			client.setRetryTimes(1);
			NotifyServerModifyNewsGoldPayStatusDTO dto = new NotifyServerModifyNewsGoldPayStatusDTO() ;
			dto.setAppId(AppSystem.getInstance().getAppId());
			dto.setUserId(ILoginService.getIntance().getLoginUserId());
			dto.setNewsId(newsId);
			String url = AddressConfig.getInstance().getAddress("NewsAddress") + "Pelmedor.AMP.News.SV.AppNews4SV.svc/SendReadNews";
			client.request(url, GsonUtil.format(dto));
			
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		}
		
	}

}

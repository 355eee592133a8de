/*
 * Holds the request for a gold payment on a news item: the app, the article, the payer, the payee
 * and the payer's gold password, plus a list of group ids.
 */
package com.jh.news.limit.dto;

import java.util.List;

/** 
* @ClassName: GoldPayData 
* @Description: 收费数据
*  
*/
public class GoldPayData {

	private String appId ;//	文章付款的应用编号
	private String newsId ;//	文章编号
	private String payorId ;//	付款人编号
	private String payees ;//	收款人编号
	private String goldPwd ;//	付款人金帛密码
	/**
	 * GoldPayTask serializes this whole object with GsonUtil.format as its request body, so every
	 * field set here, this list included, is sent with the payment.
	 */
	private List<String> groupIds ;//分组ids
	
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getNewsId() {
		return newsId;
	}
	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}
	public String getPayorId() {
		return payorId;
	}
	public void setPayorId(String payorId) {
		this.payorId = payorId;
	}
	public String getPayees() {
		return payees;
	}
	public void setPayees(String payees) {
		this.payees = payees;
	}
	public String getGoldPwd() {
		return goldPwd;
	}
	public void setGoldPwd(String goldPwd) {
		this.goldPwd = goldPwd;
	}
	public List<String> getGroupIds() {
		return groupIds;
	}
	public void setGroupIds(List<String> groupIds) {
		this.groupIds = groupIds;
	}
	
	
}

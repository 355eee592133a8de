/*
 * Carries two group lists as raw JSON strings, one for authority groups and one for gold groups,
 * and parses each into typed items when asked.
 */
package com.jh.news.limit.dto;

import android.text.TextUtils;

import com.jh.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/** 
* @ClassName: QueryNewsLimitGroup 
* @Description: 管理员分组对象 
*  
*/
public class QueryNewsLimitGroup {

	private String AuthorityGroup ;
	private String Gold ;
	
	/**
	 * Parses the JSON afresh on every call; a null or empty string yields a new empty list without
	 * calling the parser.
	 */
	public List<JurisdictionLimitGroupItem> getAuthorityGroupFromJson() {
		if(TextUtils.isEmpty(AuthorityGroup)){
    		return new ArrayList<JurisdictionLimitGroupItem>();
    	}else{
    		return GsonUtil.parseList(AuthorityGroup, JurisdictionLimitGroupItem.class) ;
    	}
	}
	public List<GoldLimitGroupItem> getGoldGroupFromJson() {
		if(TextUtils.isEmpty(Gold)){
			return new ArrayList<GoldLimitGroupItem>();
		}else{
			return GsonUtil.parseList(Gold, GoldLimitGroupItem.class) ;
		}
	}
	public String getAuthorityGroup() {
		return AuthorityGroup;
	}
	public void setAuthorityGroup(String authorityGroup) {
		AuthorityGroup = authorityGroup;
	}
	public String getGold() {
		return Gold;
	}
	public void setGold(String gold) {
		Gold = gold;
	}
	
	
}

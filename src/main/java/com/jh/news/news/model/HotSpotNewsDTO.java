/*
 * Holds one hot-spot item that can serve as both a news entry and an advertisement.
 * getAdvertiseDTO copies the ad fields into an AdvertiseResponseDTO for ad code. The photo getters
 * turn a stored path into a full URL by prefixing HttpUtil.URL_IMAGE_BASE when the value does not
 * start with "http". The gold and authority fields hold JSON text, which is parsed on demand into
 * permission-group lists; those lists are empty rather than null when the text is empty.
 */
package com.jh.news.news.model;

import android.text.TextUtils;

import com.jh.advertisement.bean.AdvertiseResponseDTO;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.limit.dto.GoldLimitGroupItem;
import com.jh.news.limit.dto.JurisdictionLimitGroupItem;
import com.jh.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class HotSpotNewsDTO {
	/**
	 * URL, ImageUrl, Content and ADId are the ad fields that getAdvertiseDTO copies; ImageUrl also
	 * feeds getADPhoto.
	 */
	private String URL,ImageUrl,Content,ADId,NewsUrl;
	private String Gold;//金币权限组
	private String AuthorityGroup;//权益权限组
	private String NewsId,NewsTitle,HotSpotPhoto;
	/**
	 * Copied into the ad DTO by getAdvertiseDTO; false until set.
	 */
	private boolean IsPublicAd;
	
	public String getURL() {
		return URL;
	}
	public void setURL(String uRL) {
		URL = uRL;
	}
	public String getImageUrl() {
		return ImageUrl;
	}
	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getADId() {
		return ADId;
	}
	public void setADId(String aDId) {
		ADId = aDId;
	}
	public String getNewsUrl() {
		return NewsUrl;
	}
	public void setNewsUrl(String newsUrl) {
		NewsUrl = newsUrl;
	}
	/**
	 * Builds a new ad DTO on each call from the ad-related fields only; NewsId, NewsTitle and
	 * HotSpotPhoto are not carried over.
	 */
	public AdvertiseResponseDTO  getAdvertiseDTO(){
		AdvertiseResponseDTO dto = new AdvertiseResponseDTO();
		dto.setADId(ADId);
		dto.setContent(Content);
		dto.setImageUrl(ImageUrl);
		dto.setURL(URL);
		dto.setIsPublicAd(IsPublicAd);
		return dto;
	}
	/**
	 * 获取新闻图片
	 * @return
	 */
	public String getNewsImageUrl(){
		// Null stays null, a relative path such as "a/b.jpg" becomes URL_IMAGE_BASE + "a/b.jpg",
		// and a value starting with "http" is returned as is; unlike getHotSpotPhoto, the literal
		// text "null" gets prefixed here.
		return HotSpotPhoto != null&&!HotSpotPhoto.startsWith("http") ? HttpUtil.URL_IMAGE_BASE + HotSpotPhoto :HotSpotPhoto != null&&HotSpotPhoto.startsWith("http") ? HotSpotPhoto :null;
	}
	public String getNewsId() {
		return NewsId;
	}
	public void setNewsId(String newsId) {
		NewsId = newsId;
	}
	public String getNewsTitle() {
		return NewsTitle;
	}
	public void setNewsTitle(String newsTitle) {
		NewsTitle = newsTitle;
	}
	public String getHotSpotPhoto() {
		// Same mapping as getNewsImageUrl, except that the text "null" in any letter case also
		// yields null, so "NULL" returns null instead of a prefixed URL.
		return  HotSpotPhoto != null&&!HotSpotPhoto.startsWith("http")&&(!HotSpotPhoto.equalsIgnoreCase("null")) ? HttpUtil.URL_IMAGE_BASE + HotSpotPhoto :HotSpotPhoto != null&&HotSpotPhoto.startsWith("http")&&(!HotSpotPhoto.equalsIgnoreCase("null")) ? HotSpotPhoto :null;
	}
	public String getADPhoto() {
		// Applies the getHotSpotPhoto rules to ImageUrl, so an ad image stored as a relative path
		// also resolves to a full URL.
		return ImageUrl != null&&!ImageUrl.startsWith("http")&&(!ImageUrl.equalsIgnoreCase("null")) ? HttpUtil.URL_IMAGE_BASE + ImageUrl :ImageUrl != null&&ImageUrl.startsWith("http")&&(!ImageUrl.equalsIgnoreCase("null")) ? ImageUrl :null;
	}
	public void setHotSpotPhoto(String hotSpotPhoto) {
		HotSpotPhoto = hotSpotPhoto;
	}
	public boolean isIsPublicAd() {
		return IsPublicAd;
	}
	public void setIsPublicAd(boolean isPublicAd) {
		IsPublicAd = isPublicAd;
	}
    /**
     * Returns the raw JSON text; getGoldGroupFromJson parses it with GsonUtil and returns a new
     * empty list when it is null or empty.
     */
    public String getGold() {
		return Gold;
	}
    /**
     * 获取金币权限组
     * @return
     */
    public List<GoldLimitGroupItem> getGoldGroupFromJson() {
    	//重要提示 永远不要返回空对象
    	return TextUtils.isEmpty(Gold) ? new ArrayList<GoldLimitGroupItem>() : GsonUtil.parseList(Gold , GoldLimitGroupItem.class);
	}
	public void setGold(String gold) {
		Gold = gold;
	}
	/**
	 * Returns the raw JSON text; getAuthorityGroupFromJson parses it the same way and returns a
	 * new empty list when it is null or empty.
	 */
	public String getAuthorityGroup() {
		return AuthorityGroup;
	}
	/**
	 * 获取权益权限组
	 * @return
	 */
	public List<JurisdictionLimitGroupItem> getAuthorityGroupFromJson() {
		//重要提示 永远不要返回空对象
    	return TextUtils.isEmpty(AuthorityGroup) ? new ArrayList<JurisdictionLimitGroupItem>() : GsonUtil.parseList(AuthorityGroup , JurisdictionLimitGroupItem.class);
	}
	
	public void setAuthorityGroup(String authorityGroup) {
		AuthorityGroup = authorityGroup;
	}
	
}

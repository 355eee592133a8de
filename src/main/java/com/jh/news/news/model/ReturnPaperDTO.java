/*
 * Describes one paper entry: its id, name, display order, default flag, city and province codes
 * and names, and the ReturnPartListDTO holding its parts, with its keyed fields mapped by
 * @SerializedName. Parts are reached through getPartList, which goes via getReturnPartListDTO, so
 * it never hits a null holder even when the id-only constructor left that holder unset. getLogo
 * turns a stored logo path into a full URL against HttpUtil.URL_IMAGE_BASE.
 */
package com.jh.news.news.model;

import com.google.gson.annotations.SerializedName;
import com.jh.news.com.utils.HttpUtil;

import java.io.Serializable;
import java.util.List;

public class ReturnPaperDTO implements Serializable {
	public static final String TAG = "Paper";
	@SerializedName("PaperName")
	private String paperName;
	@SerializedName("Logo")
	private String logo;
	@SerializedName("PaperId")
	private String paperId;
	@SerializedName("Order")
	private int order;
	@SerializedName("IsDefault")
	private boolean isDefault;// 本市
	@SerializedName("ReturnPartListDTO")
	private ReturnPartListDTO returnPartListDTO;// 版面列表
	private boolean Result;// 返回的结果
	private String Error;// 返回错误信息

	private String CityNo;
	private String CityName;
	private String ProvinceNo;
	private String ProvinceName;
	private String Description;

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getCityNo() {
		return CityNo;
	}

	public void setCityNo(String cityNo) {
		CityNo = cityNo;
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	public String getProvinceNo() {
		return ProvinceNo;
	}

	public void setProvinceNo(String provinceNo) {
		ProvinceNo = provinceNo;
	}

	public String getProvinceName() {
		return ProvinceName;
	}

	public void setProvinceName(String provinceName) {
		ProvinceName = provinceName;
	}

	/**
	 * The no-argument constructor creates the part holder up front, while ReturnPaperDTO(String)
	 * sets only the id and leaves the holder for getReturnPartListDTO to create lazily.
	 */
	public ReturnPaperDTO() {
		super();
		returnPartListDTO = new ReturnPartListDTO();
	}

	public ReturnPaperDTO(String id) {
		super();
		paperId = id;
	}

	/**
	 * Returns the same field as getPaperName.
	 */
	public String getPpaperName() {
		return paperName;
	}

	public String getLogo() {
		// A relative logo such as "p/1.png" becomes URL_IMAGE_BASE + "p/1.png", a value starting
		// with http is returned as is, and null yields null.
		if (logo != null && !logo.startsWith("http")) {
			return HttpUtil.URL_IMAGE_BASE + logo;
		} else if (logo != null && logo.startsWith("http")) {
			return logo;
		} else {
			return null;
		}
	}

	public List<ReturnPartDTO> getPartList() {
		return getReturnPartListDTO().getPartList();
	}

	public boolean isResult() {
		return Result;
	}

	public void setResult(boolean result) {
		Result = result;
	}

	public String getError() {
		return Error;
	}

	public void setError(String error) {
		Error = error;
	}

	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public ReturnPartListDTO getReturnPartListDTO() {
		// Creates and keeps an empty holder on first access, so the result is never null and later
		// calls see the same instance.
		if (returnPartListDTO == null) {
			returnPartListDTO = new ReturnPartListDTO();
		}
		return returnPartListDTO;
	}

	public void setReturnPartListDTO(ReturnPartListDTO returnPartListDTO) {
		this.returnPartListDTO = returnPartListDTO;
	}

	public static String getTag() {
		return TAG;
	}

}

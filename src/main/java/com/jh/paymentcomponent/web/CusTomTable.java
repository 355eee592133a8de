package com.jh.paymentcomponent.web;

import java.io.Serializable;

/**
 * 自定义页签/链接：名称、网址、关联的商家应用Id、排序
 */
public class CusTomTable implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	// 网址(ViewUtil通过反射设置此字段)
	private String hrefUrl;

	// 商家appId
	private String relationId;

	private int order;

	private int bgOrder;

	private int cusTomIconType;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHrefUrl() {
		return hrefUrl;
	}

	public void setHrefUrl(String hrefUrl) {
		this.hrefUrl = hrefUrl;
	}

	public String getRelationId() {
		return relationId;
	}

	public void setRelationId(String relationId) {
		this.relationId = relationId;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setBgOrder(int bgOrder) {
		this.bgOrder = bgOrder;
	}

	public void setCusTomIconType(int cusTomIconType) {
		this.cusTomIconType = cusTomIconType;
	}
}

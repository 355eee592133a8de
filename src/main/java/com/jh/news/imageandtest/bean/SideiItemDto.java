/*
 * Serializable model for one part entry: id, name, colours, icon, image, order, order status,
 * style and an up-to-date flag. OneLevelColumnHelper stores OrderStatus in the TYPE column and
 * PartStyle in ITEMSTYLE. isUpToDate has no column, so an entry read back from the database always
 * has it false.
 */
package com.jh.news.imageandtest.bean;

import java.io.Serializable;

public class SideiItemDto implements Serializable{
	private String PartId;
	private String PartName;
	private String BgColor;
	private String Icon;
	private String Image;
	private String WordColor;
	private int OrderStatus;
	private int Order;
	private int PartStyle;
	/**
	 * Starts false and changes only through setUpToDate.
	 */
	private boolean isUpToDate = false;
	public int getPartStyle() {
		return PartStyle;
	}
	public void setPartStyle(int partStyle) {
		PartStyle = partStyle;
	}
	public String getPartId() {
		return PartId;
	}
	public void setPartId(String partId) {
		PartId = partId;
	}
	public String getPartName() {
		return PartName;
	}
	public void setPartName(String partName) {
		PartName = partName;
	}
	
	public int getOrderStatus() {
		return OrderStatus;
	}
	public void setOrderStatus(int orderStatus) {
		OrderStatus = orderStatus;
	}
	
	public int getOrder() {
		return Order;
	}
	public void setOrder(int order) {
		Order = order;
	}
	public boolean isUpToDate() {
		return isUpToDate;
	}
	public void setUpToDate(boolean isUpToDate) {
		this.isUpToDate = isUpToDate;
	}
	public String getBgColor() {
		return BgColor;
	}
	public void setBgColor(String bgColor) {
		BgColor = bgColor;
	}
	public String getIcon() {
		return Icon;
	}
	public void setIcon(String icon) {
		Icon = icon;
	}
	
	public String getImage() {
		return Image;
	}
	public void setImage(String image) {
		Image = image;
	}
	
	public String getWordColor() {
		return WordColor;
	}
	public void setWordColor(String wordColor) {
		WordColor = wordColor;
	}
	
	@Override
	public String toString(){
		// The text shows name, id, order status, flag and order, and leaves out colours, icon,
		// image and style.
		return "PartName:" + PartName + ",PartId:" + PartId + ",OrderStatus:" + OrderStatus + ",isUpToDate:" + isUpToDate + ",Order:" + Order;
	}
}

package com.jh.news.v4;

/**
 * 栏目编辑信息：Status 1 编辑（新增或修改），2 删除
 */
public class EditPartInfo {
	private int Status;
	private String PartId;
	private String PartName;
	private int OrderStatus;
	private int Order;

	public int getStatus() {
		return Status;
	}

	public String getPartId() {
		return PartId;
	}

	public String getPartName() {
		return PartName;
	}

	public int getOrderStatus() {
		return OrderStatus;
	}

	public int getOrder() {
		return Order;
	}
}

package com.jh.menu;

import java.util.List;

public class MenuGroup {
	private int order;
	private List<JHMenuItem> items;

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public List<JHMenuItem> getItems() {
		return items;
	}

	public void setItems(List<JHMenuItem> items) {
		this.items = items;
	}
}

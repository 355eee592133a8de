/*
 * Pairs a column's returned part data with the ListView that shows it, so both can be passed
 * around as one mutable holder; the constructor sets both and each setter replaces one.
 */
package com.jh.news.news.model;

import android.widget.ListView;

public class ColumnAndListBean {

		private ReturnPartDTO partDTO;
		private ListView listView;
		
	public ColumnAndListBean(ReturnPartDTO partDTO, ListView listView) {
		super();
		this.partDTO = partDTO;
		this.listView = listView;
	}

	public ReturnPartDTO getPartDTO() {
		return partDTO;
	}

	public void setPartDTO(ReturnPartDTO partDTO) {
		this.partDTO = partDTO;
	}

	public ListView getListView() {
		return listView;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}
}

// Stand-in for huewu's PinterestLikeAdapterView (MultiColumnListView), written for this project: the photo wall's list in two columns.
package com.jh.news.AtlastView;

import android.content.Context;
import android.util.AttributeSet;

public class MultiColumnListView extends PLA_AbsListView {

	public MultiColumnListView(Context context) {
		super(context);
		setColumnCount(2);
	}

	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setColumnCount(2);
	}
}

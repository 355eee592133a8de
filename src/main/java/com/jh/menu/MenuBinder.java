/*
 * Puts the menu item in the view's tag under R.id.menu_tag and gives every bound view one
 * listener, which on tap passes the item and the binder's context to the current handler.
 * getInstance keeps one shared binder built with the first caller's context, and setHandler
 * changes the strategy for later taps.
 */
package com.jh.menu;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import com.jh.common.test.R;

public class MenuBinder {

	private static MenuBinder binder;

	private IMenuClickHandler handler;

	private Context mContext;

	public static synchronized MenuBinder getInstance(Context context) {
		if (binder == null) {
			binder = new MenuBinder(context);
		}
		return binder;
	}

	/**
	 * Public, so other binders can exist beside the shared one, each starting with
	 * DefaultMenuClickHandler.
	 */
	public MenuBinder(Context context) {
		handler = new DefaultMenuClickHandler();
		this.mContext = context;
	}

	public void setHandler(IMenuClickHandler handler) {
		this.handler = handler;
	}

	public void setClickListener(View view, JHMenuItem item) {
		view.setTag(R.id.menu_tag, item);
		view.setOnClickListener(clickListener);
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Views with no item in the tag are ignored, and the handler's result is discarded.
			JHMenuItem item = (JHMenuItem) v.getTag(R.id.menu_tag);
			if (item != null) {
				handler.click(mContext, item);
			}
		}
	};
}

/*
 * Static view helpers: one sizes a ListView to the full height of its items, and two show or hide
 * a loading indicator through the hosting context. The last shows a one-button alert that puts a
 * gold amount between two string resources.
 */
package com.pelmedor.gold.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.dialog.IDialog;
import com.pelmedor.gold.R;
import com.pelmedor.gold.dialog.ProgressDialog;

public class ViewUtil {
	private static ProgressDialog progressDialog = null;

	/**
	 * 适配ListView高度
	 * 
	 * @param listView
	 */
	public static void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		final int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);

			// Measuring with 0, 0 means unspecified width and height, so each item reports its
			// natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: three items of 50 px with 2 px dividers give 150 + 2 × 2 = 154 px.
		params.height = totalHeight + listView.getDividerHeight() * (listView.getCount() - 1);
		listView.setLayoutParams(params);
	}

	public synchronized static void showProgressView(Context con, int respId) {
		// A context that does not implement IDialog throws ClassCastException, which is caught and
		// printed, so nothing is shown.
		try {
			((IDialog)con).showLoading(con.getString(respId));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized static void dimissProgressView(final Context context) {
		try {
			((IDialog)context).hideLoading();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 显示信息提示框
	 * @param con
	 * @param gold
	 */
	public static void showMessageAlert(Context con,String gold) {
		AlertDialog.Builder builder = new AlertDialog.Builder(con);
		View v = View.inflate(con,R.layout.message_dialog_view, null);
		String text=con.getString(R.string.nin_tixian)+gold+con.getString(R.string.jinbideshenqing_beituihui);
		TextView tv_message = (TextView) v.findViewById(R.id.tv_message);
		tv_message.setText(text);
		// The negative button has no listener, so pressing it only dismisses the dialog.
		builder
		.setView(v)
		.setNegativeButton(con.getString(R.string.I_have_known),
				null).create().show();
	}
}

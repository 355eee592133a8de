/*
 * Builds and shows the image-picker dialog and hands result handling to the listener it wires in.
 * createSelectImageDialogView inflates the two-item layout, gives both items the same
 * SelectImageOnClickListener, and tags each with the dialog and its request code. getFilePath then
 * asks that same listener, so the camera path it recorded in memory is still available.
 */
package com.jh.common.about.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.jh.common.exception.POAException;
import com.jh.common.test.R;

/**
 * 图片选择分装类 用Dialog包装形式
 */
public class SelectImageViewAdapter {

	private Activity activity;
	private SelectImageOnClickListener onclickListener;

	public SelectImageViewAdapter(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 获取图片选择的Dialog 可通过
	 * {@link SelectImageOnClickListener#getFilePath(int, android.content.Intent)
	 * }
	 * 拿到图片文件存放的路径
	 */
	public void createSelectImageDialogView() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

		AlertDialog alert = alertDialog.create();
		alert.setCancelable(true);
		LayoutInflater inflater = LayoutInflater.from(activity);

		View commonImageViewOnItems = inflater.inflate(R.layout.common_contact_select_photo_items, null);
		// Kept in a field so getFilePath reaches the instance that launched the camera.
		onclickListener = SelectImageOnClickListener.getInstance(activity);

		RelativeLayout camera = (RelativeLayout) commonImageViewOnItems.findViewById(R.id.popup_item_1);
		// Each item carries the dialog under the keyed tag and its request code as the plain tag,
		// the two values onClick reads.
		camera.setTag(R.id.common_select_imageview_onclick, alert);
		camera.setTag(SelectImageOnClickListener.CAMERA);
		camera.setOnClickListener(onclickListener);

		RelativeLayout file = (RelativeLayout) commonImageViewOnItems.findViewById(R.id.popup_item_2);
		file.setTag(R.id.common_select_imageview_onclick, alert);
		file.setTag(SelectImageOnClickListener.FILE);
		file.setOnClickListener(onclickListener);

		// The item layout is set with zero spacing on all four sides before the dialog is shown.
		alert.setView(commonImageViewOnItems, 0, 0, 0, 0);
		alert.show();
	}

	/**
	 * 调用{@link SelectImageOnClickListener#getFilePath(int, Intent)}
	 */
	public String getFilePath(int requestCode, Intent data) throws POAException {
		// If no dialog was built through this adapter, a fresh listener is made; its filePath is
		// null, so a camera result falls back to the intent or the saved preference.
		if (null == onclickListener) {
			onclickListener = SelectImageOnClickListener.getInstance(activity);
		}
		return onclickListener.getFilePath(requestCode, data);
	}
}

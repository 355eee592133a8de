package com.jh.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

/**
 * 可从非Activity的上下文显示的系统提示框
 */
public class SystemAlertDialog {

	private Dialog dialog;

	private SystemAlertDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	public Dialog getDialog() {
		return dialog;
	}

	public static SystemAlertDialog showSystemDialog(Context context, String title, String msg,
			DialogInterface.OnClickListener okListener) {
		return showSystemDialog(context, title, msg, okListener, null, true);
	}

	public static SystemAlertDialog showSystemDialog(Context context, String title, String msg,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		return showSystemDialog(context, title, msg, okListener, cancelListener, true);
	}

	public static SystemAlertDialog showSystemDialog(Context context, String title, String msg,
			DialogInterface.OnClickListener okListener, boolean cancelable) {
		return showSystemDialog(context, title, msg, okListener, null, cancelable);
	}

	/**
	 * @param cancelListener 为null时没有取消按钮
	 */
	public static SystemAlertDialog showSystemDialog(Context context, String title, String msg,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener,
			boolean cancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setCancelable(cancelable).setPositiveButton(android.R.string.ok, okListener);
		if (cancelListener != null) {
			builder.setNegativeButton(android.R.string.cancel, cancelListener);
		}
		AlertDialog dialog = builder.create();
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
		return new SystemAlertDialog(dialog);
	}
}

package com.jh.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;

/**
 * IDialog的实现：为Activity显示加载框和提示框
 */
public class DialogProcessor implements IDialog {

	private Activity activity;
	private ProgressDialog loading;
	private SparseArray<Dialog> dialogs = new SparseArray<Dialog>();

	public DialogProcessor(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void showLoading() {
		showLoading(null, null, true);
	}

	@Override
	public void showLoading(int textResID) {
		showLoading(null, activity.getString(textResID), true);
	}

	@Override
	public void showLoading(String loadingString) {
		showLoading(null, loadingString, true);
	}

	@Override
	public void showLoading(String loadingString, boolean cancelable) {
		showLoading(null, loadingString, cancelable);
	}

	@Override
	public void showLoading(String title, String loadingString) {
		showLoading(title, loadingString, true);
	}

	@Override
	public void showLoading(String title, String loadingString, boolean cancelable) {
		if (activity.isFinishing()) {
			return;
		}
		if (loading == null) {
			loading = new ProgressDialog(activity);
		}
		loading.setTitle(title);
		loading.setMessage(loadingString);
		loading.setCancelable(cancelable);
		if (!loading.isShowing()) {
			loading.show();
		}
	}

	@Override
	public void hideLoading() {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
	}

	@Override
	public void showDialog(int dialogCode, String title, String message, DialogInterface.OnClickListener oklistener) {
		if (activity.isFinishing()) {
			return;
		}
		dismissDialog1(dialogCode);
		Dialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, oklistener)
				.setNegativeButton(android.R.string.cancel, null).create();
		dialogs.put(dialogCode, dialog);
		dialog.show();
	}

	@Override
	public void dismissDialog1(int type) {
		Dialog dialog = dialogs.get(type);
		if (dialog != null) {
			dialogs.remove(type);
			dialog.dismiss();
		}
	}

	/**
	 * 本类的对话框不交给Activity管理，总是返回null
	 */
	public Dialog onCreateDialog(int id, Bundle args) {
		return null;
	}

	public void onPrepareDialog(int id, Dialog dialog, Bundle args) {
	}

	public void destory() {
		hideLoading();
		for (int i = 0; i < dialogs.size(); i++) {
			dialogs.valueAt(i).dismiss();
		}
		dialogs.clear();
	}
}

package com.jh.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.HashSet;
import java.util.Set;

/**
 * IDialog的实现：以Activity管理的对话框显示加载框和提示框
 */
public class DialogProcessor implements IDialog {

	private static final int LOADING = 0x0fffff01;
	private static final String TITLE = "title";
	private static final String MESSAGE = "message";
	private static final String CANCELABLE = "cancelable";

	private Activity activity;
	private SparseArray<DialogInterface.OnClickListener> listeners = new SparseArray<DialogInterface.OnClickListener>();
	private Set<Integer> showing = new HashSet<Integer>();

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
		Bundle args = new Bundle();
		args.putString(TITLE, title);
		args.putString(MESSAGE, loadingString);
		args.putBoolean(CANCELABLE, cancelable);
		show(LOADING, args);
	}

	@Override
	public void hideLoading() {
		dismissDialog1(LOADING);
	}

	@Override
	public void showDialog(int dialogCode, String title, String message, DialogInterface.OnClickListener oklistener) {
		listeners.put(dialogCode, oklistener);
		Bundle args = new Bundle();
		args.putString(TITLE, title);
		args.putString(MESSAGE, message);
		show(dialogCode, args);
	}

	@Override
	public void dismissDialog1(int type) {
		if (showing.remove(type)) {
			activity.dismissDialog(type);
		}
	}

	private void show(int id, Bundle args) {
		if (activity.isFinishing()) {
			return;
		}
		showing.add(id);
		activity.showDialog(id, args);
	}

	/**
	 * @return 本类管理的对话框，id不属于本类时返回null
	 */
	public Dialog onCreateDialog(int id, Bundle args) {
		if (id == LOADING) {
			return new ProgressDialog(activity);
		}
		if (listeners.indexOfKey(id) >= 0) {
			return new AlertDialog.Builder(activity).setTitle(args.getString(TITLE))
					.setMessage(args.getString(MESSAGE))
					.setPositiveButton(android.R.string.ok, listeners.get(id))
					.setNegativeButton(android.R.string.cancel, null).create();
		}
		return null;
	}

	public void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		if (args == null || (id != LOADING && listeners.indexOfKey(id) < 0)) {
			return;
		}
		dialog.setTitle(args.getString(TITLE));
		((AlertDialog) dialog).setMessage(args.getString(MESSAGE));
		dialog.setCancelable(args.getBoolean(CANCELABLE, true));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				showing.remove(id);
			}
		});
	}

	public void destory() {
		for (Integer id : new HashSet<Integer>(showing)) {
			activity.removeDialog(id);
		}
		showing.clear();
	}
}

package com.jh.app.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.jh.dialog.DialogProcessor;
import com.jh.dialog.IDialog;
import com.jh.util.LogUtil;

/**
 * 基础Activity：执行任务，显示加载框、提示框和提示
 */
public class BaseActivity extends Activity implements IDialog {

	private ConcurrenceExcutor excutor = new ConcurrenceExcutor(2);
	private DialogProcessor dialogProcessor = new DialogProcessor(this);
	private BaseTask currentTask;

	public void init() {
	}

	public void excuteTask(BaseTask task) {
		excutor.addTask(task);
	}

	/**
	 * 同类任务在等待或执行中时不再执行
	 */
	public void executeExclude(BaseTask task) {
		for (BaseTask other : excutor.getTasks()) {
			if (other.getClass() == task.getClass()) {
				return;
			}
		}
		excuteTask(task);
	}

	public void executeTaskIfNotExist(BaseTask task) {
		excutor.executeTaskIfNotExist(task);
	}

	public void setMaxThread(int maxThread) {
		excutor = new ConcurrenceExcutor(maxThread);
	}

	public void setCurrentTask(BaseTask task) {
		currentTask = task;
	}

	public void logInfo(String info) {
		LogUtil.println(info);
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showLoading() {
		dialogProcessor.showLoading();
	}

	@Override
	public void showLoading(int textResID) {
		dialogProcessor.showLoading(textResID);
	}

	@Override
	public void showLoading(String loadingString) {
		dialogProcessor.showLoading(loadingString);
	}

	@Override
	public void showLoading(String loadingString, boolean cancelable) {
		dialogProcessor.showLoading(loadingString, cancelable);
	}

	@Override
	public void showLoading(String title, String loadingString) {
		dialogProcessor.showLoading(title, loadingString);
	}

	@Override
	public void showLoading(String title, String loadingString, boolean cancelable) {
		dialogProcessor.showLoading(title, loadingString, cancelable);
	}

	@Override
	public void hideLoading() {
		dialogProcessor.hideLoading();
	}

	@Override
	public void showDialog(int dialogCode, String title, String message, DialogInterface.OnClickListener oklistener) {
		dialogProcessor.showDialog(dialogCode, title, message, oklistener);
	}

	@Override
	public void dismissDialog1(int type) {
		dialogProcessor.dismissDialog1(type);
	}

	@Override
	protected void onDestroy() {
		if (currentTask != null) {
			currentTask.cancel();
		}
		excutor.clearall();
		dialogProcessor.destory();
		super.onDestroy();
	}
}

package com.jh.app.util;

import android.content.Context;

/**
 * 绑定Activity的任务：执行时显示加载框，结束后隐藏，失败时提示
 */
public abstract class BaseActivityTask extends BaseTask {

	private BaseActivity activity;
	private String loadingMessage;

	public BaseActivityTask(BaseActivity activity, String loadingMessage) {
		this.activity = activity;
		this.loadingMessage = loadingMessage;
	}

	public BaseActivityTask(BaseActivity activity, int loadingResId) {
		this(activity, activity.getString(loadingResId));
	}

	@Override
	public void prepareTask(Void... params) {
		activity.setCurrentTask(this);
		if (loadingMessage != null) {
			activity.showLoading(loadingMessage);
		}
	}

	@Override
	public void success() {
		activity.hideLoading();
	}

	@Override
	public void fail(String errorMessage) {
		activity.hideLoading();
		if (errorMessage != null) {
			activity.showToast(errorMessage);
		}
	}

	@Override
	public Context getContext() {
		return activity;
	}
}

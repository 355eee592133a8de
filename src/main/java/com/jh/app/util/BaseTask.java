package com.jh.app.util;

import android.content.Context;

import com.jh.common.app.application.AppSystem;
import com.jh.exception.JHException;

/**
 * 异步任务：prepareTask在UI线程执行，doTask在工作线程执行，之后success或fail回到UI线程
 */
public abstract class BaseTask {

	private Boolean successFlag;
	private boolean cancel;
	private String errorMessage;
	private JHException exception;

	public abstract void doTask() throws JHException;

	public void prepareTask(Void... params) {
	}

	public void success() {
	}

	public void fail(String errorMessage) {
	}

	public void fail(JHException e) {
		fail(e.getMessage());
	}

	public void cancel() {
		cancelTask();
	}

	public void cancelTask() {
		cancel = true;
	}

	public boolean isCancel() {
		return cancel;
	}

	/** The application's context (a task outlives its screen). */
	public Context getContext() {
		return AppSystem.getInstance().getContext();
	}

	public boolean isSuccess() {
		return successFlag != null && successFlag;
	}

	public void setSuccessFlag(boolean success) {
		successFlag = success;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public JHException getException() {
		return exception;
	}

	public void setException(JHException exception) {
		this.exception = exception;
	}

	/**
	 * 工作线程中执行任务，记录结果
	 */
	void runTask() {
		try {
			doTask();
			if (successFlag == null) {
				successFlag = true;
			}
		} catch (Exception e) {
			successFlag = false;
			exception = e instanceof JHException ? (JHException) e : new JHException(e);
		}
	}

	/**
	 * UI线程中通知任务结果
	 */
	void notifyResult() {
		if (cancel) {
			return;
		}
		if (isSuccess()) {
			success();
		} else if (exception != null) {
			fail(exception);
		} else {
			fail(errorMessage);
		}
	}
}

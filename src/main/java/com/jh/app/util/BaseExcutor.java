package com.jh.app.util;

import android.os.AsyncTask;

/**
 * 立即执行单个任务
 */
public class BaseExcutor extends AsyncTask<Void, Void, Void> {

	private final BaseTask task;

	public BaseExcutor(BaseTask task) {
		this.task = task;
	}

	@Override
	protected void onPreExecute() {
		task.prepareTask();
	}

	@Override
	protected Void doInBackground(Void... params) {
		task.runTask();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		task.notifyResult();
	}
}

package com.jh.common.upload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jh.app.util.BaseExcutor;
import com.jh.app.util.BaseTask;

/**
 * 后台上传服务：把上传队列中的任务依次交给执行器
 */
public class UploadAndroidService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		BaseTask task;
		while ((task = UpLoadService.getInstance().getTaskQueue().poll()) != null) {
			new BaseExcutor(task).execute();
		}
		return START_NOT_STICKY;
	}
}

/*
 * Polls for messages in the background. startGet starts a loop on a two-thread executor. While
 * startFlag is true, every three seconds the loop hands the shared SocketApi fetch task to that
 * same executor. stopGet clears the flag, so the loop ends after its current sleep.
 */
package com.jh.common.messagecenter.protocal;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.exception.JHException;

/**
 * 小米协议获取消息Task：在后台线程中循环获取消息
 */
public class XiaoMiGetMsgTask implements GetMsgTask {
	/*
	 * 后台线程
	 */
	private ConcurrenceExcutor executor = new ConcurrenceExcutor(2);

	private volatile boolean startFlag = false;

	private Context context;

	public XiaoMiGetMsgTask(Context context) {
		this.context = context;
	}

	@Override
	public void startGet() {
		if (startFlag == false) {
			// 先置位，避免循环线程启动时读到 false 而立即退出
			startFlag = true;
			executor.executeTaskIfNotExist(new BaseTask() {
				@Override
				public void doTask() throws JHException {
					while (startFlag) {
						// The fetch task is queued only if it is not already pending, so a slow
						// fetch is never doubled up.
						executor.executeTaskIfNotExist(SocketApi.getInstance(
								context).getMsgTask);
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	@Override
	public void stopGet() {
		startFlag = false;
	}
}

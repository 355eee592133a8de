package com.jh.common.login;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.exception.JHException;
import com.jh.net.NetStatus;

/**
 * 注册、找回密码类任务的基类：没有网络时以noNetHint()失败
 */
public abstract class RegsiterTask extends BaseTask {

	protected String accountType;
	protected Context context;

	public RegsiterTask(String accountType, Context context) {
		this.accountType = accountType;
		this.context = context;
	}

	/**
	 * 账号的默认后缀
	 */
	protected String getDefaultAppend() {
		return "";
	}

	protected String noNetHint() {
		return null;
	}

	protected String failMessage() {
		return null;
	}

	@Override
	public void doTask() throws JHException {
		if (!NetStatus.hasNet(context)) {
			throw new JHException(noNetHint());
		}
	}
}

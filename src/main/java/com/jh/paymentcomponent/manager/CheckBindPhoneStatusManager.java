package com.jh.paymentcomponent.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.login.PhoneBindingActivity;
import com.jh.paymentcomponent.task.IsBindPhoneOrEmailNewTask;

/**
 * 金币支付前检查账户是否绑定了手机或邮箱，未绑定时提示用户先去绑定手机
 */
public class CheckBindPhoneStatusManager {

	public interface ICheckHasBindPhoneCallback {
		/**
		 * 已绑定，继续
		 */
		public void gotoIUApp();

		/**
		 * 未绑定，用户去绑定手机
		 */
		public void bindResSuccess();

		/**
		 * 未绑定且用户未去绑定，或查询失败
		 */
		public void bindFail();
	}

	private Context context;

	private ICheckHasBindPhoneCallback callback;

	public CheckBindPhoneStatusManager(Context context, ICheckHasBindPhoneCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	/**
	 * @param tipMessage 未绑定时的提示
	 */
	public void checkPhoneOrEmailStatus(final String tipMessage) {
		ConcurrenceExcutor.getInstance().addTask(new IsBindPhoneOrEmailNewTask(context, new IGetBindPhoneCallback() {
			@Override
			public void queryBindPhoneStatus(boolean isBind) {
				if (isBind) {
					callback.gotoIUApp();
				} else {
					showBindDialog(tipMessage);
				}
			}

			@Override
			public void queryBindPhoneStatusFail() {
				BaseToastV.getInstance(context).showToastShort("请重试");
				callback.bindFail();
			}
		}));
	}

	private void showBindDialog(String tipMessage) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(tipMessage);
		builder.setPositiveButton("去绑定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				context.startActivity(new Intent(context, PhoneBindingActivity.class));
				callback.bindResSuccess();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				callback.bindFail();
			}
		});
		builder.setCancelable(false);
		builder.create().show();
	}
}

/*
 * A Button subclass whose inner click listener gates payment. On click it checks the network, then
 * the login, then runs HasPwdTask against the gold account HasPassword service and routes on the
 * returned code. Code 0 opens PaymentInfoActivity with the payee data, and 1 opens
 * SetPayPwdActivity. Any other code, including the -1 HasPwdTask sends on failure, shows a retry
 * toast.
 */
package com.jh.paymentcomponent.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseToastV;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.login.ILoginService;
import com.jh.net.NetworkUtils;
import com.jh.paymentcomponent.PaymentInfoActivity;
import com.jh.paymentcomponent.SetPayPwdActivity;
import com.jh.paymentcomponent.manager.IHasPwdCallBack;
import com.jh.paymentcomponent.model.PayeeData;
import com.jh.paymentcomponent.task.HasPwdTask;

public class PayButton extends Button {

	public PayButton(Context context) {
		super(context);
	}

	public PayButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PayButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Non-static inner class, so it can only be created through a PayButton instance, as in
	 * button.new OnClickPayBtnListener(data, activity).
	 */
	public class OnClickPayBtnListener implements
			OnClickListener {

		private PayeeData data;

		private Context context;
		
		/**
		 * Only a BaseActivity is accepted, because onClick casts the stored Context back to run
		 * the task.
		 */
		public OnClickPayBtnListener(PayeeData data, BaseActivity context) {
			this.data = data;
			this.context = context;
		}
		
		@Override
		public void onClick(View v) {
			boolean result = NetworkUtils.isNetworkAvailable(context);
			
			if(!result){
				BaseToastV.getInstance(context).showToastShort("请检查网络");
			}else{
				
				// Login is checked only when the network is up; returning here means no task is
				// started.
				if(!ILoginService.getIntance().isUserLogin()){
					BaseToastV.getInstance(context).showToastShort("用户未登录");
					return;
				}
				
				String hasPwdUrl = AddressConfig.getInstance().getGoldAddress()
						+ "Pelmedor.AMP.FSP.SV.GoldAccountSV.svc/HasPassword";
				
				HasPwdTask task = new HasPwdTask(hasPwdUrl, context);
				task.setCallBack(new IHasPwdCallBack() {
					
					@Override
					public void doTaskBasisPwdCode(int code) {
						// Code 0 goes to payment only when data is non-null; with null data a 0
						// does nothing visible.
						if(code == 0){
							//去支付
							if(data != null){
								Intent intent = new Intent(OnClickPayBtnListener.this.context, PaymentInfoActivity.class);
								// PayeeData travels as an Intent extra under the key payInfo,
								// which the receiving activity has to read with that same key.
								intent.putExtra("payInfo", data);
								OnClickPayBtnListener.this.context.startActivity(intent);
							}
						}else if(code == 1){
							//去设置密码
							Intent intent = new Intent(OnClickPayBtnListener.this.context, SetPayPwdActivity.class);
							OnClickPayBtnListener.this.context.startActivity(intent);
						}else{
							BaseToastV.getInstance(OnClickPayBtnListener.this.context).showToastShort("请重试");
						}
					}
				});
				((BaseActivity)context).excuteTask(task);
			}
		}
	}
}

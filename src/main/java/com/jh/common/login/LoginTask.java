/*
 * asyncLogin wraps ILoginService.login in a BaseTask submitted through
 * ConcurrenceExcutor.executeTaskIfNotExist, and defaultAsyncLogin supplies a callback that
 * notifies the LoginManager listeners and shows a long toast with the account. Inside doTask, a
 * login that does not throw is followed at once by onLoginSuccess. That step resets the feedback
 * tag, broadcasts, marks the user as logged in, clears anonymous data when the new user is the
 * anonymous one, and stores the credentials. success and fail then forward to the optional
 * callback.
 */
package com.jh.common.login;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.test.R;
import com.jh.exception.JHException;

public class LoginTask {
	Context context;
	
	public LoginTask(Context context){
		this.context = context;
	}
	
	public interface ILoginResult {
		public void success(String account, String password);
		public void failed(String errorMessage);
	}
	
	public void defaultAsyncLogin(String account, String password) {
		
		ILoginResult callback = new ILoginResult() {

			@Override
			public void success(String account, String password) {
				LoginManager.getInstance().successNotify();
				BaseToastV.getInstance(context).showToastLong((account + context.getString(R.string.login_success)));
			}

			@Override
			public void failed(String errorMessage) {
				
			}
		};
		
		asyncLogin(account, password, callback);
		
	}
	
	public void asyncLogin(final String account, final String password, final ILoginResult callback) {
		BaseTask loginTask = new BaseTask() {

			@Override
			public void doTask() throws JHException {
				ILoginService.getIntance().login(context,
						account, password);
				// Reached only when login returned without throwing, so the credentials are saved
				// only after a login that raised no JHException.
				onLoginSuccess();
			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
				// callback may be null; the task then runs with the base handling only.
				if(callback != null) {
					callback.failed(errorMessage);
				}
			}

			@Override
			public void success() {
				super.success();
				if(callback != null) {
					callback.success(account, password);
				}
			}
			
			private void onLoginSuccess(){
				SharedPreferencesUtil.getInstance().saveFeedbackTag(false);
				ILoginService.getIntance().sendBroadCast(AppSystem.getInstance().getContext(), 1);
				SharedPreferencesUtil.getInstance().saveLoginTag(true);
				// equals is called on the result of getLoginUserId, which must be non-null at this
				// point.
				if(ILoginService.getIntance().getLoginUserId().equals(SharedPreferencesUtil.getInstance().getAnonymousUserId())){
					SharedPreferencesUtil.getInstance().saveAnonymousRegisterAccount("");
					SharedPreferencesUtil.getInstance().saveAnonymousRegisterPass("");
					SharedPreferencesUtil.getInstance().saveAnonymousUserId("");
				}
				SharedPreferencesUtil.getInstance().saveAccount(account);
				SharedPreferencesUtil.getInstance().savePassword(password);
			}
		};
		
		ConcurrenceExcutor.getInstance().executeTaskIfNotExist(loginTask);
	} 

}

/*
 * Sends withdrawal-account requests to the server: list the bound accounts, delete one, bind a new
 * one, and apply for a withdrawal. One shared manager holds the most recent Context. Each request
 * is a non-static inner BaseTask, so callers build it with manager.new ApplyWithDrawTask(...) and
 * pass it to the matching exec method, which runs it through the activity's executeExclude. Every
 * doTask sets up the shared web client in the same way, posts a JSON body and keeps the parsed
 * reply in a field. Its fail and success methods both pass that field to the caller's callback.
 */
package com.pelmedor.gold.cash;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;
import com.pelmedor.gold.dto.ReturnInfoDTO;

import java.util.HashMap;

public class CashTaskManager {
	
	/**
	 * Created lazily by getInstance and never cleared, so every caller shares one manager.
	 */
	private static CashTaskManager manager;
	/**
	 * Static and overwritten on every getInstance call, so the exec methods always run on the
	 * activity that asked most recently.
	 */
	private static Context context;

	private CashTaskManager(Context context){
		CashTaskManager.context = context;
	}
	
	/**
	 * Builds the manager only once, but still replaces the stored context with the argument on
	 * every call.
	 */
	public static CashTaskManager getInstance(Context context){
		if(manager == null){
			manager = new CashTaskManager(context);
		}
		CashTaskManager.context = context;
		return manager;
	}

	/**
	 * The stored context must be a BaseCollectActivity, otherwise this cast throws
	 * ClassCastException; the other three exec methods make the same cast.
	 */
	public void execGetBundAccountsTask(GetBundBankAccountsTask task){
		((BaseCollectActivity) context).executeExclude(task);
	}
	
	public void execDeleteAccountTask(DeleteAccountTask task){
		((BaseCollectActivity) context).executeExclude(task);
	}
	
	public void execBundAccountTask(BundBankAccountTask task){
		((BaseCollectActivity) context).executeExclude(task);
	}
	
	public void execSubmitApplyTask(ApplyWithDrawTask task){
		((BaseCollectActivity) context).executeExclude(task);
	}

	public class GetBundBankAccountsTask extends BaseTask{
		
		/**
		 * Stays null when doTask returns before parsing a reply, and the callback then receives
		 * null.
		 */
		private AccountsListInfoDTO accountInfo;
		private IGetBundBankAccountsCallBack callback;

		public GetBundBankAccountsTask(IGetBundBankAccountsCallBack callback) {
			this.callback = callback;
		}

		@Override
		public void doTask() throws JHException {
					
			// The encoded application context goes out as a header, and all four tasks send the
			// same header.
			HashMap<String, String> headers=new HashMap<String, String>();
			headers.put("ApplicationContext", ContextDTO.getEncodedString());
			
			try {
				
				String userId = ContextDTO.getUserId();
				
				JHHttpClient jhClient = ContextDTO.getWebClient();
				// 30000 ms is a 30 second connect timeout, with one retry.
				jhClient.setConnectTimeout(30000);
				jhClient.setRetryTimes(1);
				jhClient.setHeaders(headers);
				GetBundAccountsDTO reqData = new GetBundAccountsDTO();
				reqData.setOwnerId(userId);
				reqData.setType(0);
				String responseJson = jhClient.request(InterfaceUrlManager.GETWITHDRAWACCOUNTS, GsonUtil.format(reqData));
				accountInfo =GsonUtil.parseMessage(responseJson, AccountsListInfoDTO.class);
			} catch (ContextDTO.UnInitiateException e) {
				// An UnInitiateException from getUserId or getWebClient is only printed, so doTask
				// returns normally and accountInfo keeps its old value.
				e.printStackTrace();
			} 
		}
		
		/**
		 * Both fail and success report the same field, so the callback cannot tell which path ran
		 * except by looking at the value.
		 */
		public void fail(String error){
			super.fail(error);
			if (callback !=null) {
				callback.doTaskWithAccountsList(accountInfo);
			}

		};
		public void success() {
			super.success();
			if (callback !=null) {
				callback.doTaskWithAccountsList(accountInfo);
			}
		};
	}
		
	public interface IGetBundBankAccountsCallBack{
		void doTaskWithAccountsList(AccountsListInfoDTO accountInfo);
	}
	
	public class DeleteAccountTask extends BaseTask{
		
		private String id;
		/**
		 * -1 stays as the result when doTask does not reach the parse step, for example when
		 * ContextDTO is not initialised.
		 */
		private int code = -1;
		private IDeleteAccountCallBack callback;
		public DeleteAccountTask(String id,IDeleteAccountCallBack callback) {
			this.id=id;
			this.callback = callback;
		}
		@Override
		public void doTask() throws JHException {
					
			HashMap<String, String> headers=new HashMap<String, String>();
			headers.put("ApplicationContext", ContextDTO.getEncodedString());
			
			try {
				
				JHHttpClient jhClient = ContextDTO.getWebClient();
				jhClient.setConnectTimeout(30000);
				jhClient.setRetryTimes(1);
				jhClient.setHeaders(headers);
				HashMap<String, Object> reqMap = new HashMap<String, Object>();
				reqMap.put("id", id);
				String responseJson = jhClient.request(InterfaceUrlManager.DELETEACCOUNT, GsonUtil.toJson(reqMap));
				// The result is the code field of the server's ReturnInfoDTO reply.
				code = GsonUtil.parseMessage(responseJson, ReturnInfoDTO.class).getCode();
			} catch (ContextDTO.UnInitiateException e) {
				e.printStackTrace();
			} 
		}
		
		public void fail(String error){
			super.fail(error);
			if (callback !=null) {
				callback.dotaskAfterAccount(code);
			}

		};
		public void success() {
			super.success();
			if (callback !=null) {
				callback.dotaskAfterAccount(code);
			}
		};
		
	}
	
	public interface IDeleteAccountCallBack{
		void dotaskAfterAccount(int code);
	}
	
	public class BundBankAccountTask extends BaseTask{
		
		private int code = -1;
		private IBundAccountCallBack callback;
		private AddAccountDTO dto;
		private AddAccountResDTO res;
		/**
		 * Created up front so the callback never receives a null AccountDTO, though its fields
		 * stay unset if the request does not complete.
		 */
		private AccountDTO data = new AccountDTO();

		public BundBankAccountTask(AddAccountDTO dto,IBundAccountCallBack callback) {
			this.dto = dto;
			this.callback = callback;
			res = new AddAccountResDTO();
		}
		@Override
		public void doTask() throws JHException {
				
			HashMap<String, String> headers=new HashMap<String, String>();
			headers.put("ApplicationContext", ContextDTO.getEncodedString());
			try {
				
				String userId = ContextDTO.getUserId();
				
				JHHttpClient jhClient = ContextDTO.getWebClient();
				jhClient.setConnectTimeout(30000);
				jhClient.setRetryTimes(1);
				jhClient.setHeaders(headers);
				// Writes the owner id onto the caller's own dto object before it is serialised.
				dto.setOwnerId(userId);
				String responseJSON = jhClient.request(InterfaceUrlManager.ADDWITHDRAWACCOUNT, GsonUtil.format(dto));
				res = GsonUtil.parseMessage(responseJSON, AddAccountResDTO.class);
				code = res.getCode();
				data.setM_Item1(res.getData());
				// Builds a label from the bank name plus the last four characters of the account
				// number. For example, bank "B" with account "6222001234" (length 10) gives
				// substring(6, 10) = "1234", so the label is "B尾号1234". An account number shorter
				// than four characters makes substring throw.
				data.setM_Item2(dto.getBank() + "尾号" + dto.getAcntNumber().substring(dto.getAcntNumber().length()-4, dto.getAcntNumber().length()));
				data.setM_Item4(dto.getType());
			} catch (ContextDTO.UnInitiateException e) {
				e.printStackTrace();
			} 
		}
		
		public void fail(String error){
			super.fail(error);
			if (callback !=null) {
				callback.doTaskAddAccount(code,data);
			}

		};
		public void success() {
			super.success();
			if (callback !=null) {
				callback.doTaskAddAccount(code,data);
			}
		};
		
	}
	
	public interface IBundAccountCallBack{
		void doTaskAddAccount(int code,AccountDTO data);
	}

	public class ApplyWithDrawTask extends BaseTask{
		
		/**
		 * Defaults to -1 and is replaced only by the parsed server code.
		 */
		private int code = -1;
		private ISubmitApplyCallBack callback;
		private ApplyWithdrawDTO dto;

		public ApplyWithDrawTask(ApplyWithdrawDTO dto,ISubmitApplyCallBack callback) {
			this.dto = dto;
			this.callback = callback;
		}
		@Override
		public void doTask() throws JHException {
			HashMap<String, String> headers=new HashMap<String, String>();
			headers.put("ApplicationContext", ContextDTO.getEncodedString());
			
			try {
				
				String userId = ContextDTO.getUserId();
				
				JHHttpClient jhClient = ContextDTO.getWebClient();
				jhClient.setConnectTimeout(30000);
				jhClient.setRetryTimes(1);
				jhClient.setHeaders(headers);
				// Fills in the app id and user id on the caller's dto, so callers need to set only
				// the other fields.
				dto.setAppId(AppSystem.getInstance().getAppId());
				dto.setUserId(userId);
				String responseJson = jhClient.request(InterfaceUrlManager.APPLYWITHDRAW, GsonUtil.format(dto));
				code = GsonUtil.parseMessage(responseJson, ReturnInfoDTO.class).getCode();
								
			} catch (ContextDTO.UnInitiateException e) {
				e.printStackTrace();
			} 
		}
		
		public void fail(String error){
			super.fail(error);
			if (callback !=null) {
				callback.doTaskAfterSubmit(code);
			}

		};
		public void success() {
			super.success();
			if (callback !=null) {
				callback.doTaskAfterSubmit(code);
			}
		};
		
	}
	
	/**
	 * Receives the server code, or -1 when no reply was parsed.
	 */
	public interface ISubmitApplyCallBack{
		void doTaskAfterSubmit(int code);
	}

}

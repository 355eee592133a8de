package com.jh.common.collect;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.ContextDTO.UnInitiateException;
import com.jh.common.collect.DBCollectOperation.UploadInfoType;
import com.jh.common.constans.Constants;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.Base64Util;
import com.jh.util.GsonUtil;
import com.jh.util.GzipUtil;
import com.jh.util.LogUtil;

import java.util.LinkedList;
import java.util.List;

public class CollectService extends Service {
	
	private Context mContext;
	private DBCollectOperation ops;
	private UploadInfoType infoType;
	
	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		if (intent != null) {
			infoType =  (UploadInfoType) intent.getSerializableExtra("infoType");
			if (ops == null) {
				ops = DBCollectOperation.getInstance(this);
			}
			if (infoType != null && infoType.equals(UploadInfoType.location)) {
				List<BehaviourLocationDTONew> list = ops.getLocationList();
				if (list != null && list.size() > 0) {
					upLoadDataForLocation(list);
				}
			} else if (infoType != null && infoType.equals(UploadInfoType.login)) {
				List<BehaviourSessionDTO> list = ops.getLoginList();
				if (list != null && list.size() > 0) {
					upLoadDataForLogin(list);
				}
			} else if (infoType != null && infoType.equals(UploadInfoType.operation)) {
				List<BehaviourOperateDTO> list = ops.getOperationList();
				if (list != null && list.size() > 0) {
					upLoadDataForOperation(list);
				}
			} else if (infoType != null && infoType.equals(UploadInfoType.app)) {
				List<BehaviourAppInfoDTO> list = ops.getAppList();
				if (list != null && list.size() > 0) {
					upLoadDataForApps(list);
				}
			}
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private void upLoadDataForLocation(final List<BehaviourLocationDTONew> mLocationDTOs) {
		BaseTask task = new BaseTask() {
			@Override
			public void doTask() throws JHException {
				BehaviourLocationDTOList locationDTOList = new BehaviourLocationDTOList();
				locationDTOList.setBehaviourLocationDTO(mLocationDTOs);
				String operation = GsonUtil.format(locationDTOList);
				try {
					operation = Base64Util.encode(GzipUtil.compress(operation.getBytes("UTF-8")));
				} catch (Exception e) {
					e.printStackTrace();
				}
				JHHttpClient client = null;
				try {
					client = ContextDTO.getWebClient();
				} catch (UnInitiateException e) {
					e.printStackTrace();
				}
				if (client != null) {
					client.setConnectTimeout(30000);
					client.setReadTimeout(90000);
					ReqBehaviourLoations req = new ReqBehaviourLoations();
					req.setBehaviourLoations(operation);
					client.request(Constants.RECORDUSERLOCATIONNEW,GsonUtil.format(req));
				} 
			}
			@Override
			public void success() {
				DBCollectOperation.getInstance(mContext).delBehaviourLocationDTO(mLocationDTOs);
				CollectConfig.setLastUploadLocation(System.currentTimeMillis());
				super.success();
			}
			@Override
			public void fail(String errorMessage) {
				LogUtil.println("errorMessage:" + errorMessage);
				super.fail(errorMessage);
			}
		};
		ConcurrenceExcutor.getInstance().executeTaskIfNotExist(task);
	}
	
	public static void uploadDataForLogin(List<BehaviourSessionDTO> mLoginDOs) {
		BehaviourSessionDTOList sessionDTOList = new BehaviourSessionDTOList();
		sessionDTOList.setBehaviourSessionDTO(mLoginDOs);
		String operation = GsonUtil.format(sessionDTOList);
		try {
			operation = Base64Util.encode(GzipUtil.compress(operation.getBytes("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		JHHttpClient client = null;
		try {
			client = ContextDTO.getWebClient();
		} catch (UnInitiateException e) {
			e.printStackTrace();
		}
		if (client != null) {
			client.setConnectTimeout(30000);
			client.setReadTimeout(90000);
			ReqBehaviourSessions req = new ReqBehaviourSessions();
			req.setBehaviourSessions(operation);
			client.request(Constants.RECORDUSERLOGIN,GsonUtil.format(req));
		} 
	}
	
	private void upLoadDataForApps(final List<BehaviourAppInfoDTO> mAppDOs) {
		BaseTask task = new BaseTask() {
			@Override
			public void doTask() throws JHException {
				List<BehaviourSessionDTO> mLoginDOs = new LinkedList<BehaviourSessionDTO>();
				for (BehaviourAppInfoDTO app: mAppDOs) {
					BehaviourSessionDTO session = new BehaviourSessionDTO();
					session.setAppInfo(app);
					session.setSessionType(0);
					mLoginDOs.add(session);
				}
				uploadDataForLogin(mLoginDOs);
			}
			@Override
			public void success() {

				DBCollectOperation.getInstance(mContext).delBehaviourAppInfoDTO(mAppDOs);
				super.success();
			}
			@Override
			public void fail(String errorMessage) {
				LogUtil.println("errorMessage:" + errorMessage);
				super.fail(errorMessage);
			}
		};
		ConcurrenceExcutor.getInstance().executeTaskIfNotExist(task);
	}
	
	private void upLoadDataForLogin(final List<BehaviourSessionDTO> mLoginDOs) {
		BaseTask task = new BaseTask() {
			@Override
			public void doTask() throws JHException {
				uploadDataForLogin(mLoginDOs);
			}
			@Override
			public void success() {
				DBCollectOperation.getInstance(mContext).delLoginInfo(mLoginDOs);
				if (SharedPreferencesUtil.getInstance().getFirstLogin()) {
					SharedPreferencesUtil.getInstance().setFirstLogin();
				}
				super.success();
			}
			@Override
			public void fail(String errorMessage) {
				LogUtil.println("errorMessage:" + errorMessage);
				super.fail(errorMessage);
			}
		};
		ConcurrenceExcutor.getInstance().executeTaskIfNotExist(task);
	}
	
	private void upLoadDataForOperation(final List<BehaviourOperateDTO> mOperateDTOs) {
		BaseTask task = new BaseTask() {
			@Override
			public void doTask() throws JHException {
				BehaviourOperateDTOList operateDTOList = new BehaviourOperateDTOList();
				operateDTOList.setBehaviourOperateDTO(mOperateDTOs);
				String operation = GsonUtil.format(operateDTOList);
				try {
					operation = Base64Util.encode(GzipUtil.compress(operation.getBytes("UTF-8")));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				JHHttpClient client = null;
				try {
					client = ContextDTO.getWebClient();
				} catch (UnInitiateException e) {
					e.printStackTrace();
				}
				if (client != null) {
					client.setConnectTimeout(30000);
					client.setReadTimeout(90000);
					ReqBehaviourOperates req = new ReqBehaviourOperates();
					req.setBehaviourOperates(operation);
					client.request(Constants.RECORDUSERBEHAVIOUR, GsonUtil.format(req));
				} 
			}

			@Override
			public void success() {
				DBCollectOperation.getInstance(mContext).delOperatorInfo(mOperateDTOs);
				super.success();
			}

			@Override
			public void fail(String errorMessage) {
				LogUtil.println("errorMessage:" + errorMessage);
				super.fail(errorMessage);
			}
		};
		ConcurrenceExcutor.getInstance().executeTaskIfNotExist(task);
	}
	
	public static void startCollectService(Context context, UploadInfoType infoType) {
		Intent intent = new Intent(context, CollectService.class);
		intent.putExtra("infoType", infoType);
		context.startService(intent);
	}
}

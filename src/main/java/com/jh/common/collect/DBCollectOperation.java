package com.jh.common.collect;

import android.content.Context;
import android.content.Intent;

import com.jh.common.login.SharedPreferencesUtil;
import com.jh.util.LogUtil;

import java.sql.SQLException;
import java.util.List;

public class DBCollectOperation {
	
	 public static final String BehaviourSessionDTO = "BehaviourSessionDTO";
	 public static final String BEHAVIOURLOCATIONDTO = "BehaviourLocationDTO";
	 public static final String BEHAVIOURUSERINFODTO = "BehaviourUserInfoDTO";
	 public static final String BEHAVIOUROPERATEDTO = "BehaviourOperateDTO";
	 public static final String BEHAVIOURAPPINFODTO = "BehaviourAppInfoDTO";
	 public static final String BEHAVIOUREQUIPMENTINFODTO = "BehaviourEquipmentInfoDTO";
	 
	private static int locationUploadMaxSize = 50;
	private static int loginUploadMaxSize = 5;
	private static int operationUploadMaxSize = 200;
	
	private Context context;
	private static DBCollectOperation instance = null;
	
	public static DBCollectOperation getInstance(Context context) {
		if (instance == null) {
			instance = new DBCollectOperation(context);
			locationUploadMaxSize = CollectConfig.getLocationFrequence(locationUploadMaxSize);
			loginUploadMaxSize = 1;
			operationUploadMaxSize = CollectConfig.getOperationFrequence(operationUploadMaxSize);
		}
		return instance;
	}
	
	public DBCollectOperation(Context mContext) {
		this.context = mContext;
	}
	
	/** app使用统计 信息 */
	public void saveAppInfo(BehaviourAppInfoDTO session) {
		try {
			CollectDataOrmUtil.getInstance(context).getDao4class(BehaviourAppInfoDTO.class).create(session);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/** 删除app使用统计 信息 */
	public void delBehaviourAppInfoDTO(List<BehaviourAppInfoDTO> behaviourAppInfoDTO) {
		try {
			CollectDataOrmUtil.getInstance(context).getDao4class(BehaviourAppInfoDTO.class).delete(behaviourAppInfoDTO);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/** app用户信息 */
	public void saveUserInfo(BehaviourUserInfoDTO session) {
		try {
			CollectDataOrmUtil.getInstance(context).getDao4class(BehaviourUserInfoDTO.class).create(session);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/** 删除app用户信息 */
	public void delBehaviourUserInfo(List<BehaviourUserInfoDTO> behaviourUserInfoDTO) {
		try {
			CollectDataOrmUtil.getInstance(context).getDao4class(BehaviourUserInfoDTO.class).delete(behaviourUserInfoDTO);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/** 设备信息 */
	public void saveEquipmentInfo(BehaviourEquipmentInfoDTO session) {
		try {
			CollectDataOrmUtil.getInstance(context).getDao4class(BehaviourEquipmentInfoDTO.class).create(session);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/** 删除设备信息 */
	public void delBehaviourEquipmentInfo(List<BehaviourEquipmentInfoDTO> behaviourEquipmentInfoDTO) {
		try {
			CollectDataOrmUtil.getInstance(context).getDao4class(BehaviourEquipmentInfoDTO.class).delete(behaviourEquipmentInfoDTO);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/** 保存登陆信息 */
	public void saveLoginInfo(BehaviourSessionDTO session) {
		if (CollectConfig.isUserDataCollectionEnabled()) {
			try {
				CollectDataOrmUtil.getInstance(context).getDao4class(BehaviourSessionDTO.class).create(session);
				checkUploadForLogin();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/** 保存登陆信息 */
	public void saveLoginInfoWithOutCheck(BehaviourSessionDTO session) {
		try {
			CollectDataOrmUtil.getInstance(context).getDao4class(BehaviourSessionDTO.class).create(session);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/** 删除保存登陆信息 */
	public void delLoginInfo(List<BehaviourSessionDTO> BehaviourSessionDTOs) {
		try {
			CollectDataOrmUtil.getInstance(context).getDao4class(BehaviourSessionDTO.class).delete(BehaviourSessionDTOs);
		} catch (SQLException e) {
			e.printStackTrace();
			LogUtil.println("e.printStackTrace():" + e.getMessage());
		}
	}
	
	/** 保存定位信息*/
	public void saveLocationInfo(BehaviourLocationDTONew location) {
		if (CollectConfig.isUserDataCollectionEnabled()) {
			try {
				CollectDataOrmUtil.getInstance(context).getDao4class(BehaviourLocationDTONew.class).create(location);
				checkUploadForLocationWithLastTime();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/** 删除保存定位信息*/
	public void delBehaviourLocationDTO(List<BehaviourLocationDTONew> behaviourLocationDTO) {
		try {
			CollectDataOrmUtil.getInstance(context).getDao4class(BehaviourLocationDTONew.class).delete(behaviourLocationDTO);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/** 保存操作信息*/
	public void saveOperatorInfo(BehaviourOperateDTO operation) {
		if (CollectConfig.isUserDataCollectionEnabled()) {
			try {
				CollectDataOrmUtil.getInstance(context).getDao4class(BehaviourOperateDTO.class).create(operation);
				checkUploadForOperation();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/** 删除操作信息*/
	public void delOperatorInfo(List<BehaviourOperateDTO> behaviourOperateDTO) {
		try {
			CollectDataOrmUtil.getInstance(context).getDao4class(BehaviourOperateDTO.class).delete(behaviourOperateDTO);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/** 保存异常信息*/
	public void saveError(BehaviourSessionDTO errorSession) {
		try {
			CollectDataOrmUtil.getInstance(context).getDao4class(BehaviourSessionDTO.class).create(errorSession);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void startUpload() {
		Intent upLoadIntent = new Intent(context,CollectService.class);
		context.startService(upLoadIntent);
	}
	
	public List<BehaviourSessionDTO> getLoginList() {
		List<BehaviourSessionDTO> m = null;
		try {
			m = CollectDataOrmUtil.getInstance(context).getDao4class(BehaviourSessionDTO.class).queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return m;
	}
	
	public List<BehaviourSessionDTO> getErrorList() {
		List<BehaviourSessionDTO> m = null;
		try {
			m = CollectDataOrmUtil.getInstance(context).getDao4class(BehaviourSessionDTO.class).queryForEq("SessionType", 1);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return m;
	}
	
	public List<BehaviourAppInfoDTO> getAppList() {
		List<BehaviourAppInfoDTO> m = null;
		try {
			m = CollectDataOrmUtil.getInstance(context).getDao4class(BehaviourAppInfoDTO.class).queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return m;
	}
	
	public List<BehaviourLocationDTONew> getLocationList() {
		List<BehaviourLocationDTONew> m = null;
		try {
			m = CollectDataOrmUtil.getInstance(context).getDao4class(BehaviourLocationDTONew.class).queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return m;
	}
	
	public synchronized List<BehaviourOperateDTO> getOperationList() {
		List<BehaviourOperateDTO> m = null;
		try {
			m = CollectDataOrmUtil.getInstance(context).getDao4class(BehaviourOperateDTO.class).queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			
		}
		return m;
	}
	
	private void checkUploadForLogin(){
		List<BehaviourSessionDTO> list = getLoginList();
		LogUtil.println("LoginSize:" + (list == null ? 0 : list.size()));
		// 检查登陆上传限制
		if (SharedPreferencesUtil.getInstance().getFirstLogin() && (list != null && list.size() > 0)) {
			CollectService.startCollectService(context, UploadInfoType.login);
		} else if (list != null && list.size() >= loginUploadMaxSize) {
			CollectService.startCollectService(context, UploadInfoType.login);
		}
	}
	
	private void checkUploadForLocation(){
		List<BehaviourLocationDTONew> list = getLocationList();
		LogUtil.println("LocationSize:" + (list == null ? 0 : list.size()));
		// 定位信息达到上限时上传
		if (list != null && list.size() >= locationUploadMaxSize) {
			CollectService.startCollectService(context, UploadInfoType.location);
		}
	}
	
	private void checkUploadForLocationWithLastTime(){
		long cofigTime = hourToSSS(CollectConfig.getLocationFrequence(1));
		long time = CollectConfig.getLastUploadLocation(System.currentTimeMillis() - cofigTime );
		if (System.currentTimeMillis() - time >= cofigTime) {
			CollectService.startCollectService(context, UploadInfoType.location);
		}
	}
	
	public long hourToSSS(int hour) {
		return hour * 60 * 60 * 1000;
	}
	
	private void checkUploadForOperation(){
		List<BehaviourOperateDTO> list = getOperationList();
		LogUtil.println("OperationSize:" + (list == null ? 0 : list.size()));
		// 操作信息达到上限时上传
		if (list != null && list.size() >= operationUploadMaxSize) {
			CollectService.startCollectService(context, UploadInfoType.operation);
		} 
	}
	
	public void checkUploadForApp(){
		List<BehaviourAppInfoDTO> list = getAppList();
		LogUtil.println("OperationSize:" + (list == null ? 0 : list.size()));
		if (list != null && list.size() >= operationUploadMaxSize) {
			CollectService.startCollectService(context, UploadInfoType.app);
		} 
	}
	
	public void checkUploadForError(){
		List<BehaviourSessionDTO> list = getErrorList();
		LogUtil.println("OperationSize:" + (list == null ? 0 : list.size()));
		if (list != null && list.size() >= operationUploadMaxSize) {
			CollectService.startCollectService(context, UploadInfoType.login);
		} 
	}
	
    public enum  UploadInfoType{
    	login,
    	location,
    	operation,
    	app,
    }
    
    
}

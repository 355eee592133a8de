package com.jh.common.collect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.common.utils.DateUtils;
import com.jh.util.GUID;

/**
 * 用戶行为记录器
 */
public class CollectUtil {
	private BehaviourOperateDTO behavior;//操作信息对象
	private Context context;
	private String className;//activity类名
	private String interfaceId;//接口id
	private IRegisterLocationListener listener;
	
	private CollectUtil(Context context, String className){
		this.context = context;
		this.className = className;
	}
	
	public static CollectUtil newInstanceFromActivity(Activity context){
		return new CollectUtil(context.getApplicationContext(), context.getClass().getName());
	}

	public static CollectUtil newInstanceFromFragment(Fragment fragment) {
		return new CollectUtil(fragment.getActivity().getApplicationContext(), fragment.getClass().getName());
	}
	
	public IRegisterLocationListener getListener() {
		return listener;
	}

	public void setListener(IRegisterLocationListener listener) {
		this.listener = listener;
	}

	/**
	 * 开始收集信息，有且只能被一个activity 是被一次（进入接口）
	 */
	public void beginRecord() {		
		if (CollectConfig.isUserDataCollectionEnabled()) {
			interfaceId = GUID.getGUID();
			behavior = new BehaviourOperateDTO();
			behavior.setAppId(AppSystem.getInstance().getAppId());
			behavior.setInterfaceId(interfaceId);
			behavior.setInterfaceInTime(DateUtils.GetCreenDate(null));
			behavior.setInterfaceName(className);
			behavior.setSessionID(CollectConfig.getInstanceId());
			behavior.setAccountId(ILoginService.getIntance().getAccount());
			behavior.setUserId(ContextDTO.getCurrentUserId());

			if (isMainActivity()) {
				System.err.println("-----beginRecord-----" + className);
				registerLocationListener();
			}
		}
	}
	
	public boolean isMainActivity() {
		boolean result = false;
		PackageManager mPackageManager = context.getPackageManager();
		Intent intent = mPackageManager.getLaunchIntentForPackage(AppSystem.getInstance().getPackageName());
		String classname = intent.getComponent().getClassName();
		System.err.println(" 主页类名：" + classname);
		System.err.println(" 当前页类名：" + className);
		if (className.equalsIgnoreCase(classname)) {
			result = true;
		}
		return result;
	}
	
	private void registerLocationListener() {
		if (listener != null) {
			listener.registerListener();
		}
	}

	/**
	 * 判断已经没有定位信息的情况，重新注册定位侦听
	 */
	public void resetRecord(long lastTime) {
		long currTime = System.currentTimeMillis();
		if (currTime - lastTime > 30000) {
			registerLocationListener();
		}
	}
	
	/**
	 * 结束收集信息，有且只能被一个activity 是被一次（推出接口）
	 */
	public void endRecord() {
		if (CollectConfig.isUserDataCollectionEnabled() && behavior != null) {
			behavior.setInterfaceOutTime(DateUtils.GetCreenDate(null));
			DBCollectOperation.getInstance(context).saveOperatorInfo(behavior);
		}
	}
	
	public interface IRegisterLocationListener {
		public void registerListener();
	}
}

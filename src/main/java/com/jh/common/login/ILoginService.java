/*
 * Handles user login for the app through one shared instance that holds the regular and anonymous
 * credentials and the current Context. The login, anonymous-registration and expanded-login paths
 * follow the same sequence. Each posts JSON to a web service, parses a ContextDTO.ReturnInfo and
 * throws JHException on failure. On success it loads the response into ContextDTO, records
 * behaviour-collection data, then persists the session through SharedPreferencesUtil and shares it
 * with SocketApi and any shared-login service. The other methods call password, version,
 * behaviour-upload, legitimacy and app-binding services, and announce login changes with a local
 * broadcast. The instance is reached through getIntance, which fills context and the credentials
 * from storage the first time.
 */
package com.jh.common.login;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.jh.app.util.BaseExcutor;
import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.app.application.JHApplication;
import com.jh.common.app.util.UnicodeUtil;
import com.jh.common.bean.CheckAppDTO;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.ModifyPassword;
import com.jh.common.bean.RecordUserDTO;
import com.jh.common.bean.UpdatePassword;
import com.jh.common.collect.BehaviourRecordDTOList;
import com.jh.common.collect.BehaviourSessionDTO;
import com.jh.common.collect.BehaviourUserInfoDTO;
import com.jh.common.collect.CollectConfig;
import com.jh.common.collect.DBCollectOperation;
import com.jh.common.hardware.HardwareInfo;
import com.jh.common.login.protocal.BindAppDTO;
import com.jh.common.login.protocal.CheckAppLegitimateDTO;
import com.jh.common.login.protocal.CheckAppResultDTO;
import com.jh.common.login.protocal.LoginDTO;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.common.test.R;
import com.jh.exception.JHException;
import com.jh.net.JHConnectionException;
import com.jh.net.JHHttpClient;
import com.jh.net.JHIOException;
import com.jh.net.JHPermissionException;
import com.jh.util.Base64Util;
import com.jh.util.GUID;
import com.jh.util.GsonUtil;
import com.jh.util.GzipUtil;
import com.jh.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ILoginService {

	/**
	 * Created at class load; every caller shares this instance and its mutable credential fields.
	 */
	private static ILoginService service = new ILoginService();
	private ISharedLoginService sharedLogin;

	/**
	 * These static addresses are read once from AddressConfig when the class loads. The static
	 * setters replace them for every later request URL.
	 */
	private static String CBCAddress = AddressConfig.getInstance()
			.getCBCAddress();
	private static String BRCAddress = AddressConfig.getInstance()
			.getBRCAddress();
	private static String packageAddress = "Pelmedor.AMP.BRC.SV.BehaviourManagerSV.svc";
	/**
	 * Cached from storage when the instance is built; setPhoto updates this copy and the stored
	 * value together.
	 */
	private String Photo = SharedPreferencesUtil.getInstance().getPhoto();

	private static String packageAddress1 = "Pelmedor.AMP.CBC.SV.UserSV.svc";

	private static String packageAddress2 = "Pelmedor.AMP.App.BP.AppManagerBP.svc";

	public String getPhoto() {

		return Photo;
	}

	public void setPhoto(String value) {

		Photo = value;
		SharedPreferencesUtil.getInstance().setPhoto(value);
	}

	public static String getPackageAddress() {

		return packageAddress;
	}

	public static void setPackageAddress(String pageAddress) {

		packageAddress = pageAddress;
	}

	public static String getPackageAddress1() {

		return packageAddress1;
	}

	public static void setPackageAddress1(String pageAddress) {

		packageAddress1 = pageAddress;
	}

	public static String getPackageAddress2() {

		return packageAddress2;
	}

	public static void setPackageAddress2(String pageAddress) {

		packageAddress2 = pageAddress;
	}

	public static String getAddress() {

		return CBCAddress;
	}

	public static void setAddress(String address) {

		CBCAddress = address;
	}

	public static String getAddress1() {

		return BRCAddress;
	}

	public static void setAddress1(String address) {

		BRCAddress = address;
	}

	private String account;

	private String password;

	/**
	 * Used for string resources, hardware info, toasts and broadcasts. It is set by getIntance,
	 * and login replaces it with the caller's context.
	 */
	private Context context;	
	

	private String anonymous_account;
	private String anonymous_password;

	/**
	 * Set by reAnonymousLogin and carried by the next sendBroadCast, which then resets it to null,
	 * so only one broadcast carries it.
	 */
	private String tempUserId;
	/**
	 * Intent extra key under which tempUserId is broadcast.
	 */
	private String TEMPUSERID = "tempUserId";
/**
 * 
 * 获取单例，首次调用时从本地存储加载账号信息
 */

	public static ILoginService getIntance() {

		// Initialisation runs only while context is null, so credentials are loaded from storage
		// once and not reloaded afterwards.
		if (service.context == null) {
			synchronized (service) {
				if (service.context == null) {
					SharedPreferencesUtil su = SharedPreferencesUtil
							.getInstance();
					service.context = AppSystem.getInstance().getContext();
					service.account = su.getAccount();
					service.password = su.getPassword();
					service.anonymous_account = su
							.getAnonymousRegisterAccout();
					service.anonymous_password = su
							.getAnonymousRegisterPass();
				}
			}
		}
		return service;
	}


	/**
	 * 用户登录
	 * 
	 * @param userName
	 * @param password
	 * @return
	 * @throws JHException
	 */
	synchronized public String login(Context context, String userName,
			String password, boolean isAn) {
		
		// An anonymous login returns the existing session string without a request when ContextDTO
		// already holds one.
		if (isAn && ContextDTO.hasContextString()) {
			return ContextDTO.getOriginString();
		}
		this.context = context;
		String serviceUrl = AddressConfig.getInstance().getAPPAddress()
				+ "Pelmedor.AMP.App.SV.UserAppSV.svc/UserLogin";
		JHHttpClient client = new JHHttpClient();
		client.setConnectTimeout(20000);
		client.setReadTimeout(30000);
		String result;
		try {
			// Account and password go through GsonUtil.format, while AppId is placed between
			// literal quotes. AccountType is appended below.
			String req = "{"
					+ "\"dto\":{"
					+ "\"Account\":"
					+ GsonUtil.format(userName)
					+ ","
					+ "\"Password\":"
					+ GsonUtil.format(password)
					+ ","
					+ "\"AppId\":\""
					+ AppSystem.getInstance().getAppId()
					+ "\","
					+ "\"AccountType\":";

			// AccountType is 1 for an anonymous login and 0 for a regular one.
			if (isAn) {
				req = req + 1;
			} else {
				req = req + 0;
			}

			req = req + "}}";
			result = client.request(serviceUrl, req);
		} catch (JHIOException e) {
			// A network failure is reported only as the localized login-failure text.
			throw new JHException(context.getString(R.string.login_fail));
		}
		ContextDTO.ReturnInfo returnInfo = GsonUtil.parseMessage(result,
				ContextDTO.ReturnInfo.class);
		if (!returnInfo.isIsSuccess()) {
			throw new JHException(returnInfo.getMessage());
		}
		try {
			// The context must be set before saveUserLoginInfo, because initUserInfo reads the
			// user id from ContextDTO.
			ContextDTO.setContext(result);
			saveUserLoginInfo();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new JHException(context.getString(R.string.login_fail));
		}
		// Credentials are kept in memory, and later persisted by updateUserSession, only when
		// ContextDTO reports no context error. Otherwise the previous credentials stay in place.
		if (!ContextDTO.hasContextError()) {
			if (isAn) {
				this.anonymous_account = userName;
				this.anonymous_password = password;
			} else {
				this.account = userName;
				this.password = password;
			}
			updateUserSession(result);
		}
		return ContextDTO.getOriginString();
	}

	/**
	 * 普通的用户登录
	 * 
	 * @param userName
	 * @param password
	 * @return
	 * @throws JHException
	 */
	public String login(Context context, String userName, String password) {
		// Always a regular, non-anonymous login (AccountType 0).
		return login(context, userName, password, false);
	}	
	
	/**
	 * 判断用户是否登录
	 * 
	 * @return 已经登录返回true，未登录返回false.
	 */
	public boolean isUserLogin() {
		return SharedPreferencesUtil.getInstance().isLogin();
	}

	/**
	 * 获取当前登录的用户ID
	 * 
	 * @return 当前登录的用户ID
	 */
	public String getLoginUserId() {
		return ContextDTO.getUserId();
	}

	/**
	 * 获取当前登录的用户名
	 * 
	 * @return 当前登录的用户名。
	 */
	public String getLoginUserName() {
		String userName = ContextDTO.getUserName();
		// Falls back to the stored user name when ContextDTO has none.
		if(TextUtils.isEmpty(userName)){
			userName = SharedPreferencesUtil.getInstance().getUserName();
		}
		return userName;
	}
	 /**
     * 设置当前登录的用户名
     * 
     */
     public void setLoginUserName(String userName){
    	 // Updates both the in-memory context and storage, so the name survives when ContextDTO is
    	 // empty.
    	 ContextDTO.setUserName(userName);
    	 SharedPreferencesUtil.getInstance().setUserName(userName);
     }

	/**
	 * 根据登录会话更新当前用户上下文。
	 * 
	 * @param sessionString
	 *            登录会话
	 * @return 更新是否成功。
	 */
	private boolean updateUserSession(String sessionString) {
		boolean success = false;
		// Storage is written before sharing. An exception from either step yields false and is not
		// rethrown.
		try {
			updateLocalStorage();
			shareLoginInfo();
			success = true;
		} catch (Exception e) {
			success = false;
		}
		return success;
	}

	/**
	 * @Title: saveUserLoginInfo
	 *        </p>
	 *        <p>
	 *        Description: 保存用户登陆信息
	 *        </p>
	 *        void
	 *        <p>
	 *        throws
	 */
	private void saveUserLoginInfo() {

		// Nothing is recorded when user data collection is turned off in CollectConfig.
		if (CollectConfig.isUserDataCollectionEnabled()) {

			BehaviourSessionDTO session = initUserInfo();
			DBCollectOperation.getInstance(context).saveLoginInfo(session);
			saveAppInfo();
		}
	}

	/**
	 * 此处是在android里执行的收集保存app信息方法
	 * 
	 * @Title: saveAppInfo
	 */
	private void saveAppInfo() {
		// Runs on ConcurrenceExcutor so that database work and upload checks stay off the caller's
		// thread.
		BaseTask uploadAppInfo = new BaseTask() {

			@Override
			public void doTask() throws JHException {

				DBCollectOperation operation = DBCollectOperation
						.getInstance(context);
				String intanceId = CollectConfig.getInstanceId();
				// App info is saved only on the first run with no stored version, or when the
				// stored version differs from the current one. For example, a stored "12" with a
				// current "13" saves it once and stores "13".
				if (TextUtils.isEmpty(CollectConfig.getPreviousVersion())) {
					CollectConfig.savePreviousVersion(AppSystem.getInstance()
							.getVersionCode());
					operation.saveAppInfo(JHApplication.getAppInfo(intanceId));
					CollectConfig.savePreviousVersion(AppSystem.getInstance()
							.getVersionCode());
				} else {
					String versionCode = CollectConfig.getPreviousVersion();
					if (!versionCode.equalsIgnoreCase(AppSystem.getInstance()
							.getVersionCode())) {
						CollectConfig.savePreviousVersion(AppSystem
								.getInstance().getVersionCode());
						operation.saveAppInfo(JHApplication
								.getAppInfo(intanceId));
					}
				}
				// Runs whether or not new app info was saved.
				operation.checkUploadForApp();
			}
		};
		ConcurrenceExcutor.getInstance().executeTaskIfNotExist(uploadAppInfo);
	}

	/**
	 * 生成带错误信息的会话记录
	 * 
	 * @param errorMsg
	 */
	public BehaviourSessionDTO getErrorDto(String errorMsg) {

		BehaviourSessionDTO session = initUserInfo();
		// Session type 1 marks an error record; initUserInfo builds type 0.
		session.setSessionType(1);
		session.setErrorMsg(errorMsg);
		return session;
	}

	/**
	 * 根据当前用户和设备信息生成登录会话记录
	 */
	private BehaviourSessionDTO initUserInfo() {

		BehaviourUserInfoDTO userInfo = new BehaviourUserInfoDTO();
		userInfo.setSessionId(CollectConfig.getInstanceId());
		userInfo.setUserId(getLoginUserId());
		userInfo.setAppId(AppSystem.getInstance().getAppId());
		// User type is "2" when the stored login flag is set and "1" otherwise.
		userInfo.setUserType(isUserLogin() ? "2" : "1");
		HardwareInfo hardWare = new HardwareInfo(context);
		userInfo.setNetType(hardWare.getNetType());
		// The IU account comes from getAccount, which returns ContextDTO's user name rather than
		// the account field.
		userInfo.setIUAccount(getAccount());
		BehaviourSessionDTO session = new BehaviourSessionDTO();
		session.setSessionType(0);
		session.setUserInfo(userInfo);
		return session;
	}

	public String getCurrentAccount() {
		// Uses the anonymous account when the regular account is null or empty.
		return TextUtils.isEmpty(account) ? anonymous_account : account;
	}

	private void updateLocalStorage() {
		SharedPreferencesUtil su = SharedPreferencesUtil.getInstance();
		su.saveAnonymousRegisterAccount(anonymous_account);
		su.saveAnonymousRegisterPass(anonymous_password);
		su.saveAccount(account);
		su.savePassword(password);
		// Stores the raw session string so that validateUserLoginBind can restore the context
		// without a new request.
		su.saveSession(ContextDTO.getOriginString());
	}

	/**
	 * 验证用户登录状态，如果没有登录使用匿名用户。
	 * 
	 * @throws ContextDTO.UnInitiateException
	 *             初始化context异常。
	 */
	synchronized public void validateUserLoginBind()
			throws ContextDTO.UnInitiateException {
		// With no stored session, stored anonymous credentials longer than one character trigger
		// an anonymous login. If those are absent and the regular account or password is one
		// character or shorter, a new anonymous registration runs. Otherwise nothing is requested.
		try {
			String sessionString = SharedPreferencesUtil.getInstance()
					.getSession();
			if (TextUtils.isEmpty(sessionString)) {
				if (anonymous_account.length() > 1
						&& anonymous_password.length() > 1) {
					login(context, anonymous_account, anonymous_password, true);
				} else if (account.length() <= 1 || password.length() <= 1) {
					anonymousRegisterLoginBind();
				}
			} else {
				// A stored session is loaded straight into ContextDTO, then persisted and shared
				// again.
				ContextDTO.setContext(sessionString);
				updateUserSession(sessionString);
			}
		} catch (Exception e) {
			// Any failure clears the in-memory anonymous credentials before the exception is
			// converted, so the next call does not reuse them.
			anonymous_account = "";
			anonymous_password = "";
			e.printStackTrace();
			throw new ContextDTO.UnInitiateException();
		}
	}

	/**
	 * 保存匿名上下文信息
	 * 
	 * @param userId
	 * @param anonymous_account2
	 * @param anonymousRegisterPass
	 */
	private void saveAnnoInfo(String userId, String anonymous_account2,
			String anonymousRegisterPass) {
		SharedPreferencesUtil.getInstance().saveAnonymousUserId(userId);
		SharedPreferencesUtil.getInstance().saveAnonymousRegisterAccount(
				anonymous_account2);
		SharedPreferencesUtil.getInstance().saveAnonymousRegisterPass(
				anonymousRegisterPass);
	}

	/**
	 * 平台匿名注册登录
	 * 
	 * @return 登陆结果。
	 */
	public String anonymousRegisterLoginBind() {
		// 获取设备的唯一标示的mac地址
		HardwareInfo hardWare = new HardwareInfo(context);
		// The anonymous account is "deviceId@mac", or "deviceId_GUID" when no MAC is available.
		String mac = hardWare.getMacAddress();
		if (TextUtils.isEmpty(mac)) {
			this.anonymous_account = getDeviceId() + "_" + GUID.getGUID();
		} else {
			this.anonymous_account = getDeviceId() + "@" + mac;
		}
		// The password is the account's first six characters. For example, device id "12345" and
		// MAC "aa:bb" give account "12345@aa:bb" and password "12345@".
		this.anonymous_password = anonymous_account.substring(0, 6);
		String serviceUrl = AddressConfig.getInstance().getAPPAddress()
				+ "Pelmedor.AMP.App.SV.UserAppSV.svc/UserRegisterLoginBind";
		JHHttpClient client = new JHHttpClient();
		// Registration allows a longer read timeout (45 s) than login (30 s).
		client.setConnectTimeout(15000);
		client.setReadTimeout(45000);
		try {
			String result;
			try {
				result = client
						.request(serviceUrl, "{"
								+ "\"dto\":{"
								+ "\"Account\":\""
								+ anonymous_account
								+ "\","
								+ "\"Password\":\""
								+ anonymous_password
								+ "\","
								+ "\"AppId\":\""
								+ AppSystem.getInstance().getAppId()
								+ "\","
								+ "\"AccountType\":1" + "}}");
			} catch (JHIOException e) {
				throw new JHException(context.getString(R.string.login_fail));
			}
			ContextDTO.ReturnInfo returnInfo = GsonUtil.parseMessage(result,
					ContextDTO.ReturnInfo.class);

			if (!returnInfo.isIsSuccess()) {
				throw new JHException(returnInfo.getMessage());
			}
			try {
				// Order matters here. The context is set first, then a type-3 broadcast goes out,
				// then the anonymous user id is read from ContextDTO and stored, and finally
				// collection data is saved.
				ContextDTO.setContext(result);
				ILoginService.getIntance().sendBroadCast(context,3);

				saveAnnoInfo(ContextDTO.getUserId(),
						this.anonymous_account, this.anonymous_password);
				saveUserLoginInfo();

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				throw new JHException(context.getString(R.string.login_fail));
			}
			if (!ContextDTO.hasContextError()) {
				updateUserSession(result);
			}
			// Returns the raw response JSON, not ContextDTO's origin string.
			return result;
		} catch (JHException e) {
			// On any JHException the stored and in-memory anonymous credentials are cleared, and
			// the exception is rethrown to the caller.
			saveAnnoInfo("", "", "");
			anonymous_account = "";
			anonymous_password = "";
			e.printStackTrace();
			throw e;
		}
	}

	public void sharedAppLogin(SharedLoginListener listener) {

		// Does nothing, and never calls the listener, when no shared-login service is set.
		if (service.sharedLogin != null) {
			loginOnServiceConnected(listener);
		}
	}

	/**
	 * 调用完成绑定 调用共享接口，获取共享的用户信息
	 * 
	 * @param listener
	 */
	private void loginOnServiceConnected(SharedLoginListener listener) {
		try {
			// Account and password are taken from the shared service even when it has no session.
			// The listener gets true only for a non-empty session, and false for an empty session
			// or any exception.
			String session = service.sharedLogin.getSharedSession();
			account = service.sharedLogin.getAccount();
			password = service.sharedLogin.getPassword();
			if (!TextUtils.isEmpty(session)) {
				updateUserSession(session);
				listener.onSharedLoginComplete(true, session);
			} else {
				listener.onSharedLoginComplete(false, null);
			}
		} catch (Exception e) {
			listener.onSharedLoginComplete(false, null);
			e.printStackTrace();
		}
	}

	/**
	 * 发送用户信息到服务方，完成共享的过程
	 */
	private void shareLoginInfo() {
		// The socket channel always learns the current user id. Pushing to the shared-login
		// service also requires the broadcast-after-login setting, the stored login flag and a
		// non-null service.
		SocketApi.getInstance(context).changeUser(
				AppSystem.getInstance().getAppId(), getLoginUserId());
		if (LoginConfig.isBroadcastAfterLogin() && isUserLogin()
				&& service.sharedLogin != null) {
			try {
				service.sharedLogin.setSharedSession(
						ContextDTO.getOriginString(), false);
				service.sharedLogin.setAccount(account);
				service.sharedLogin.setPassword(password);
			} catch (RemoteException e) {
				// A remote failure is only logged, so login still succeeds locally.
				e.printStackTrace();
			}
		}
	}

	public ContextDTO.ReturnInfo updatePassword(UpdatePassword update) {

		String url = getAddress();
		// The URL is the CBC address, then "/", then packageAddress1, then "/ChangePwd". Both
		// parts can be changed through the static setters.
		String serviceUrl = url + "/" + getPackageAddress1() + "/ChangePwd";
		ModifyPassword modifyPassword = new ModifyPassword();

		modifyPassword
				.setAccount(update.getAccount());
		modifyPassword.setUserId(update.getUserId());
		modifyPassword
				.setNewPwd(update.getNewPassword());
		modifyPassword
				.setOldPwd(update.getOldPassword());
		JHHttpClient client = null;
		try {
			client = ContextDTO.getWebClient();
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
			// A missing initialized context is raised as a permission error, because the call
			// needs the session-bound web client.
			throw new JHPermissionException();
		}
		client.setConnectTimeout(30000);
		client.setReadTimeout(90000);
		String resultMsg = client.request(serviceUrl,
				GsonUtil.format(modifyPassword));
		ContextDTO.ReturnInfo returnInfo = GsonUtil.parseMessage(resultMsg,
				ContextDTO.ReturnInfo.class);
		// Only the in-memory credentials are updated on success; storage is written on the next
		// updateUserSession.
		if (returnInfo != null && returnInfo.isIsSuccess()) {
			this.account = update.getAccount();
			this.password = update.getNewPassword();
		}
		return returnInfo;
	}

public void logout(String iuAccount) {
	}

	public ContextDTO.ReturnInfo updateVersionService(String curAppid,
			String curVersion) {

		String url = getAddress();
		String serviceUrl = url + "/" + getPackageAddress2()
				+ "/CheckUpdateApp";
		CheckAppDTO checkAppDTO = new CheckAppDTO();
		checkAppDTO.setAppId(curAppid);
		checkAppDTO.setCurrentVersion(curVersion);
		// Host type is sent as the string "1".
		checkAppDTO.setHostType(String.valueOf(1));
		JHHttpClient client = null;
		try {
			client = ContextDTO.getWebClient();
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
			// Returns null when the context is uninitialized or the request throws, so callers
			// must handle null.
			return null;

		}
		try {
			client.setConnectTimeout(30000);
			client.setReadTimeout(90000);
			String result = client.request(serviceUrl,
					GsonUtil.format(checkAppDTO));
			return GsonUtil.parseMessage(result,
					ContextDTO.ReturnInfo.class);
		} catch (JHConnectionException e) {
			e.printStackTrace();
		} catch (JHException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * @Title: collectUserInfoService
	 *        </p>
	 *        <p>
	 *        Description: 调用收集用户信息服务方法
	 *        </p>
	 *        void
	 *        <p>
	 *        throws
	 */
	public void collectUserInfoService() {
		// The URL uses the BRC address with packageAddress and "/RecordUserLogin".
		String url = getAddress1();
		String serviceUrl = url + "/" + getPackageAddress()
				+ "/RecordUserLogin";
		BehaviourSessionDTO behaviourSessionDTO = new BehaviourSessionDTO();
		BehaviourSessionDTO behaviourSessionDTO2 = new BehaviourSessionDTO();
		List<BehaviourSessionDTO> sessions = new ArrayList<BehaviourSessionDTO>();
		sessions.add(behaviourSessionDTO);
		sessions.add(behaviourSessionDTO2);

		BehaviourRecordDTOList behaviourRecordDTOList = new BehaviourRecordDTOList();
		behaviourRecordDTOList.setBehaviourSessionDTO(sessions);
		String operation = GsonUtil.format(behaviourRecordDTOList);
		String operationString4Base64 = null;
		try {
			// The session list is serialised to JSON, gzip-compressed, then Base64-encoded into
			// one string field. An encoding exception is only logged.
			operationString4Base64 = Base64Util.encode(GzipUtil
					.compress(operation.getBytes()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		RecordUserDTO recordUserBehaviourDTO = new RecordUserDTO();
		recordUserBehaviourDTO
				.setBehaviourSessions(operationString4Base64);
		JHHttpClient client = null;
		try {
			client = ContextDTO.getWebClient();
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
			return;
		}
		try {
			client.setConnectTimeout(30000);
			client.setReadTimeout(90000);
			client.request(serviceUrl,
					GsonUtil.format(recordUserBehaviourDTO));
		} catch (JHConnectionException e) {
			e.printStackTrace();
		} catch (JHException e) {
			e.printStackTrace();
		}
	}
		/**
		 *  检验应用是否合法。
		 * @param appPackageId
		 * @param accessToken
		 * @param clientFinger
		 * @return
		 */
	public CheckAppResultDTO checkAppLegitimacy(Context context,
			String appPackageId, String accessToken, String refreshToken,
			String clientFinger) {
		
		CheckAppResultDTO dto = null;

		try {
		
			String serviceUrl = AddressConfig.getInstance()
					.getAPPAddress()
					+ "Pelmedor.AMP.App.SV.AppManagerSV.svc/IsAppPackageValidate";
			
			CheckAppLegitimateDTO dto1 = new CheckAppLegitimateDTO();
			dto1.setAppPackageId(appPackageId);
			dto1.setAccessToken(accessToken);
			dto1.setClientFinger(clientFinger);
			dto1.setRefreshToken(refreshToken);

			// Uses a fresh client rather than ContextDTO's web client, so this check works before
			// any login.
			JHHttpClient client = new JHHttpClient();
			client.setConnectTimeout(20000);
			client.setReadTimeout(30000);

			// The JSON passes through UnicodeUtil.fromUnicode before sending.
			String result = client.request(serviceUrl,
					UnicodeUtil.fromUnicode(GsonUtil.format(dto1)));
			
			LogUtil.println("result:" + result);
			
			dto = GsonUtil.parseMessage(result, CheckAppResultDTO.class);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when any step throws or the response does not parse.
		return dto;
	}
/**
 * 判断新用户登录是否绑定该app
 * @param context
 * @param appId
 * @param userId
 */
	public void bindAppToUsers(Context context, String appId, String userId) {

		try {
			
			String serviceUrl = AddressConfig.getInstance()
					.getAPPAddress()
					+ "Pelmedor.AMP.App.BP.UserAppBP.svc/UserBindApp";
			
			BindAppDTO dto = new BindAppDTO();
			dto.setAppId(appId);
			dto.setUserId(userId);

			// Needs an initialized context. Any failure, including an uninitialized context, is
			// logged and nothing reaches the caller.
			JHHttpClient client = ContextDTO.getWebClient();
			client.setConnectTimeout(20000);
			client.setReadTimeout(30000);

			client.request(serviceUrl, GsonUtil.format(dto));
		} catch (JHException e) {

			e.printStackTrace();
		} catch (Exception e1) {

			e1.printStackTrace();
		}
	}

	private String getDeviceId() {

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// An empty string stands in when the telephony service reports no device id.
		return tm.getDeviceId() == null ? "" : tm.getDeviceId();
	}
/**
 * 发送登录广播
 * @param context
 * @param type 1:用户登录 2：用户退出 3：用户匿名登录 
 */
	public void sendBroadCast(Context context, int type) {
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
				.getInstance(context);
		// Receivers register for this action on LocalBroadcastManager. The type goes in
		// "login_content" and any pending tempUserId under TEMPUSERID.
		Intent msgIntent = new Intent("com.jh.login.broadcast");
		msgIntent.putExtra(TEMPUSERID, tempUserId);
		msgIntent.putExtra("login_content", type);
		localBroadcastManager.sendBroadcast(msgIntent);
		tempUserId = null;
	}
/**
 * 重新匿名登录
 * @param context
 * @param isLogout
 */
	public void reAnonymousLogin(final Context context,final boolean isLogout,final String userId) {
		// Stored on the instance so that the next sendBroadCast carries it. In the registration
		// path that is the type-3 broadcast from anonymousRegisterLoginBind, and the later type-2
		// broadcast carries null.
		tempUserId = userId;
		BaseTask baseTask = new BaseTask() {
			String annoStr = null;
			boolean reg = false;

			@Override
			public void doTask() throws JHException {
				// Reads the anonymous credentials from storage rather than from the instance
				// fields.
				String annoAccount = SharedPreferencesUtil.getInstance()
						.getAnonymousRegisterAccout();
				String annoPass = SharedPreferencesUtil.getInstance()
						.getAnonymousRegisterPass();
				if (annoAccount.length() > 1 && annoPass.length() > 1) {
					ILoginService.getIntance().login(context,
							annoAccount, annoPass, true);
				} else {
					reg = true;
					annoStr = ILoginService.getIntance()
							.anonymousRegisterLoginBind();
				}
				if (reg) {
					// Registration success is detected by the raw response containing "true". The
					// UserId is then parsed into AnonymousReturnInfo and stored with the
					// instance's new anonymous credentials.
					if (!annoStr.equalsIgnoreCase("")
							&& annoStr.contains("true")) {
						AnonymousReturnInfo info = GsonUtil.parseMessage(
								annoStr, AnonymousReturnInfo.class);
						saveAnnoInfo(info.getUserId(),
								ILoginService.this.anonymous_account,
								ILoginService.this.anonymous_password);
					} else {
						saveAnnoInfo("", "", "");
						// The login screen is forced only when this run follows a logout.
						if (isLogout) {
							gotoLogin(context);
						}

					}
				}
			}

			@Override
			public void success() {
				// After a logout, receivers get a type-2 broadcast once the anonymous login
				// finishes.
				if(isLogout){
					ILoginService.getIntance().sendBroadCast(context, 2);
				}
				super.success();
			}
			
			@Override
			public void fail(String errorMessage) {
				// A failed anonymous login after a logout still sends type 2, then forces the
				// login screen.
				if(isLogout){
					ILoginService.getIntance().sendBroadCast(context,2);
					gotoLogin(context);
				}
				super.fail(errorMessage);

			}
			
		 private void gotoLogin(Context context)
		    {
		        Intent intent = new Intent();
		        intent.putExtra("forcelogin", true);
		        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity. The
		        // "forcelogin" extra is set to true.
		        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        intent.setClass(context, LoginActivity.class);
		        context.startActivity(intent);
		    }
			
		};
		// The task runs through BaseExcutor, and success or fail is chosen by whether doTask
		// throws.
		BaseExcutor baseExcutor = new BaseExcutor(baseTask);
		baseExcutor.execute();
	}
	public void reAnonymousLogin(final Context context,final boolean isLogout) {
		// An empty user id means the broadcast carries "" instead of a previous user id.
		reAnonymousLogin(context, isLogout, "");
	}
	public void reAnonymousLogin(final Context context) {
		reAnonymousLogin(context, false);
	}		

	public String getAnonymousAccount() {
		return this.anonymous_account;
	}

	public void clearSession() {
		SharedPreferencesUtil.getInstance().doClearSession();
	}
    
	public void clearLoginAccount() {
		// Clears only the stored value; the in-memory account field is unchanged.
		SharedPreferencesUtil.getInstance().saveAccount("");
	}
	
	public void clearLoginPassword() {
		SharedPreferencesUtil.getInstance().savePassword("");
	}

	public void setIsUserLogin(boolean isLogin) {
		SharedPreferencesUtil.getInstance().saveLoginTag(isLogin);
	}

	/**
	 * 是否有效密码 长度限制
	 * 
	 * @param password
	 * @return
	 */
	public boolean validatePasswordFormat(String password) {

		// Returns true when the password is empty, shorter than 6 or longer than 16 characters.
		// "abc" gives true, and "abcdef" gives false.
		return TextUtils.isEmpty(password) || password.length() < 6
				|| password.length() > 16;
	}

	/**
	 * 获得通行证账号
	 * 
	 * @return
	 */
	public String getAccount() {
		// Returns ContextDTO's user name rather than the account field.
		return ContextDTO.getUserName();
	}

	/**
	 * 获得通行证的密码
	 * 
	 * @return
	 */
	public String getPassword() {
		// Returns the in-memory value, which login, updatePassword or shared login may have
		// replaced.
		return password;
	}

	/**
	 * Gson target for the anonymous registration response. Field names keep the capitalised JSON
	 * keys so they map directly, and reAnonymousLogin reads UserId from it.
	 */
	public static class AnonymousReturnInfo {

		private boolean IsSuccess;
		private String Message;
		private String StatusCode;
		private String UserId;

		/**
		 * 获取是否成功
		 */
		public boolean isIsSuccess() {
			return IsSuccess;
		}

		/**
		 * 设置是否成功
		 */
		public void setIsSuccess(boolean IsSuccess) {
			this.IsSuccess = IsSuccess;
		}

		/**
		 * 获取返回的提示信息
		 */
		public String getMessage() {
			return Message;
		}

		/**
		 * 设置提示信息
		 */
		public void setMessage(String Message) {
			this.Message = Message;
		}

		/**
		 * 获取返回的状态码
		 */
		public String getStatusCode() {
			return StatusCode;
		}

		/**
		 * 设置状态码
		 */
		public void setStatusCode(String StatusCode) {
			this.StatusCode = StatusCode;
		}

		/**
		 * 获取用户ID
		 */
		public String getUserId() {
			return UserId;
		}

		/**
		 * 设置用户ID
		 */
		public void setUserId(String UserId) {
			this.UserId = UserId;
		}
	}

	// 上次登录用户ID
	public String getLastUserId() {
		String orignStr = SharedPreferencesUtil.getInstance().getSession();
		// Returns "" when no session has been stored.
		if (orignStr == null || orignStr.equals("")) {
			return "";
		}
		ContextDTO.ReturnInfo reuturnInfo = GsonUtil.parseMessage(orignStr,
				ContextDTO.ReturnInfo.class);
		// The result is read from ContextDTO's static user id, not from the parsed object.
		reuturnInfo.getContextDTO();
		return ContextDTO.getUserId();
	}

	/**
	 * 合并用户登录
	 * @param dto 登录数据传输对象
	 * @param url 登录接口地址
	 * @return 合并登录结果
	 */
	public boolean expandedLogin(final Object dto ,final String url){
		
		boolean ok=false;
		// A null dto or an empty URL fails before any request is sent.
		if(dto==null){
			throw new JHException("no Appropriate argument");
		}
		if(url==null||url.equals("")){
			throw new JHException("no Available Url");
		}
		
		String result;
		try {
			JHHttpClient client = new JHHttpClient();
			// Retry count is set to 1 on this client, unlike the other login requests.
			client.setRetryTimes(1);
			client.setConnectTimeout(20000);
			client.setReadTimeout(30000);
			result = client.request(url, GsonUtil.format(dto));
		} catch (Exception e) {
			e.printStackTrace();
			// Any request exception becomes the generic failure text. This call and the toasts
			// below use the instance context, so that field must be set first.
			throw new JHException(context.getString(R.string.login_fail));
		} 

		ContextDTO.ReturnInfo returnInfo = GsonUtil.parseMessage(result, ContextDTO.ReturnInfo.class);
		if (!returnInfo.isIsSuccess())
			throw new JHException(returnInfo.getMessage());
		
		try {
			ContextDTO.setContext(result);
			saveUserLoginInfo();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new JHException(context.getString(R.string.login_fail));
		}
		
		// Unlike login, this path leaves the account and password fields untouched, so
		// updateLocalStorage writes the previous values.
		if (!ContextDTO.hasContextError()){
			updateUserSession(result);
		}
		
		String UserId = ILoginService.getIntance().getLoginUserId();
		// A non-empty user id counts as success, which shows a toast, sends a type-1 broadcast and
		// sets the stored login flag.
		if(!TextUtils.isEmpty(UserId)){
			Toast.makeText(context.getApplicationContext(), R.string.login_success, Toast.LENGTH_SHORT).show();
			ILoginService.getIntance().sendBroadCast(AppSystem.getInstance().getContext(),1);
			SharedPreferencesUtil.getInstance().saveLoginTag(true);
		}else{
			Toast.makeText(context.getApplicationContext(), R.string.login_fail, Toast.LENGTH_SHORT).show();
		}
		
		// 状态码203时返回false
		if(returnInfo.getStatusCode()==null||!returnInfo.getStatusCode().equals("203")){
			ok = true;	
		}
		
		return ok;
	}

	/**
	 * Wraps a LoginDTO under the field loginInfoDTO, so Gson serialises it nested under that key.
	 */
	class ReqLoginDto {
		private LoginDTO loginInfoDTO;

		public LoginDTO getLoginInfoDTO() {
			return loginInfoDTO;
		}

		public void setLoginInfoDTO(LoginDTO loginInfoDTO) {
			this.loginInfoDTO = loginInfoDTO;
		}
	}
}

/*
 * Application class that sets up login receivers, HTTP client defaults and push-message handling
 * when the process starts, and keeps listeners that screens register so they can react to incoming
 * messages. onCreate reads the layout style from assets and stores the singleton. It then calls
 * initMessageCenter on a separate thread, which registers a handler with MessageClient. That
 * handler parses each pushed message and branches on its app type: news arrival, column update, or
 * a disclosure reply that syncs disclosure records into a local database. Every message is also
 * saved to the news message database. Static helpers provide the shared user, a thread pool that
 * is rebuilt after shutdown, and the default news id and name, cached after the first non-empty
 * read.
 */
package com.jh.news.com.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.application.IUserInfo;
import com.jh.common.application.PublicApplication;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.common.messagecenter.DefaultMessageHandler;
import com.jh.common.messagecenter.JHMessage;
import com.jh.common.messagecenter.MesReceiveControlPre;
import com.jh.common.messagecenter.MessageClient;
import com.jh.common.messagecenter.MessagePacket;
import com.jh.common.messagecenter.notification.NotifyManager;
import com.jh.common.share.webservice.ShareAppIdServiceFromServer;
import com.jh.contact.ContactDetailActivity;
import com.jh.contact.model.db.ContactDetailHelper;
import com.jh.contact.util.DefaultSquareMsgObserver;
import com.jh.contact.util.MessageHandlerUtil;
import com.jh.contact.util.NotificationUtilAdviews;
import com.jh.contact.util.SquareMessageHandler;
import com.jh.exception.JHException;
import com.jh.market.activity.MarketMainActivity;
import com.jh.market.callback.PushMessageHandler;
import com.jh.net.JHHttpClient;
import com.jh.news.R;
import com.jh.news.com.message.AppMessage;
import com.jh.news.com.preferences.NewsPreferences;
import com.jh.news.com.receiver.LogoutReceiver;
import com.jh.news.disclose.activity.NewsDisclosedActivity;
import com.jh.news.disclose.controller.GetDiscloseInfoTask;
import com.jh.news.disclose.controller.IGetDisclosedInfoResult;
import com.jh.news.disclose.controller.QueryCallBack;
import com.jh.news.disclose.model.DisclosedInfoDTO;
import com.jh.news.disclose.model.IDisclosedArrive;
import com.jh.news.disclose.model.db.RevelationDBHelper;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.imageandtest.activity.AtlasContentActivity;
import com.jh.news.more.db.NewsMessageDBHelper;
import com.jh.news.news.activity.NewsContentActivity;
import com.jh.news.news.db.ColumnDBHelper;
import com.jh.news.news.model.INewsArrive;
import com.jh.news.news.model.INewsArriveForHomePaperActivityOnly;
import com.jh.news.news.model.IPartArrive;
import com.jh.news.news.model.NewsMessage;
import com.jh.news.start.activity.IFaceTheme;
import com.jh.news.start.activity.InitAcitivity;
import com.jh.news.usercenter.model.ReturnUserDTO;
import com.jh.news.usercenter.model.User;
import com.jh.news.usercenter.model.UserSettingHelper;
import com.jh.news.v4.HomePaperActivity;
import com.jh.news.v4.newui.HomeActivityGrid;
import com.jh.news.v4.newui.RedPointManagement;
import com.jh.paymentcomponent.manager.LoginBroadCastHandler;
import com.jh.util.GsonUtil;
import com.pelmedor.gold.message.GoldMessageHandler;
import com.pelmedor.gold.receive.ClearGoldNotifcationReceiver;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NewsApplication extends PublicApplication {
	/**
	 * Holds the "layoutType" value read from appId.xml in onCreate. "0" selects the
	 * HomePaperActivity paths; any other value, including null, turns on red-point tracking and
	 * the HomeActivityGrid home screen.
	 */
	private String uiStyle;
	/**
	 * Only one theme listener is kept: setfaceTheme replaces the previous one, and while it is
	 * null, notifyThemeChanged does nothing.
	 */
	private IFaceTheme faceTheme;
	/**
	 * Process-wide user, loaded lazily by getUser_2 and replaced through setUser. GetUserInfo
	 * writes it back after a query.
	 */
	private static User mUser;

	public void setfaceTheme(IFaceTheme faceTheme) {
		this.faceTheme = faceTheme;
	}

	public void notifyThemeChanged(int theme) {
		if (faceTheme != null) {
			faceTheme.faceChange(theme);
		}
	}

	/**
	 * Set to the running application in onCreate. getInstance only constructs a fallback when it
	 * is called before that.
	 */
	private static NewsApplication mInstance = null;
	private boolean mBKeyRight = true;
	/**
	 * Shared executor. It is null after shutdown(), and getmThreadPool recreates it on the next
	 * call.
	 */
	private static ExecutorService mThreadPool;

	private List<String> words;// 标签文字
	private INewsArriveForHomePaperActivityOnly mINewsArrive;
	private IPartArrive partArrive;
	private INewsArrive callback;

	public void setKeyRight(boolean key) {
		mBKeyRight = key;

	}

	/**
	 * The first call loads the user from preferences through getInstance's application context, so
	 * it must run after onCreate has set mInstance. Later calls return the same object until
	 * setUser swaps it.
	 */
	public static User getUser_2() {
		if (mUser == null) {
			mUser = User.getUserPreferences(NewsApplication.getInstance()
					.getApplicationContext());
		}
		return mUser;

	}

	public static void setUser(User u) {
		mUser = u;
	}

	/**
	 * A pool that shutdown() or onTerminate stopped is replaced with a new cached pool instead of
	 * being returned, so callers get an executor that accepted no stop request when it was handed
	 * out.
	 */
	public static ExecutorService getmThreadPool() {
		if (mThreadPool == null) {
			mThreadPool = Executors.newCachedThreadPool();
		} else if (mThreadPool.isShutdown() || mThreadPool.isTerminated()) {
			mThreadPool = Executors.newCachedThreadPool();
		}
		return mThreadPool;
	}

	public static boolean isThreadOk() {
		return (getmThreadPool().isShutdown() || getmThreadPool()
				.isTerminated()) ? false : true;
	}

	/**
	 * shutdownNow interrupts running tasks and drops queued ones. Clearing the reference makes the
	 * next getmThreadPool build a fresh pool.
	 */
	public static void shutdown() {
		if (mThreadPool != null) {
			try {
				mThreadPool.shutdownNow();
				mThreadPool = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only read and written through isExceptionLoad and setExceptionLoad; nothing in this class
	 * acts on it.
	 */
	private boolean exceptionLoad;

	/**
	 * 是否显示首页，用于在新闻右侧页，点击返回是，是否显示首页的判断
	 */
	private boolean showHomePaper;

	/**
	 * 显示首页
	 */
	public void showHome() {
		showHomePaper = true;
	}

	/**
	 * 取消显示首页
	 */
	public void cancelHome() {
		showHomePaper = false;
	}

	public List<String> getWords() {
		return words;
	}

	public void setWords(List<String> words) {
		this.words = words;
	}

	/**
	 * 爆料的显示名称，用于爆料回复通知的文字
	 */
	public static String baoliao = "爆料";

	/**
	 * Runs only while showHomePaper is false. NEW_TASK is needed because the start comes from the
	 * application context, not an activity. CLEAR_TOP brings an existing HomePaperActivity forward
	 * and finishes the activities above it.
	 */
	@Override
	public void notifyActivityCancel() {
		if (!showHomePaper) {
			Intent intent = new Intent();
			intent.setClass(this, HomePaperActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	@Override
	public void onCreate() {
		setAutoUpdate(false);
		super.onCreate();
		// Read before the background thread starts, so the message handler's style checks see the
		// value.
		uiStyle = AppSystem.getInstance().readXMLFromAssets("appId.xml",
				"layoutType");
		// 单例赋值
		mInstance = this;

		// Local broadcasts stay within this process. This receiver and the one registered below
		// both get every "com.jh.login.broadcast" intent.
		LogoutReceiver logoutReceiver = new LogoutReceiver(this);
		LocalBroadcastManager lbms = LocalBroadcastManager.getInstance(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jh.login.broadcast");
		lbms.registerReceiver(logoutReceiver, filter);

		AppSystem.getInstance().setContext(this);

		IntentFilter filtersyn = new IntentFilter();
		filtersyn.addAction("com.jh.login.broadcast");
		lbms.registerReceiver(new ClearGoldNotifcationReceiver(), filtersyn);

		System.out.println("newsapplication>>>>>>>>>>>>>>>>>>>>>>>>>>>><<<<<<<<<<<<oncreate");

		LoginBroadCastHandler.getInstance(this).registLoginBroadCast();
		
		// Message-center setup and the login user lookup run off the main thread, so onCreate does
		// not wait on them. messageHandler is assigned on this thread, which is why onTerminate
		// checks it for null.
		new Thread() {
			
			public void run() {
				// 注册信息
				initMessageCenter();
				ILoginService.getIntance().getLoginUserId();
			}

		}.start();
		ShareAppIdServiceFromServer.getShareAppId(this);
		// These settings are global to JHHttpClient: 2 retries, and 40000 ms for both the connect
		// and read timeouts.
		JHHttpClient.setGlobalRetryTimes(2);
		JHHttpClient.setGlobalConnectTimeout(40000);
		JHHttpClient.setGlobalReadTimeout(40000);
		
	}

	/**
	 * There are three outcomes. Not logged in: LoginActivity opens and the callback is never
	 * called. Logged in with a stored user id: the callback fires at once. Logged in with no id:
	 * User.queryData runs GetUserInfo, which reports only if the query filled the id. A null
	 * callback is tolerated on every path.
	 */
	@Override
	public void getUserInfo(IUserInfo callback) {
		boolean userLogin = ILoginService.getIntance().isUserLogin();
		if (userLogin) {
			User user = NewsApplication.getUser_2();
			String userId = user.getReturnUserDTO().getUserId();
			// A null or empty id means the stored user has no server data yet, so it is fetched
			// first.
			if (userId == null || userId.equals("")) {
				user.queryData(this, new GetUserInfo(callback));
			} else {
				ReturnUserDTO retUserDTO = user.getReturnUserDTO();
				if (callback != null) {
					callback.userInfo(retUserDTO.getUserId(),
							retUserDTO.getUserName(), retUserDTO.getPhoto());
				}
			}
		} else {
			// NEW_TASK is required when starting an activity from the application context.
			Intent toLogin = new Intent(this, LoginActivity.class);
			toLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(toLogin);
		}
	}

	@Override
	public void onTerminate() {
		// getmThreadPool is called here, so a pool is created just to be stopped if none exists
		// yet.
		getmThreadPool().shutdownNow();
		ColumnDBHelper.getInstance().shutdown();
		// messageHandler is still null if initMessageCenter has not reached its assignment or
		// failed before it.
		if (messageHandler != null) {
			MessageClient.getInstance().unregeditHandler(this, messageHandler);
		}

		MessageHandlerUtil.getInstance().unregisterHandler(this);
		PushMessageHandler.getInstance().unregisterPushMessage(this);
		SquareMessageHandler.getInstance(this).unregeditSquareMessage();
		SquareMessageHandler.getInstance(this).clearAllObserver();
		super.onTerminate();

	}

	/**
	 * If this is called before onCreate, it creates and caches a plain instance that the system
	 * never attached, and onCreate later overwrites that field with the real application.
	 */
	public static NewsApplication getInstance() {
		if (mInstance == null) {
			mInstance = new NewsApplication();
		}
		return mInstance;
	}

	public NewsApplication() {
	
	}

	/**
	 * Told the title of each disclosure message, but only while the process is in the foreground.
	 */
	private IDisclosedArrive disclosedCallback;

	public INewsArrive getCallback() {
		return callback;
	}

	public void setCallback(INewsArrive callback) {
		this.callback = callback;
	}

	/**
	 * Runnable passed to User.queryData. It re-reads the shared user, stores it back, and calls
	 * the callback only when the user id is non-empty, so a query that leaves the id empty
	 * produces no callback.
	 */
	private class GetUserInfo implements Runnable {

		private IUserInfo callback;

		public GetUserInfo(IUserInfo callback) {
			this.callback = callback;
		}

		@Override
		public void run() {
			User user = NewsApplication.getUser_2();
			NewsApplication.getInstance();
			NewsApplication.setUser(user);
			if (user.getReturnUserDTO().getUserId() != null
					&& !user.getReturnUserDTO().getUserId().equals("")) {
				ReturnUserDTO retUserDTO = user.getReturnUserDTO();
				if (callback != null) {
					callback.userInfo(retUserDTO.getUserId(),
							retUserDTO.getUserName(), retUserDTO.getPhoto());
				}
			}
		}
	}

	/**
	 * Kept so onTerminate can unregister the same handler instance from MessageClient.
	 */
	private DefaultMessageHandler messageHandler;

	/**
	 * The order matters: activity classes and the notification icon are set before any handler can
	 * post notifications, and MessageClient registration comes last, once every helper the handler
	 * uses exists. Everything is inside one try, so an exception at any step skips the remaining
	 * registrations and is only printed.
	 */
	private void initMessageCenter() {
		try {
			AppSystem.getInstance().setContext(this.getApplicationContext());
			// Sets the activity class these contact and notification utilities hold.
			ContactDetailActivity.marketMainActivity = MarketMainActivity.class;
			NotificationUtilAdviews.marketMainActivity = MarketMainActivity.class;

			PushMessageHandler.getInstance().registerPushMessage(this);
			ContactDetailHelper.getInstance(this).updateAllState();

			// 设置图标
			NotificationUtilAdviews.getInstance().setNotificationIcon(
					R.drawable.icon);
			MessageHandlerUtil.getInstance().registerHandler(this);
			SquareMessageHandler.getInstance(this).registerSquareMessage();
			DefaultSquareMsgObserver defaultSquareMsgObserver = new DefaultSquareMsgObserver();
			SquareMessageHandler.getInstance(this).addObserver(
					defaultSquareMsgObserver);
			// Captured once, so the anonymous handler reuses one helper for every message it
			// stores.
			final NewsMessageDBHelper newsMessageDBHelper = NewsMessageDBHelper
					.getInstance(NewsApplication.getInstance()
							.getApplicationContext());
			messageHandler = new DefaultMessageHandler() {

				@Override
				public void handleMessage(MessagePacket message) {
					// A null packet or a null message list is skipped entirely, and nothing is
					// stored.
					if (message != null && message.getMessages() != null) {
						// 金币功能
						GoldMessageHandler goldMessageHandler = new GoldMessageHandler();
						goldMessageHandler.handleMessage(message);

						// 新闻功能
						for (JHMessage mes : message.getMessages()) {
							try {
								AppMessage newNews = GsonUtil
										.parseMessage(mes.getContent(),
												AppMessage.class);
								if (newNews.getAppType() == 1) {
									// Non-"0" layouts forward the first-part and part ids to the
									// home-paper listener and record them for red-point display.
									if (!"0".equals(uiStyle)) {
										if (mINewsArrive != null) {
											mINewsArrive
													.hasNewsForHomePaperActivityOnly(
															newNews.getFirstPartId(),
															newNews.getPartId());
										}
										RedPointManagement.getInstance()
												.saveState(
														newNews.getFirstPartId(),
														newNews.getPartId());
									}
									// Marks that new news exists, whatever the push settings are.
									NewsPreferences.getInstance().setNew();
									boolean messageStatus = newNews.isIsShow();
									// 推送开关打开且当前在通知时间段内时才提示
									if (MesReceiveControlPre.getInstance(
											getApplicationContext())
											.isPushMessageEnable()
											&& MesReceiveControlPre.getInstance(
													getApplicationContext())
													.isInNotificationTime()) {
										// When isShow is false, no notification is posted, but the
										// hasNews callback below still fires, since it is outside
										// this check. Because that callback sits inside the
										// push-enabled and time-window check, listeners get no
										// arrival event while push is off or outside the window.
										if (messageStatus) {

											// getMessageNewsStatus is true only when both the
											// authority group and the gold group are null or
											// empty. For example, a gold group with one entry
											// gives false, so a generic notification is posted
											// instead of one that opens the article.
											boolean newsLimitStatus = getMessageNewsStatus(newNews);
											if (newsLimitStatus) {
												// 有权限，按新闻类型打开对应的内容页
												if (newNews.getNewsType() == 1) {
													Intent it = AtlasContentActivity
															.getIntent(
																	NewsApplication.this,
																	newNews.getBizId(),
																	newNews.getTitle(),
																	newNews.getPartId());
													String tickerText = getApplicationContext()
															.getString(
																	R.string.have_a_newst_news);
													NotifyManager
															.getManager()
															.notifyMessageToActivity(
																	tickerText,
																	R.drawable.icon,
																	newNews.getTitle(),
																	tickerText,
																	it,
																	17,
																	11232, null);
												} else {
													Intent it = NewsContentActivity
															.getIntent(
																	NewsApplication.this,
																	newNews.getBizId(),
																	newNews.getPartName(),
																	"fromNote",
																	newNews.getTitle(),
																	newNews.getPartId());
													String tickerText = getApplicationContext()
															.getString(
																	R.string.have_a_newst_news);
													NotifyManager
															.getManager()
															.notifyMessageToActivity(
																	tickerText,
																	R.drawable.icon,
																	newNews.getTitle(),
																	tickerText,
																	it,
																	18,
																	11232, null);
												}
											} else {
												// 没权限
												if (isRunningForeground(getApplicationContext())) {
													// 前台运行提示并打开主界面
													Intent in = new Intent();
													if (!"0".equals(uiStyle)) {
														in.setClass(
																getApplicationContext(),
																HomeActivityGrid.class);

													} else {
														in.setClass(
																getApplicationContext(),
																HomePaperActivity.class);

													}
													String tickerText = getApplicationContext()
															.getString(
																	R.string.have_a_newst_news);
													NotifyManager
															.getManager()
															.notifyMessageToActivity(
																	tickerText,
																	R.drawable.icon,
																	newNews.getTitle(),
																	tickerText,
																	in,
																	18,
																	11232, null);
												} else {
													// 没有运行提示并打开init界面
													Intent in = new Intent();

													in.setClass(
															getApplicationContext(),
															InitAcitivity.class);

													String tickerText = getApplicationContext()
															.getString(
																	R.string.have_a_newst_news);
													NotifyManager
															.getManager()
															.notifyMessageToActivity(
																	tickerText,
																	R.drawable.icon,
																	newNews.getTitle(),
																	tickerText,
																	in,
																	18,
																	11232, null);
												}
											}
										}
										// 通知新闻到达
										if (callback != null) {
											callback.hasNews(
													newNews.getFirstPartId(),
													newNews.getPartId());
										}
									}
								} else if (newNews.getAppType() == 2) {
									if (partArrive != null) {
										partArrive.hasPart(mes.getContent());
									}
								} else if (newNews.getAppType() == 3) {
									// Only the top task is requested. On newer platform versions,
									// getRunningTasks reports just the caller's own tasks.
									final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
									List<RunningTaskInfo> runningTaskInfos = activityManager
											.getRunningTasks(1);
									// An empty task list gives a null component, which is treated
									// as not being on the disclosure page, so the sync runs.
									ComponentName cn = runningTaskInfos.isEmpty() ? null
											: runningTaskInfos.get(0).topActivity;
									if (cn == null || !cn.getClassName().contains(
											"NewsDisclosedActivity")) {
										// 当前不在爆料页面，后台同步爆料数据
										RevelationDBHelper
												.getInstance()
												.getLastDisclose(
														ContextDTO
																.getCurrentUserId(),
														new QueryCallBack<DisclosedInfoDTO>() {
															@Override
															public void finish(
																	Object obj) {

																final DisclosedInfoDTO disclose = getData();
																if (disclose == null) {

																	ConcurrenceExcutor
																			.getInstance()
																			.appendTask(
																					new GetDiscloseInfoTask(
																							null,
																							20,
																							0,
																							new IGetDisclosedInfoResult() {
																								@Override
																								public void success(
																										List<DisclosedInfoDTO> items) {
																									UserSettingHelper
																											.setBgGetDiscloseSuccess(
																													mInstance,
																													true);
																									// Each fetched item is checked asynchronously. The
																									// final copy gives each callback its own item, and
																									// update-or-insert keeps a repeated fetch from
																									// adding duplicate rows.
																									for (DisclosedInfoDTO dto : items) {
																										final DisclosedInfoDTO info = dto;
																										RevelationDBHelper
																												.getInstance()
																												.contain(
																														info,
																														new QueryCallBack<Boolean>() {

																															@Override
																															public void finish(
																																	Object obj) {
																																Boolean contain = getData();
																																if (contain) {
																																	RevelationDBHelper
																																			.getInstance()
																																			.update(info);
																																} else {
																																	RevelationDBHelper
																																			.getInstance()
																																			.insert(info);
																																}

																															}

																														});

																									}
																								}

																								@Override
																								public void fail() {
																									UserSettingHelper
																											.setBgGetDiscloseSuccess(
																													mInstance,
																													false);
																								}
																							}));
																} else {
																	// Same merge as the null branch, but fetching starts
																	// from the newest stored record's create date.
																	ConcurrenceExcutor
																			.getInstance()
																			.appendTask(
																					new GetDiscloseInfoTask(
																							disclose.getCreateDate(),
																							20,
																							0,
																							new IGetDisclosedInfoResult() {
																								@Override
																								public void success(
																										List<DisclosedInfoDTO> items) {

																									UserSettingHelper
																											.setBgGetDiscloseSuccess(
																													mInstance,
																													true);
																									for (DisclosedInfoDTO dto : items) {
																										final DisclosedInfoDTO info = dto;
																										RevelationDBHelper
																												.getInstance()
																												.contain(
																														info,
																														new QueryCallBack<Boolean>() {

																															@Override
																															public void finish(
																																	Object obj) {
																																Boolean contain = getData();
																																if (contain) {
																																	RevelationDBHelper
																																			.getInstance()
																																			.update(info);
																																} else {
																																	RevelationDBHelper
																																			.getInstance()
																																			.insert(info);
																																}

																															}

																														});
																									}

																								}

																								@Override
																								public void fail() {
																									UserSettingHelper
																											.setBgGetDiscloseSuccess(
																													mInstance,
																													false);
																								}
																							}));
																}

															}

														});
									}
									// 爆料回复通知
									if (UserSettingHelper
											.isDiscloseMessageEnable(getApplicationContext())
											&& MesReceiveControlPre.getInstance(
													getApplicationContext())
													.isInNotificationTime()) {
										if (isRunningForeground(getApplicationContext()) == false) {
											// The ticker and the title are built the same way from
											// R.string.have, baoliao and R.string.reply_message,
											// so they always match.
											String tickerText = getApplicationContext()
													.getString(R.string.have)
													+ baoliao
													+ getApplicationContext()
															.getString(
																	R.string.reply_message);
											AppSystem.getInstance().getAPPName();
											String title = getApplicationContext()
													.getString(R.string.have)
													+ baoliao
													+ getApplicationContext()
															.getString(
																	R.string.reply_message);
											Intent in = new Intent(
													getApplicationContext(),
													NewsDisclosedActivity.class);
											NotifyManager
													.getManager()
													.notifyMessageToActivity(
															tickerText,
															R.drawable.icon,
															title,
															tickerText,
															in,
															275,
															11233,
															null);
										}
									}
									// 判断是否在前台运行
									UserSettingHelper
											.setHasNewDiscloseMessage(
													NewsApplication.this
															.getApplicationContext(),
													true);
									if (isRunningForeground(getApplicationContext())) {
										if (disclosedCallback != null) {
											disclosedCallback
													.hasNewDisclosed(newNews
															.getTitle());
										}
									}
								}

							} catch (JHException e) {
								e.printStackTrace();

							}

							// Every message is stored whatever its app type, including messages
							// that failed to parse. The preference is set to 1 after each insert.
							NewsMessage m = new NewsMessage(mes);

							// 将消息记录到数据库
							newsMessageDBHelper.insert(m);
							NewsMessageDBHelper.setUserPreferences(
									NewsApplication.getInstance(),
									1);
						}
					}
				}
			};

			// 注册推送消息处理器
			MessageClient.getInstance().regeditHandler(this, messageHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取消息中权限状态的方法
	 */
	protected boolean getMessageNewsStatus(AppMessage newNews) {

		// 判断权限
		return (newNews.getAuthorityGroupFromJson() == null || newNews
				.getAuthorityGroupFromJson().size() == 0)
				&& (newNews.getGoldGroupFromJson() == null || newNews
						.getGoldGroupFromJson().size() == 0);
	}

	/**
	 * 是否异常加载
	 */

	public boolean isExceptionLoad() {
		return exceptionLoad;
	}

	public void setExceptionLoad(boolean exceptionLoad) {
		this.exceptionLoad = exceptionLoad;
	}

	/**
	 * Reports whether the Wi-Fi radio is enabled, not whether a network is connected. The
	 * enabling, disabling and unknown states all count as no Wi-Fi.
	 */
	public boolean hasWifi() {
		WifiManager mWifiMng = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		switch (mWifiMng.getWifiState()) {
		case WifiManager.WIFI_STATE_ENABLED:
			return true;
		case WifiManager.WIFI_STATE_ENABLING:
		case WifiManager.WIFI_STATE_DISABLING:
		case WifiManager.WIFI_STATE_DISABLED:
		case WifiManager.WIFI_STATE_UNKNOWN:
			return false;
		default:
			return false;
		}
	}

	private static final String STRKEY = "";

	private static final int TYPE = 1;

	/**
	 * Filled only by a non-empty read. An empty result is not cached, so the next call tries the
	 * source again.
	 */
	private static String defaultNewsId;
	private static String defaultNewsName;

	/**
	 * 获取默认的新闻id
	 * 
	 * @return 如未配置默认的新闻id，则返回null
	 */
	public static String getDefaultNewsId() {
		// Example: with an empty cache, this reads "appId" from appId.xml. A non-empty value is
		// cached and returned; an empty one returns null and leaves the cache empty, so the file
		// is read again next time.
		if (TextUtils.isEmpty(defaultNewsId)) {
			String Id = AppSystem.getInstance().readXMLFromAssets("appId.xml",
					"appId");
			if (!TextUtils.isEmpty(Id)) {
				defaultNewsId = Id;
				return defaultNewsId;
			} else {
				return null;
			}
		}
		return defaultNewsId;
	}

	/**
	 * 获取默认的新闻报名字
	 */
	public static String getDefaultNewspaperName() {
		// Same caching as getDefaultNewsId, but the source is AppSystem's app name.
		if (TextUtils.isEmpty(defaultNewsName)) {
			String name = AppSystem.getInstance().getAPPName();
			if (!TextUtils.isEmpty(name)) {
				defaultNewsName = name;
				return defaultNewsName;
			} else {
				return null;
			}
		}
		return defaultNewsName;
	}

	/**
	 * 判断具体的新闻Id是否存在，如果存在返回true
	 */
	public static boolean existDefaultNewsId() {
		// This may trigger the asset read in getDefaultNewsId. It is true exactly when that method
		// returns a non-null id.
		return getDefaultNewsId() != null ? true : false;
	}

	/**
	 * 判断是否启动init
	 */
	public static boolean isInitActivityStart;

	/**
	 * Both the newsAddResult pair and the FristPart pair read and write this one field, so setting
	 * either replaces the other.
	 */
	private IAddResult newsAddResult;

	public INewsArriveForHomePaperActivityOnly getmINewsArrive() {
		return mINewsArrive;
	}

	public void setmINewsArrive(
			INewsArriveForHomePaperActivityOnly mINewsArrive) {
		this.mINewsArrive = mINewsArrive;
	}

	public IPartArrive getPartArrive() {
		return partArrive;
	}

	public void setPartArrive(IPartArrive partArrive) {
		this.partArrive = partArrive;
	}

	public IDisclosedArrive getDisclosedCallback() {
		return disclosedCallback;
	}

	public void setDisclosedCallback(IDisclosedArrive disclosedCallback) {
		this.disclosedCallback = disclosedCallback;
	}

	/**
	 * Looks for a process with foreground importance whose name equals the package name. A null
	 * process list returns false, and components running in a separately named process do not
	 * count.
	 */
	public boolean isRunningForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager
				.getRunningAppProcesses();
		if (processInfos == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& getPackageName().equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	public IAddResult getNewsAddResult() {
		return newsAddResult;
	}

	public void setNewsAddResult(IAddResult newsAddResult) {
		this.newsAddResult = newsAddResult;
	}

	/**
	 * Returns the same field as getNewsAddResult.
	 */
	public IAddResult getFristPartNewsAddResult() {
		return newsAddResult;
	}

	public void setFristPartNewsAddResult(IAddResult newsAddResult) {
		this.newsAddResult = newsAddResult;
	}

}

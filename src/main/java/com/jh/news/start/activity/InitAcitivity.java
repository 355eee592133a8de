/*
 * Runs the app's launch screen: it sets up notification and message defaults, then starts
 * background tasks that fetch user groups, first-level categories, app icon, background and start
 * image. It also shows an advertisement with a countdown before opening the home screen. Tasks go
 * through one ConcurrenceExcutor, and their callbacks store results in SharedPreferences and
 * forward them to NewsApplication. A Handler posts REFRESH_AD_TIME each second, driving
 * switchTurnTime and eventually startMain. The start image downloaded on this launch is only used
 * as the window background on the next launch, by setStartPagerImg.
 */
package com.jh.news.start.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jh.advertisement.animation.AdvertisetiseAnimationFactory;
import com.jh.advertisement.bean.AdvertiseResponseDTO;
import com.jh.advertisement.manager.AdsFisrtPageCallBackManager;
import com.jh.advertisement.manager.IAdsFisrtPageCallBack;
import com.jh.advertisement.util.AdvertisementUtils;
import com.jh.advertisement.view.AdsViewForIndieApp;
import com.jh.advertisement.view.AdvertisementView;
import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.app.util.ImageFactory;
import com.jh.common.about.activity.FeedBackActivityNew;
import com.jh.common.about.service.AppPackFaceStartImgDTO;
import com.jh.common.about.service.GetFaceTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.app.application.ApprovalAddress;
import com.jh.common.app.util.CommonUtils;
import com.jh.common.application.PublicApplication;
import com.jh.common.appmanager.AppManager;
import com.jh.common.appmanager.BaseRootActivity;
import com.jh.common.cache.FileCache;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.DownloadService;
import com.jh.common.hardware.HardwareInfo;
import com.jh.common.login.ILoginService;
import com.jh.common.messagecenter.MesReceiveControlPre;
import com.jh.common.messagecenter.notification.NotifyManager;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.contact.util.NotificationUtilAdviews;
import com.jh.exception.JHException;
import com.jh.net.NetStatus;
import com.jh.news.R;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.disclose.model.db.RevelationDBHelper;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.imageandtest.bean.SideiItemDto;
import com.jh.news.imageandtest.db.OneLevelColumnHelper;
import com.jh.news.limit.callback.IGetUserGroupDataCallback;
import com.jh.news.limit.dto.ReturnAppGroupDTO;
import com.jh.news.limit.task.GetUserGroupDataTask;
import com.jh.news.praise.controller.GetAppBackground;
import com.jh.news.praise.controller.GetAppIcon;
import com.jh.news.praise.controller.GetFirstInPageContentTask;
import com.jh.news.praise.controller.GetFirstLevelPartTask;
import com.jh.news.usercenter.model.UserSettingHelper;
import com.jh.news.v4.HomePaperActivity;
import com.jh.news.v4.HttpRequestUtil;
import com.jh.news.v4.PartListDBHelper;
import com.jh.news.v4.PartListDTO;
import com.jh.news.v4.newui.HomeActivityGrid;
import com.jh.news.v4.newui.HomeActivityList;

import java.io.File;
import java.util.List;

public class InitAcitivity extends BaseRootActivity {
	private ImageView imgAdCount;
	private AdsViewForIndieApp advertiseView;
	/**
	 * Digit shown on the countdown image; drawn through the drawable level and lowered once per
	 * tick, never below 0.
	 */
	private int time = 3;
	/**
	 * Set in onDestroy so the ticking handler and ad callbacks stop touching views after the
	 * activity is gone.
	 */
	private boolean hasFinish = false;
	private FileCache fileCache;
	private SharedPreferences sp;
	private Animation animation;
	private int duration = 100;
	private boolean LocalTimeOut = false;
	private AdvertiseResponseDTO advertisebean;
	/**
	 * True after the ad is tapped; it keeps the timer from opening the home screen until onResume
	 * clears it again.
	 */
	private boolean interuptClick = false;
	public static final int REFRESH_AD_TIME = 0x111;
	/**
	 * Ticks left before the home screen opens. With delayTime 6 and time 3, the countdown image
	 * stays hidden for the first ticks and then shows 3, 2, 1 and 0.
	 */
	private int delayTime = 6;
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Each tick runs switchTurnTime first, then either leaves for the home screen or
			// re-posts itself one second later. From onResume the ticks go 6, 5, 4 (hidden), 3, 2,
			// 1, 0 (shown), so startMain runs about seven seconds after resume.
			switch (msg.what) {
			case REFRESH_AD_TIME:
				if (hasFinish) {
					break;
				}
				switchTurnTime();
				if (delayTime == 0 && !interuptClick) {// 广告关闭
					startMain();
				} else {
					// While the ad is tapped, delayTime stays at 0 and the loop keeps re-posting
					// without leaving. The next onResume clears interuptClick, and the tick after
					// that opens the home screen.
					if(delayTime>0){					
						delayTime--;
					}
					handler.sendEmptyMessageDelayed(REFRESH_AD_TIME,	1000);
				}
				
				break;
			default:
				break;
			}
		};
	};

	private ConcurrenceExcutor concurrenceExcutor;

	@Override
	protected void onDestroy() {
		// Checked by handleMessage and the ad callbacks, which can still fire after destruction.
		hasFinish = true;
		super.onDestroy();
	}
	private String uiStyle;

	/**
	 * Everything that reads uiStyle, including startMain and the background-task check, depends on
	 * it being read here first. The category task is started either after the user-group task
	 * reports back (logged in) or right away with accessType 0.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			//判断UiStyle
			uiStyle = AppSystem.getInstance().readXMLFromAssets("appId.xml","layoutType");
			
			((PublicApplication) getApplication()).setRootActivity(this);
			 AppManager.getInstance();
			AppManager.setRootActivity(this);

			AdvertiseSetting.getInstance(this).setHomePaper(this.getClass().getName());
			concurrenceExcutor = new ConcurrenceExcutor(1);
			
			MesReceiveControlPre.getInstance(this).setFeedbackMessageEnable(true);
			UserSettingHelper.setDiscloseMessageEnable(this,true);
			MesReceiveControlPre.getInstance(this).setPushMessageEnable(true);
			setDefaultNotifyState();
		
		if (ILoginService.getIntance().isUserLogin()) {// 已登陆
			GetUserGroupDataTask task = new GetUserGroupDataTask();
			task.setCallback(new IGetUserGroupDataCallback() {

				@Override
				public void arrangeUserGroupData(List<ReturnAppGroupDTO> list) {
					// 登录 获取用户组信息成功后，获取一级分类
					getFirstLevelPartTask(1, list);
				}
			});
			concurrenceExcutor.addTask(task);

		} else {
			getFirstLevelPartTask(0, null);
		}
		// The background task runs for every style except "0", including a null style.
		if (!"0".equals(uiStyle)) {
			// 设置背景图片
			boolean isJudge = ApprovalAddress.getInstance().isApprovalFlag();
			GetAppBackground getbackgroundTask = new GetAppBackground(
					InitAcitivity.this, isJudge, new IAddResult() {
						@Override
						public void success(Object obj) {
							String appbg = String.valueOf(obj);
							if (!TextUtils.isEmpty(appbg)) {
								SharedPreferences sp = getSharedPreferences(
										"shareappicon", Context.MODE_PRIVATE);
								SharedPreferences.Editor et = sp.edit();
								// Stored under "shareappbg9" in the same "shareappicon" file that
								// holds the icon URL. Empty results are not saved, so an older
								// value survives.
								et.putString("shareappbg9", appbg);
								et.commit();

							}

						}

						@Override
						public void fail(Object obj) {

						}
					});
			concurrenceExcutor.addTask(getbackgroundTask);
		}

		
		GetAppIcon icontask = new GetAppIcon(InitAcitivity.this,new IAddResult() {
			
			@Override
			public void success(Object obj) {
				
				String iconUrl = String.valueOf(obj);
				if(!TextUtils.isEmpty(iconUrl)){
					SharedPreferences sp = getSharedPreferences("shareappicon",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor et = sp.edit();
					et.putString("shareappicon", iconUrl);
					et.commit();
					
				}
				
				
			}
			
			@Override
			public void fail(Object obj) {
				
			}
		});
		
		concurrenceExcutor.addTask(icontask);
		
		((NewsApplication) getApplication())
				.setfaceTheme(new IFaceTheme() {
					@Override
					public void faceChange(int i) {
						CommonUtils.setThemeIndex(i);
					}
				});
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Uses a start image saved by an earlier launch, or the bundled loading drawable when
		// there is none.
		setStartPagerImg();

		RevelationDBHelper.getInstance().stopAndUpdate();
		
		setContentView(R.layout.activity_init);
		imgAdCount = (ImageView) findViewById(R.id.imgAdCount);
		advertiseView = (AdsViewForIndieApp) findViewById(R.id.advertiseview);

		advertiseView.startLoadAdvertise(0);// 加载广告
		// When the ad becomes visible, the start-page layout slides in from the right screen edge
		// over duration ms. Only after the animation ends is the ad browsed, and neither step runs
		// once the activity is finishing.
		advertiseView.setAdvertiseShow(new AdvertisementView.AdvertiseShow() {// 监听广告显示状态

					@Override
					public void advertiseShowing(AdvertisementView obj, int type) {
						
						
						if(!hasFinish)
						{
						
									int windowWidth = AdvertisementUtils
									.getScreenWidth(InitAcitivity.this);
							RelativeLayout startpager_ll = (RelativeLayout) findViewById(R.id.startpager_ll);
							startpager_ll.setVisibility(View.VISIBLE);
							animation = AdvertisetiseAnimationFactory
									.createTranslateAnimation(duration,
											0,
											windowWidth, 0.0F, 0.0F, 0.0F);

							startpager_ll.startAnimation(animation);
							animation.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation arg0) {
								}

								@Override
								public void onAnimationRepeat(Animation arg0) {
								}

								@Override
								public void onAnimationEnd(Animation arg0) {
									if(!hasFinish)
									{
										advertiseView.browseAdvertise(0);// 显示广告
										
									}
									
								}
							});
							
						
			
						}
					}
				}, 0);
		// A tap both opens the ad and sets interuptClick, so the countdown cannot replace the ad's
		// target with the home screen.
		advertiseView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				advertiseView.clickAdvertise(0);
				interuptClick = true;
			}
		});
		fileCache = FileCache.getInstance(this);

		getAppPackFaceStartImg();
		
		// Loads a bundled asset page into a WebView with JavaScript enabled; the view is not added
		// to the layout.
		WebView wView = new WebView(this);
		WebSettings wSet = wView.getSettings();
		wSet.setJavaScriptEnabled(true);
		wView.loadUrl("file:///android_asset/test.html");
	}

	/**
	 * 获取一级分类
	 * 
	 * @param accessType
	 *            0:未登录 1：登陆;
	 * @param groups
	 *            用户组的集合
	 */
	private void getFirstLevelPartTask(int accessType,
			List<ReturnAppGroupDTO> groups) {
		// All four progress flags are reset to false before the task runs. The "finish_" flags
		// then record that a step ended and the "is...Success" flags record that it succeeded, for
		// code reading "startinitactivity".
		SharedPreferences appTagSp = getSharedPreferences("startinitactivity",
				MODE_PRIVATE);
		SharedPreferences.Editor appTagEditor = appTagSp.edit();
		appTagEditor.putBoolean("isFirstPartsSuccess", false);
		appTagEditor.putBoolean("isSecondPartsSuccess", false);
		appTagEditor.putBoolean("finish_firstParts", false);
		appTagEditor.putBoolean("finish_secondParts", false);
		appTagEditor.commit();
		GetFirstLevelPartTask task = new GetFirstLevelPartTask(this,accessType, groups, new IAddResult() {
			// Callback for the first-level category list. It saves the list, notifies the
			// application's first-part callback and preloads content for the first category. The
			// first-part flags are committed even when the list is null or empty.
			List<SideiItemDto> firstPartList = null;
			OneLevelColumnHelper oneColumnHelper = OneLevelColumnHelper
					.getInstance();

			@SuppressWarnings("unchecked")
			@Override
			public void success(Object obj) {
				firstPartList = (List<SideiItemDto>) obj;
				if (firstPartList != null && !firstPartList.isEmpty()) {
					oneColumnHelper.inserts(firstPartList);
					SideiItemDto sideiItemDto = firstPartList.get(0);
				
					IAddResult fristPartAddResult=NewsApplication.getInstance().getFristPartNewsAddResult();
					if (fristPartAddResult!=null) {
						fristPartAddResult.success(obj);
					}
					
					// 第一次进入应用，一级分类会自动默认选择第一个设置选中,默认选择第一个要把这个分类内容查出加载
					if (sideiItemDto.getOrderStatus()==0) {// 本地栏目			
						final String oneLevelId = sideiItemDto.getPartId();
						excuteTask(new GetFirstInPageContentTask(
								InitAcitivity.this, oneLevelId,0, new IAddResult() {

									@Override
									public void success(Object obj) {
										PartListDTO partListDTO=(PartListDTO) obj;
										appTagEditor.putBoolean(
												"isSecondPartsSuccess", true);
										appTagEditor.putBoolean(
												"finish_secondParts", true);
										appTagEditor.commit();
										// If the returned paper id is null, empty or equal to the
										// fixed id in this condition, the category's part id is
										// stored as the paper id before the list is saved.
										if (partListDTO != null&& (partListDTO.getPaperId() == null||partListDTO.getPaperId().equalsIgnoreCase("")||partListDTO.getPaperId().equalsIgnoreCase("00000000-0000-0000-0000-000000000000"))){
											partListDTO.setPaperId(oneLevelId);
										}										

										PartListDBHelper.getInstance().insertPartList(partListDTO);
										IAddResult secondAddResult=getNewsApplicationNewsRresult();
										if (secondAddResult!=null) {
											secondAddResult.success(obj);
										}	
									}

									// A failed second request marks the step finished but not
									// successful, and passes "second error" to the application's
									// news callback if one is set.
									@Override
									public void fail(Object obj) {
										appTagEditor.putBoolean(
												"finish_secondParts", true);
										appTagEditor.commit();
										IAddResult secondAddResult=	getNewsApplicationNewsRresult();
										if (secondAddResult!=null) {
											secondAddResult.fail("second error");
										}	
									}
								}));
					
					} else if (sideiItemDto.getOrderStatus()==2||sideiItemDto.getOrderStatus()==3) {// 第三方分类
						
						excuteTask(new GetFirstInPageContentTask(
								InitAcitivity.this, sideiItemDto.getPartId(),sideiItemDto.getOrderStatus(),
								new IAddResult() {
									
									@Override
									public void success(Object obj) {
										PartListDTO partListDTO=(PartListDTO) obj;
										appTagEditor.putBoolean(
												"isSecondPartsSuccess", true);
										appTagEditor.putBoolean(
												"finish_secondParts", true);
										appTagEditor.commit();
										IAddResult secondAddResult=	getNewsApplicationNewsRresult();
										// Unlike the status-0 branch, the paper id is saved as
										// returned, with no fallback to the part id.
										PartListDBHelper.getInstance().insertPartList(partListDTO);	
										if (secondAddResult!=null) {
											secondAddResult.success(obj);
										}	
									}
									
									@Override
									public void fail(Object obj) {
										appTagEditor.putBoolean(
												"finish_secondParts", true);
										appTagEditor.commit();
										IAddResult secondAddResult=	getNewsApplicationNewsRresult();
										if (secondAddResult!=null) {
											secondAddResult.fail("second error");
										}	
									}
								}));
						
							
					}
				}
				
				// These run right after the second request is queued, so the first-part flags can
				// be committed before the second-part flags.
				appTagEditor.putBoolean("isFirstPartsSuccess", true);
				appTagEditor.putBoolean("finish_firstParts", true);
				appTagEditor.commit();
			}

			@Override
			public void fail(Object obj) {
				appTagEditor.putBoolean("finish_firstParts", true);
				appTagEditor.commit();
				IAddResult fristPartAddResult=NewsApplication.getInstance().getFristPartNewsAddResult();
				if (fristPartAddResult!=null) {
					fristPartAddResult.fail(obj);
				}
			}
		});
		// Queued with addTaskFirst, while the other tasks in onCreate use addTask.
		concurrenceExcutor.addTaskFirst(task);
	}

	private void startMain() {

		Intent intent = new Intent();
		// A "2" style opens the list home and "1" opens the grid home; any other value, null
		// included, opens the paper home. The launch screen then closes so back does not return to
		// it.
		if ("2".equals(uiStyle)) {
			intent.setClass(InitAcitivity.this, HomeActivityList.class);
		} else if ("1".equals(uiStyle)) {
			intent.setClass(InitAcitivity.this, HomeActivityGrid.class);
		} else {
			intent.setClass(InitAcitivity.this, HomePaperActivity.class);
		}
		startActivity(intent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Ads loaded for the first page are handed to the ad view on each resume. The bean is also
		// kept in advertisebean.
		AdsFisrtPageCallBackManager.getInstance().setCurrentActivity(
				new IAdsFisrtPageCallBack() {
					@Override
					public void loadAdsSuccess(
							AdvertiseResponseDTO advertisebean, String loadurl) {
						InitAcitivity.this.advertisebean = advertisebean;
						advertiseView.FillDataByFirstPage(advertisebean,
								loadurl);
					}

					@Override
					public void loadAdsFailed(String errMsg) {

					}

				});
		switchTurnTime();
		// Pending ticks are removed before one new tick is posted, so repeated resumes never run
		// two countdown loops at once.
		handler.removeMessages(REFRESH_AD_TIME);
		handler.sendEmptyMessageDelayed(REFRESH_AD_TIME, 1000);
		interuptClick = false;
		
	}

	/**
	 * The countdown image is shown only once delayTime has dropped to time or below. Each visible
	 * tick draws the current time as the drawable level and then lowers time.
	 */
	private void switchTurnTime() {
		if (delayTime <= time) {
			imgAdCount.setVisibility(View.VISIBLE);
			imgAdCount.getDrawable().setLevel(time);
			if(time > 0){
				time--;
			}
		} else {
			imgAdCount.setVisibility(View.GONE);

		}
	}

	/**
	 * Result of the stop check in CheckAppIsStop: Enable or Stop. Verification is left unset until
	 * that check finishes.
	 */
	enum AppStateEnum {
		Stop, Enable,
		Verification
	}

	private AppStateEnum appStateEnum;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		

	}
	


	private void getAppPackFaceStartImg() {
		if (NetStatus.hasNet(this)) {
			this.excuteTask(new GetStartFaceTask());
		}
	}

	private void loadAppPackFaceStartImg(String imageUrl) {
		loadAppPackFaceStartImg(imageUrl, imageUrl);
	}

	/**
	 * Downloads url into the image cache only when a network is available. When url differs from
	 * oldImageUrl, a successful non-empty download stores url as the start image and deletes the
	 * file for a non-empty oldImageUrl. Passing the same URL twice only refreshes the file.
	 */
	protected void loadAppPackFaceStartImg(final String url, final String oldImageUrl) {
		if (NetStatus.hasNet(this)) {
			String saveLocation = fileCache.getLocalFileAbsoluteName(url,FileCache.FileEnum.IMAGE);
			DownloadService.getInstance().executeDownloadTask(url, saveLocation, new DownloadListener() {
				
				@Override
				public void setDownAllSize(float msg) {
				}
				
				@Override
				public void setDownloadedSize(float rate) {
				}
				
				@Override
				public void success(String srcUrl, String saveLocation) {
					File newImage = new File(saveLocation);
					if (newImage != null&& newImage.exists() && newImage.length() > 0) {
						if (!url.equals(oldImageUrl)) {
							// sp is the "FACEIMGURL" preferences assigned in
							// GetStartFaceTask.success before this download is started.
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("appPackFaceStartImgUrl", url);
							editor.commit();
							/*设置成功后删除上一张图片*/
							if(!oldImageUrl.equals("")){
								File oldImage = new File(fileCache.getLocalFileAbsoluteName(oldImageUrl,FileCache.FileEnum.IMAGE));
								if(oldImage != null){
									oldImage.delete();
								}
							}
						}
					}					
				}

				@Override
				public void failed(String srcUrl, Exception e) {	
				}
			});			
		}
	}

	/**
	 * A true result from the stop check means Enable and false means Stop. An exception sets
	 * Enable and is rethrown as JHException. Either outcome then goes to Verification.
	 */
	class CheckAppIsStop extends BaseTask {
		@Override
		public void doTask() throws JHException {
				try {

				boolean pand = HttpRequestUtil.CheckAppIsStop(AppSystem
						.getInstance().getAppId());
				if (pand) {
					appStateEnum = AppStateEnum.Enable;
				} else {
					appStateEnum = AppStateEnum.Stop;
				}

			} catch (Exception e) {
				appStateEnum = AppStateEnum.Enable;
				throw new JHException(e);
			}
		}

		@Override
		public void success() {
			super.success();
			Verification();
		}

		@Override
		public void fail(JHException e) {
			super.fail(e);
			Verification();
		}
	}

	/**
	 * Acts only when LocalTimeOut is true: Enable opens the home screen, Stop shows the stop
	 * message and closes. An unset state does nothing.
	 */
	private void Verification() {
		if (LocalTimeOut) {
			if (appStateEnum == AppStateEnum.Enable) {
				startMain();
			} else if (appStateEnum == AppStateEnum.Stop) {
				showToast(R.string.appstop);
				finish();
			}
		}
	}
	/** 获取启动页图片 返回实体类 **/
	class GetStartFaceTask extends GetFaceTask {

		/**
		 * The theme is applied before the URL check, so the face style is updated even when no
		 * start image URL comes back.
		 */
		@Override
		public void success(AppPackFaceStartImgDTO response_result) {
			
			//设置主题
			short faceStyle = response_result.getFaceStyle();
			NewsApplication inkApplication = (NewsApplication) getApplication();
			inkApplication.notifyThemeChanged(faceStyle);
			
			String newStartPageUrl = response_result.getStartPageUrl();
			
			setFaceStyle(faceStyle);
			// A null, empty or literal "null" URL leaves the saved start image unchanged.
			if (newStartPageUrl == null || newStartPageUrl.length() <= 0|| newStartPageUrl.equals("null")) {
				return;
			}
			sp = getSharedPreferences("FACEIMGURL", Context.MODE_PRIVATE);
			String oldImageUrl = sp.getString("appPackFaceStartImgUrl", "");
			// For the same URL, the image is downloaded again only if its cached file is missing
			// or empty. A new URL is downloaded and replaces the old one once the download
			// succeeds.
			if (oldImageUrl.equals(newStartPageUrl)) {	
				String saveLocation = fileCache.getLocalFileAbsoluteName(oldImageUrl,FileCache.FileEnum.IMAGE);
				File oldImage = new File(saveLocation);	
				if (oldImage == null || !oldImage.exists() || oldImage.length() <= 0) {
					loadAppPackFaceStartImg(newStartPageUrl);
				}
			} else {
				loadAppPackFaceStartImg(newStartPageUrl, oldImageUrl);
			}
		}
	}

	protected void setFaceStyle(short faceStyle) {
		// Only styles 1 through 4 are saved as the theme index; other values are ignored.
		if(faceStyle >= 1 && faceStyle <= 4){
			CommonUtils.saveThemeIndex(this, faceStyle);
		}
	}

	private void setStartPagerImg() {

		boolean hasImage = false;
		SharedPreferences sp = getSharedPreferences("FACEIMGURL", Context.MODE_PRIVATE);
		String ImageUrl = sp.getString("appPackFaceStartImgUrl", "");
		
		if (!ImageUrl.equals("")) {
			HardwareInfo hardwareInfo = new HardwareInfo(this);
			String saveLocation = FileCache.getInstance(this).getLocalFileAbsoluteName(ImageUrl,FileCache.FileEnum.IMAGE);
			File Image = new File(saveLocation);
			// A file that is missing or empty, or a bitmap that fails to decode, falls back to the
			// bundled loading drawable below. The bitmap is decoded against the screen width and
			// height.
			if (Image != null && Image.exists() && Image.length() > 0) {
				Bitmap bitmap = ImageFactory.getFileBitmapNoException(
						saveLocation, hardwareInfo.getScreenWidth(),hardwareInfo.getScreenHeight(), this);
				if(bitmap != null){
					BitmapDrawable drawable = new BitmapDrawable(bitmap);
					getWindow().setBackgroundDrawable(drawable);
					hasImage = true;
				}
			}
		}
		if (!hasImage) {
			getWindow().setBackgroundDrawableResource(R.drawable.activity_loading_first);
		}
	}

	@Override
	public void finish() {
		super.finish();
	}
	private IAddResult getNewsApplicationNewsRresult() {
		return NewsApplication.getInstance().getNewsAddResult();
		
	}
	/**
	 * Reads the saved notification switches from "notifiOnOff"; each defaults to on when unset.
	 * Vibration is turned off on every launch regardless of saved settings.
	 */
	private void setDefaultNotifyState() {
		SharedPreferences mPreferences = getSharedPreferences("notifiOnOff", MODE_PRIVATE);
		NotificationUtilAdviews.getInstance().setNotificationSound(mPreferences.getBoolean("contactKey", true));
		NotificationUtilAdviews.getInstance().setNotificationVibrate(false);
		FeedBackActivityNew.soundAndLED =mPreferences.getBoolean("feedbackKey", true);
		NotifyManager.getManager().setSoundAndLED(mPreferences.getBoolean("pushKey", true));
	}
}

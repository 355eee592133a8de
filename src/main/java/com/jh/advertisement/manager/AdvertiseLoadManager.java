/*
 * Runs ad fetches and ad report submissions as background tasks and routes their results to
 * callers. loadAdvertiseInfos hands the list straight to an IAdvertiseLoadResult. loadAdvertise
 * dispatches by product type to the first-page or content-page callback managers, and fetches the
 * first ad's image through loadAdvertiseImage when it is not cached. sumbitAdvertise reports the
 * browse or click entries built by AdvertiseOperateManager and relays the gold count and success
 * flags. Each public entry point checks the network first and only logs when offline.
 */
package com.jh.advertisement.manager;

import android.content.Context;

import com.jh.advertisement.bean.AdsSubmitRequest;
import com.jh.advertisement.bean.AdsSubmitRequestDTO;
import com.jh.advertisement.bean.AdsSubmitResponseDTO;
import com.jh.advertisement.bean.AdvertiseRequest;
import com.jh.advertisement.bean.AdvertiseRequestDTO;
import com.jh.advertisement.bean.AdvertiseRequestDTONew;
import com.jh.advertisement.bean.AdvertiseRequestNew;
import com.jh.advertisement.bean.AdvertiseResponseDTO;
import com.jh.advertisement.util.AdvertisementUtils;
import com.jh.advertisement.view.GoldToast;
import com.jh.advertisement.webservice.AdvertisementImpl;
import com.jh.app.util.BaseExcutor;
import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.cache.FileCache;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.DownloadService;
import com.jh.common.login.ILoginService;
import com.jh.exception.JHException;
import com.jh.net.NetStatus;
import com.jh.util.LogUtil;

import java.io.File;
import java.util.List;

public class AdvertiseLoadManager {

	/**
	 * Fetches adsNum ads of the given product type with the newer request DTO and passes the raw
	 * list to loadResult with no type dispatch. It is submitted through
	 * ConcurrenceExcutor.executeTaskIfNotExist rather than a fresh BaseExcutor.
	 */
	public static void loadAdvertiseInfos(final Context context, int typed,int adsNum,final IAdvertiseLoadResult loadResult) {
		if (NetStatus.hasNet(context)) {
			BaseTask loadAdsInfosNewTask = new BaseTask() {
				// doTask writes this field on the worker and success reads it later, so the two
				// callbacks share the result through it.
				List<AdvertiseResponseDTO> result;

				@Override
				public void doTask() throws JHException {
					AdvertisementImpl service = new AdvertisementImpl();
					AdvertiseRequestNew request = new AdvertiseRequestNew();
					AdvertiseRequestDTONew advertisementDTO = new AdvertiseRequestDTONew();
					advertisementDTO.setAppId(AppSystem.getInstance().getAppId());
					advertisementDTO.setUserId(ContextDTO.getUserId());
					advertisementDTO.setProductType(typed);
					// The anonymous flag is the inverse of the login state: true when no user is
					// logged in.
					advertisementDTO.setIsAnon(!ILoginService.getIntance().isUserLogin());
					advertisementDTO.setADNum(adsNum);
					request.setDto(advertisementDTO);
					result = service.getLoadingAdvertisement(request);
				}

				@Override
				public void success() {
					super.success();
					if (loadResult != null)
						loadResult.success(result);
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					if (loadResult != null)
						loadResult.faild(errorMessage);
				}
				
			};
			ConcurrenceExcutor.getInstance().executeTaskIfNotExist(loadAdsInfosNewTask);
		} else {
			// When offline the call is only logged, and loadResult receives neither success nor
			// faild.
			LogUtil.newInstance(context).error("AdvertiseLoadManager", "没有网络，无法加载广告");
		}
	}

	public static void loadAdvertise(Context context, int typed) {
		// Position -1 reaches the content-page listener as the index when the caller has none.
		loadAdvertise(context, typed, -1);
	}
	
	/**
	 * position is used only for type 2, where it is forwarded as the index alongside the list.
	 */
	public static void loadAdvertise(final Context context, final int typed,final int position) {
		if (NetStatus.hasNet(context)) {
			BaseTask loadAdvertiseInfosTask = new BaseTask() {
				List<AdvertiseResponseDTO> result;

				@Override
				public void doTask() throws JHException {
					AdvertisementImpl service = new AdvertisementImpl();
					AdvertiseRequest request = new AdvertiseRequest();
					AdvertiseRequestDTO advertisementDTO = new AdvertiseRequestDTO();
					advertisementDTO.setAppId(AppSystem.getInstance().getAppId());
					advertisementDTO.setUserId(ContextDTO.getUserId());
					advertisementDTO.setProductType(typed);
					advertisementDTO.setIsAnon(!ILoginService.getIntance().isUserLogin());
					request.setDto(advertisementDTO);
					result = service.getLoadingAdvertisement(request);
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
				}

				@Override
				public void success() {
					super.success();

					// A null or empty list counts as a failure, so listeners are told even though
					// the request itself completed.
					if (result != null && result.size() != 0) {
						switch (typed) {
						// For type 0 the first page shows only the first ad, and its image must be
						// on disk before the listener is notified.
						case 0:
							AdvertiseResponseDTO advertiseBean = result.get(0);
							LogUtil.newInstance(context).error("advertiseBean", "ImageUrl=" + advertiseBean.getImageUrl());
							LogUtil.newInstance(context).error("advertiseBean", "ADId=" + advertiseBean.getADId());
							LogUtil.newInstance(context).error("advertiseBean", "content=" + advertiseBean.getContent());
							LogUtil.newInstance(context).error("advertiseBean", "Url=" + advertiseBean.getURL());
							String imageUrl = advertiseBean.getImageUrl();
							// Rejects null, empty and the literal string "null". For such an ad
							// neither success nor failure reaches the first-page listener.
							if(imageUrl!=null && imageUrl.length()>0&& !imageUrl.equals("null")){
								FileCache fileCache = new FileCache();
								// The path derived from the URL serves both as the cache check and
								// as the download target.
								String saveLocation = fileCache.getLocalFileAbsoluteName(imageUrl, FileCache.FileEnum.IMAGE);
								if(AdvertisementUtils.hasImageCache(saveLocation)){
									//此处一定要判断saveLocation是否已经存在，如果存在则不需要再次下载
									AdsFisrtPageCallBackManager.getInstance().notifyFirstPageLoadSuccess(advertiseBean,saveLocation);
								}else{
									loadAdvertiseImage(context, advertiseBean, imageUrl,saveLocation);
								}
							}
							break;
						// For type 2 the whole list goes to the content page together with the
						// caller's position.
						case 2:
							AdsContentPageCallBackManager.getInstance().notifyContentPageLoadSuccess(result,position);
							break;
						// Other types are fetched, but no listener is notified.
						default:
							break;
						}
					} else {
						// Calls this task's own fail override, which only forwards to
						// BaseTask.fail, before the type-specific listeners are told.
						fail("获取广告数据为空");
						LogUtil.newInstance(context).error("AdvertiseLoadManager", "获取广告数据为空");
						if (typed == 0) {
							AdsFisrtPageCallBackManager.getInstance().notifyFirstPageLoadFaild("获取广告数据为空");
						} else if (typed == 2) {
							AdsContentPageCallBackManager.getInstance().notifyContentPageLoadFaild("获取广告数据为空");
						}
					}

				}
			};
			// Each call wraps the task in a new BaseExcutor instead of the shared
			// ConcurrenceExcutor used by loadAdvertiseInfos.
			BaseExcutor baseExcutor = new BaseExcutor(loadAdvertiseInfosTask);
			baseExcutor.execute();
		} else {
			LogUtil.newInstance(context).error("AdvertiseLoadManager", "没有网络，无法加载广告");
		}
	}

	/**
	 * Sends all collected browse or click entries in one request. Only entry 0's success flag and
	 * fields decide which submit notifications fire, so a batch of several entries produces at
	 * most one pair of notifications, both about the first entry.
	 */
	public static void sumbitAdvertise(Context context, List<AdsSubmitRequestDTO> adsSubmitInfos) {
		if (NetStatus.hasNet(context)) {
			BaseTask loadAdvertiseInfosTask = new BaseTask() {
				AdsSubmitResponseDTO result;

				@Override
				public void doTask() throws JHException {
					AdvertisementImpl service = new AdvertisementImpl();
					AdsSubmitRequest request = new AdsSubmitRequest();
					request.setDtos(adsSubmitInfos);
					result = service.submitAdvertisement(request);
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
				}

				@Override
				public void success() {
					super.success();
					// The failure branch also covers a null or empty input list, even when the
					// server replied.
					if (result != null && adsSubmitInfos != null && adsSubmitInfos.size() != 0) {
						// A positive gold count is shown in a toast built on the application
						// context rather than the caller's context.
						if (result.getGoldNum() > 0) {
							GoldToast.getInstance(context.getApplicationContext()).setGoldNum(result.getGoldNum());
						} else {
							LogUtil.newInstance(context).error("AdvertiseLoadManager", "提交的广告均无效");
						}

						// This is the narrower notification: the first entry succeeded and has
						// product type 1 and activate type 0, the value AdvertiseOperateManager
						// uses for a browse.
						if (result.getIsSucess() != null && result.getIsSucess().get(0) && adsSubmitInfos.get(0).getProductType() == 1
								&& adsSubmitInfos.get(0).getActivateType() == 0) {
							AdsSubmitResultCallBackManager.getInstance().notifyAdsSubmitSuccess(adsSubmitInfos.get(0).getADId());
						}
						// Fires for any successful first entry, so a type 1 browse gets both
						// notifications, with loadAdsSuccess first.
						if (result.getIsSucess() != null && result.getIsSucess().get(0)) {
							AdsSubmitResultCallBackManager.getInstance().notifyAdsSubmitSuccessOO(adsSubmitInfos.get(0));
						}
					} else {
						fail("获取提交广告信息失败");
						LogUtil.newInstance(context).error("AdvertiseLoadManager", "获取提交广告信息失败");
					}
				}

			};
			BaseExcutor baseExcutor = new BaseExcutor(loadAdvertiseInfosTask);
			baseExcutor.execute();
		} else {
			LogUtil.newInstance(context).error("AdvertiseLoadManager", "没有网络");
		}
	}

	/**
	 * Downloads the first-page image to saveLocation and then notifies the first-page manager.
	 * loadAdvertise calls it when the cache check misses.
	 */
	protected static void loadAdvertiseImage(final Context context,
			final AdvertiseResponseDTO advertiseBean, final String imageUrl,final String saveLocation) {
		if (!NetStatus.hasNet(context)) {
			LogUtil.println("没有网络，无法加载广告");
			return;
		}
		int downloadThreadCount = 5;
		// Each call creates a new download queue sized for five threads.
		DownloadService downloadService = DownloadService.newDownLoadQueue(downloadThreadCount);
		downloadService.executeDownloadTask(imageUrl, saveLocation, new DownloadListener() {

			public void success(String srcUrl, String saveLocation) {
				File newImage = new File(saveLocation);
				// A reported success is still checked on disk, and a missing or zero-length file
				// is turned into a failure notification.
				if (newImage != null&&newImage.exists()&&newImage.length()>0) {
					AdsFisrtPageCallBackManager.getInstance().notifyFirstPageLoadSuccess(advertiseBean,saveLocation);
				} else {
					AdsFisrtPageCallBackManager.getInstance().notifyFirstPageLoadFaild("广告图片下载失败");
				}

			}

			// Progress callbacks are ignored.
			public void setDownloadedSize(float downloadedSize) {

			}

			public void failed(String srcUrl, Exception e) {
				AdsFisrtPageCallBackManager.getInstance().notifyFirstPageLoadFaild("广告图片下载过程中失败");
			}


			public void setDownAllSize(float downLoadAllSize) {
			}
		});
	}

}

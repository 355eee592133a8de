package com.jh.paymentcomponent.web;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.UpdateReponse;
import com.jh.common.cache.FileCache;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetworkUtils;
import com.jh.util.GsonUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载应用安装包：查询appId的安装包地址，交给系统下载管理器下载
 * (下载完成时发出ACTION_DOWNLOAD_COMPLETE广播)
 */
public class LoadAppTask extends BaseTask {

	public interface ILoadFail {
		public void appLoadFail();
	}

	private static final String APK_MIME = "application/vnd.android.package-archive";

	private Context context;

	private String appId;

	private ILoadFail loadFail;

	private UpdateReponse appPackage;

	public LoadAppTask(Context context, String appId, ILoadFail loadFail) {
		this.context = context;
		this.appId = appId;
		this.loadFail = loadFail;
	}

	@Override
	public void doTask() throws JHException {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			throw new JHException("net is not work!!!");
		}
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			client.setConnectTimeout(10000);
			client.setRetryTimes(1);
			Map<String, Object> reqs = new HashMap<String, Object>();
			reqs.put("appId", appId);
			String res = client.request(AddressConfig.getInstance().getAPPAddress()
					+ "Pelmedor.AMP.App.SV.AppManagerSV.svc/GetAppPackageInfo", GsonUtil.toJson(reqs));
			appPackage = GsonUtil.parseMessage(res, UpdateReponse.class);
		} catch (ContextDTO.UnInitiateException e) {
			throw new JHException(e);
		}
		if (appPackage == null || TextUtils.isEmpty(appPackage.getDownLoadUrl())) {
			throw new JHException("没有可下载的安装包");
		}
	}

	@Override
	public void success() {
		super.success();
		try {
			String savePath = FileCache.getInstance(context).createOtherFile(appId + ".apk");
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(appPackage.getDownLoadUrl()));
			request.setDestinationUri(Uri.fromFile(new File(savePath)));
			request.setMimeType(APK_MIME);
			request.setTitle(appPackage.getNewVersion());
			DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			manager.enqueue(request);
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.getMessage());
		}
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		if (loadFail != null) {
			loadFail.appLoadFail();
		}
	}
}

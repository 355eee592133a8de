/*
 * Shares to Renren through the RennClient SDK. initRennClient sets up a static client that every
 * share entry point checks, showing a failure toast when it is absent. When the user is logged in,
 * doShareEdit opens ShareEditActivity and doShareToRenRen posts a feed. When not, both first log
 * in and then open ShareEditActivity, whose send button calls doShareToRenRen again. Feed results
 * are shown as toasts.
 */
package com.jh.common.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.app.util.BaseToastV;
import com.renn.rennsdk.RennClient;
import com.renn.rennsdk.RennExecutor;
import com.renn.rennsdk.RennResponse;
import com.renn.rennsdk.exception.RennException;
import com.renn.rennsdk.param.PutFeedParam;
import com.renn.rennsdk.param.PutShareUrlParam;

/**
 * 分享到人人类
 */
public class ShareToRenRen {
	/**
	 * Singleton that keeps the context of its first getInstance call.
	 */
	private static ShareToRenRen toRenRen;
	/**
	 * Static and null until initRennClient runs.
	 */
	private static RennClient rennClient;
	private Context context;

	public static ShareToRenRen getInstance(Context context) {
		if (toRenRen == null) {
			toRenRen = new ShareToRenRen(context);
		}
		return toRenRen;
	}

	private ShareToRenRen(Context context) {
		this.context = context;
	}

	/**
	 * 初始化人人分享
	 * 
	 * @param rrAppId
	 * @param rrApiKey
	 * @param rrSecretKey
	 */
	public void initRennClient(String rrAppId, String rrApiKey,
			String rrSecretKey) {
		// Requests the publish_share and publish_feed scopes with bearer tokens; without this call
		// both share entry points only show "分享失败".
		rennClient = RennClient.getInstance(context);
		rennClient.init(rrAppId, rrApiKey, rrSecretKey);
		rennClient.setScope("publish_share publish_feed");
		rennClient.setTokenType("bearer");
	}
	
	/**
	 * 分享到人人编辑页
	 * 
	 * @param shareMessage
	 *            分享主体内容描述
	 * @param shareTitle
	 *            分享题目
	 * @param shareContent
	 *            分享主体内容标题
	 * @param actionName
	 *            相关描述动作的描述
	 * @param shareImageUrl
	 *            分享的图片链接
	 * @param shareWebPageUrl
	 *            分享的连接
	 */
	public void doShareEdit(String shareMessage, String shareTitle,
			String shareContent, String actionName, String shareImageUrl,
			String shareWebPageUrl) {
		if (rennClient != null) {
			if (rennClient.isLogin()) {
				// The new instance only reaches the launcher method, which opens the edit screen
				// from the stored context titled "分享到人人网".
				ShareEditActivity activity = new ShareEditActivity();
				activity.startActivity(context, shareMessage, shareTitle,
						shareContent, actionName, shareImageUrl,
						shareWebPageUrl, "分享到人人网");
			} else {
				doLogin(shareMessage, shareTitle, shareContent, actionName,
						shareImageUrl, shareWebPageUrl);
			}
		} else {
			BaseToastV.getInstance(context).showToastLong("分享失败");
		}
	}

	/**
	 * 分享到人人网的分享内容描述不可编辑
	 * 
	 * @param shareMessage
	 *            分享主体内容描述
	 * @param shareTitle
	 *            分享题目
	 * @param shareContent
	 *            分享主体内容标题
	 * @param actionName
	 *            相关描述动作的描述
	 * @param shareImageUrl
	 *            分享的图片链接
	 * @param shareWebPageUrl
	 *            分享的连接
	 */
	public void doShareToRenRen(String shareMessage, String shareTitle,
			String shareContent, String actionName, String shareImageUrl,
			String shareWebPageUrl) {
		if (rennClient != null) {
			if (rennClient.isLogin()) {
				// Posts directly with the texts as given, with no editing step.
				feed(shareMessage, shareTitle, shareContent, actionName,
						shareImageUrl, shareWebPageUrl);
			} else {
				doLogin(shareMessage, shareTitle, shareContent, actionName,
						shareImageUrl, shareWebPageUrl);
			}
		} else {
			BaseToastV.getInstance(context).showToastLong("分享失败");
		}
	}

	/**
	 * 分享前的登录
	 * 
	 * @param shareMessage
	 * @param shareTitle
	 * @param shareContent
	 * @param actionName
	 * @param shareImageUrl
	 * @param shareWebPageUrl
	 */
	private void doLogin(final String shareMessage, final String shareTitle,
			final String shareContent, final String actionName,
			final String shareImageUrl, final String shareWebPageUrl) {
		// Replaces any earlier login listener. A cancelled login does nothing, and a successful
		// one opens the edit screen with the same values. The context must be an Activity.
		rennClient.setLoginListener(new RennClient.LoginListener() {
			public void onLoginSuccess() {
				ShareEditActivity activity = new ShareEditActivity();
				activity.startActivity(context, shareMessage, shareTitle,
						shareContent, actionName, shareImageUrl,
						shareWebPageUrl, "分享到人人网");
			}

			@Override
			public void onLoginCanceled() {

			}
		});
		// 登录
		rennClient.login((Activity) context);
	}

	/**
	 * 发送分享
	 * 
	 * @param shareMessage
	 * @param shareTitle
	 * @param shareContent
	 * @param actionName
	 * @param shareImageUrl
	 * @param shareWebPageUrl
	 */
	private void feed(String shareMessage, String shareTitle,
			String shareContent, String actionName, String shareImageUrl,
			String shareWebPageUrl) {
		// Title, message and description map one to one. The web page URL is both the action
		// target and the feed target, and the image URL is set only when non-empty.
		PutFeedParam param = new PutFeedParam();
		param.setTitle(shareTitle);
		param.setMessage(shareMessage);
		param.setDescription(shareContent);
		param.setActionName(actionName);
		param.setActionTargetUrl(shareWebPageUrl);
		if (!TextUtils.isEmpty(shareImageUrl)) {
			param.setImageUrl(shareImageUrl);
		}
		param.setTargetUrl(shareWebPageUrl);
		try {
			// The request is asynchronous and its callback reports success or failure with a
			// toast, while a RennException thrown while sending is only printed.
			rennClient.getRennService().sendAsynRequest(param,
					new RennExecutor.CallBack() {
						public void onSuccess(RennResponse response) {
							BaseToastV.getInstance(context).showToastLong(
									"分享成功");
						}

						public void onFailed(String errorCode,
								String errorMessage) {
							BaseToastV.getInstance(context).showToastLong(
									"分享失败");
						}
					});
		} catch (RennException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 给人人网用户分享一个链接
	 * 
	 * @param shareTitle
	 * @param shareWebPageUrl
	 */
	private void share(String shareTitle, String shareWebPageUrl) {
		// Posts the link with the title as its comment; both callbacks ignore the result and a
		// RennException is only printed.
		PutShareUrlParam putShareUrlParam = new PutShareUrlParam();
		putShareUrlParam.setComment(shareTitle);
		putShareUrlParam.setUrl(shareWebPageUrl);

		try {
			rennClient.getRennService().sendAsynRequest(putShareUrlParam,
					new RennExecutor.CallBack() {

						@Override
						public void onSuccess(RennResponse response) {
						}

						@Override
						public void onFailed(String errorCode,
								String errorMessage) {
						}
					});
		} catch (RennException e) {
			e.printStackTrace();
		}
	}

}

package com.jh.common.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.app.util.BaseToastV;
import com.jh.common.app.activity.R;
import com.jh.common.share.Control.ShareAppIdController;
import com.jh.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareView extends RelativeLayout {

	private LayoutInflater inflater;
	private GridView gridView;// 分享平台列表
	private Button button;// 取消按钮
	private List<ShareInfo> shareInfos;
	private Context context;
	private ShareBaseUtil shareBaseUtil;
	private shareResult sResult;
	private cancleButton cButton;
	/**
	 * Static, so it is shared by every ShareView, but getShareAppInfos resets it to false before
	 * each scan, so only the first Laiwang activity of a scan is listed.
	 */
	private static boolean isFrist = false;// 当前只显示一个来往平台图标
	/**
	 * Set to true at the start of each scan and cleared after the first QQ activity, so later QQ
	 * share activities get no name and are dropped.
	 */
	private boolean isQQFirst;// 当前只显示一个qq平台图标
	private TextView shareListTitle;// 分享标题
	private TextView share_line_up;
	private TextView share_line_down;
	private ShareContentEvent shareContentEvent;
	/**
	 * Stays -1 until an icon is tapped; shareContentToOthers treats -1 as a failure and shows a
	 * toast instead of sharing.
	 */
	private int currentSharePosition = -1;// 记录点击图标的位置，点击时不知道分享内容，点击后再进行分享需要保存点击图标的位置
	private String wxAppId;
	private String sinaAppWBId;
	private String qqAppId;
	private String yxAppId;
	private String rrAppId;
	private String rrApiKey;
	private String rrSecretKey;
	/**
	 * Set by either content setter and never cleared here; the tap handler and shareToFriend both
	 * refuse to share while it is false.
	 */
	private boolean hasSetShareContent = false; //是否设置分享内容
	/**
	 * Collects custom-app packages already listed, so a package exposing several matching share
	 * activities shows only once.
	 */
	private HashSet<String> enterpriseSet = new HashSet<String>();

	// 分享内容为空接口
	public interface ShareContentEvent {
		public void getShareContent();
	}

	public ShareView(Context context) {
		super(context);
		// 创建视图
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		initView();
	}

	public ShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		initView();
	}

	public ShareView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		initView();
	}

	public void setShareContentEvent(ShareContentEvent shareContentEvent) {
		this.shareContentEvent = shareContentEvent;
	}

	/**
	 * 取消按钮回调接口
	 */
	public interface cancleButton {
		public void click();
	}

	public void setCancleButton(cancleButton cButton) {
		this.cButton = cButton;
	}

	/**
	 * 设置分享内容
	 */
	public void setShareContent(String webPageUrl, String title, String desc,
			String imageUrl, String message, String shareAppName) {
		// Passes a null callback, so it also clears any shareResult set by an earlier call.
		setShareContent(webPageUrl, title, desc, imageUrl, message,
				shareAppName, null);
	}

	/**
	 * 设置分享内容及分享结果回调
	 */
	public void setShareContent(String shareWebPageUrl, String shareTitle,
			String shareContent, String shareImageUrl, String shareMessage,
			String shareAppName, shareResult result) {
		// ShareBaseUtil takes the app name before the message, so the last two arguments are
		// swapped here.
		shareBaseUtil.setShareContent(shareWebPageUrl, shareTitle,
				shareContent, shareImageUrl, shareAppName, shareMessage);

		// Each id is only pushed when non-empty; the values were read once in getShareAppIds
		// during construction.
		if (!TextUtils.isEmpty(qqAppId)) {
			shareBaseUtil.setQQShareID(qqAppId);
		}
		if (!TextUtils.isEmpty(wxAppId)) {
			shareBaseUtil.setWeiXinShareID(wxAppId);
		}
		if (!TextUtils.isEmpty(yxAppId)) {
			shareBaseUtil.setYiXinShareID(yxAppId);
		}
		// RenRen is configured only when the app id, API key and secret are all present.
		if (!TextUtils.isEmpty(rrAppId) && !TextUtils.isEmpty(rrApiKey)
				&& !TextUtils.isEmpty(rrSecretKey)) {
			shareBaseUtil.setRenRenShareID(rrAppId, rrApiKey, rrSecretKey);
		}
		if (!TextUtils.isEmpty(sinaAppWBId)) {
			shareBaseUtil.setSinaWBShareID(sinaAppWBId);
		}
		// Overwrites sResult even with null, so the newest call decides who gets success and
		// cancel callbacks.
		hasSetShareContent = true;
		sResult = result;
	}

	/**
	 * 按平台类型设置分享内容，maps 中 2004 对应的默认内容为空时不设置
	 */
	public void setShareContentMap(String shareWebPageUrl, String shareTitle,
			HashMap<Integer, String> maps, String shareImageUrl,
			String shareMessage, String shareAppName) {
		// Returns without marking content as set, so a later icon tap still falls through to the
		// ShareContentEvent request or the failure toast.
		if (maps == null || TextUtils.isEmpty(maps.get(ShareCommonData.ShareContent))) {
			return;
		}
		shareBaseUtil.setShareContent(shareWebPageUrl, shareTitle,
				maps.get(ShareCommonData.ShareContent), shareImageUrl,
				shareAppName, shareMessage);
		// Unlike setShareContent, this path leaves sResult unchanged.
		setShareAppIdAndShareContent(maps);
		hasSetShareContent = true;
	}

	/**
	 * 设置分享appId和分享内容
	 * 
	 * @param maps
	 *            void
	 */
	private void setShareAppIdAndShareContent(HashMap<Integer, String> maps) {
		shareContent(maps);
		shareBaseUtil.setSinaWBShareContent(maps
				.get(ShareCommonData.SinaWB));
		shareBaseUtil.setTencentWBShareContent(maps
				.get(ShareCommonData.SinaWB));
		shareBaseUtil.setLWShareContent(maps.get(ShareCommonData.DefaultShareContent));
		shareBaseUtil.setDefaluShareContent(maps
				.get(ShareCommonData.DefaultShareContent));
	}

	/**
	 * 设置分享内容
	 * 
	 * @param maps
	 *            void
	 */
	private void shareContent(HashMap<Integer, String> maps) {
		// Picks the content variant by whether an app id is configured. With an empty wxAppId,
		// WeChat gets the WXQQ_noAppId text and no id is set; with an id, it gets the
		// WXQQ_hasAppId text plus the id.
		if (TextUtils.isEmpty(qqAppId)) {
			shareBaseUtil
					.setQQShareContent(maps.get(ShareCommonData.WXQQ_noAppId));
		} else {
			shareBaseUtil
					.setQQShareContent(maps.get(ShareCommonData.WXQQ_hasAppId));
			shareBaseUtil.setQQShareID(qqAppId);
		}

		if (TextUtils.isEmpty(wxAppId)) {
			shareBaseUtil
					.setWXShareContent(maps.get(ShareCommonData.WXQQ_noAppId));
		} else {
			shareBaseUtil
					.setWXShareContent(maps.get(ShareCommonData.WXQQ_hasAppId));
			shareBaseUtil.setWeiXinShareID(wxAppId);
		}

		if (TextUtils.isEmpty(yxAppId)) {
			shareBaseUtil
					.setYXShareContent(maps.get(ShareCommonData.WXQQ_noAppId));
		} else {
			shareBaseUtil
					.setYXShareContent(maps.get(ShareCommonData.WXQQ_hasAppId));
			shareBaseUtil.setYiXinShareID(yxAppId);
		}
		// Without a complete RenRen key set, no RenRen content is given; the grid only offers
		// RenRen when the same three values exist.
		if (!TextUtils.isEmpty(rrAppId) && !TextUtils.isEmpty(rrApiKey)
				&& !TextUtils.isEmpty(rrSecretKey)) {
			shareBaseUtil
					.setRRShareContent(maps.get(ShareCommonData.DefaultShareContent));
			shareBaseUtil.setRenRenShareID(rrAppId, rrApiKey, rrSecretKey);
		}
		if (!TextUtils.isEmpty(sinaAppWBId)) {
			shareBaseUtil.setSinaWBShareID(sinaAppWBId);
		}
	}

	/**
	 * Returns true only if the scan found at least one share target.
	 */
	public boolean checkSupportShare() {
		if (shareInfos == null || shareInfos.size() <= 0) {
			return false;
		}
		return true;
	}

	private void initView() {
		// With attachToRoot true, inflate returns this view itself, so contextView.findViewById
		// and findViewById below search the same tree.
		View contextView = inflater.inflate(R.layout.shareviewlayout, this,
				true);
		contextView.setLayoutParams(new LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		gridView = (GridView) contextView.findViewById(R.id.shareview_grade);
		button = (Button) contextView.findViewById(R.id.shareview_cancel);
		setBackgroundResource(R.drawable.papernormal_white);
		share_line_up = (TextView) findViewById(R.id.share_line_up);
		share_line_down = (TextView) findViewById(R.id.share_line_down);
		// ShareBaseUtil comes from getInstance, and this view's context is pushed into it on every
		// construction.
		shareBaseUtil = ShareBaseUtil.getInstance(context);
		shareBaseUtil.setContext(context);
		// App ids must be loaded before the scan, because the WeChat, Yixin and RenRen entries
		// depend on them.
		getShareAppIds();
		shareInfos = getShareAppInfos();
		shareListTitle = (TextView) contextView
				.findViewById(R.id.share_list_title);
		// With no targets, the grid gets no adapter and stays empty; only the cancel button works.
		if (shareInfos != null && shareInfos.size() > 0) {
			ShareAdapter adapter = new ShareAdapter(context, shareInfos);
			adapter.setButtonClick(new ShareAdapter.ImageButtonClick() {

				@Override
				public void click(int position) {
					// The position is stored before anything else so shareContentToOthers can
					// reuse it after the host supplies content.
					setCurrentSharePosition(position);
					if (hasSetShareContent) {
						shareToFriend(position);
					} else if (shareContentEvent != null) {
						shareContentEvent.getShareContent();
					} else {
						BaseToastV.getInstance(context).showToastLong("分享失败");
					}
				}
			});
			gridView.setAdapter(adapter);
		}

		// The cancel tap notifies both the cancleButton listener and the current shareResult.
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cButton != null) {
					cButton.click();
				}
				if (sResult != null) {
					sResult.cancle();
				}
			}
		});

	}

	private void getShareAppIds() {
		wxAppId = ShareAppIdController.getShareAppId(context, "wxAppId");
		sinaAppWBId = ShareAppIdController
				.getShareAppId(context, "sinaWBAppId");
		qqAppId = ShareAppIdController.getShareAppId(context, "qqAppId");
		yxAppId = ShareAppIdController.getShareAppId(context, "yxAppId");
		rrAppId = ShareAppIdController.getShareAppId(context, "rrAppId");
		rrApiKey = ShareAppIdController.getShareAppId(context, "rrApiKey");
		rrSecretKey = ShareAppIdController.getShareAppId(context,
				"rrSecretKey");
	}

	public void shareContentToOthers() {
		// Guards against a call before any icon was tapped.
		if (getCurrentSharePosition() == -1) {
			BaseToastV.getInstance(context).showToastShort("分享失败");
			return;
		}
		shareToFriend(getCurrentSharePosition());
	}

	public void setShareTitleVisibility(int visibility) {
		shareListTitle.setVisibility(visibility);
	}

	public void setShareUpLineVisibility(int visibility) {
		share_line_up.setVisibility(visibility);
	}

	public void setShareDownLineVisibility(int visibility) {
		share_line_down.setVisibility(visibility);
	}

	/**
	 * 创建分享信息
	 */
	private List<ShareInfo> getShareAppInfos() {
		isFrist = false;
		isQQFirst = true;
		List<ShareInfo> infos = new ArrayList<ShareInfo>();
		// Each resolved activity becomes at most one entry; aName left null means the activity is
		// skipped.
		List<ResolveInfo> mApps = getLocalShareApps(context);
		if (mApps != null && mApps.size() > 0) {
			for (ResolveInfo info : mApps) {
				String pName = info.activityInfo.packageName;
				// Matches package names shaped like com.jh.APP followed by letters or digits and
				// ending in .contact; these are listed under their own label and icon.
				Pattern pattern = Pattern
						.compile("^com\\.jh\\.APP[A-Za-z0-9]+\\.contact$");// com.jh.APPMorenMenu.contact
				Matcher matcher = pattern.matcher(pName);
				LogUtil
						.newInstance(context)
						.error("pName", "pName=" + pName);
				LogUtil
						.newInstance(context)
						.error(
								"info.activityInfo.name",
								"info.activityInfo.name="
										+ info.activityInfo.name);
				String aName = null;
				int resId = 0;
				Drawable resDrawable = null;
				// Bluetooth is always excluded, because aName stays null for it.
				if (!pName.equals("com.android.bluetooth")) {
					if (pName.equals("com.android.mms")
							|| pName.equals("com.sonyericsson.conversations")) {
						aName = "信息";
						resId = R.drawable.share_platform_sms;
					} else if (pName.equals("com.sina.weibo")) {
						aName = "新浪微博";
						resId = R.drawable.share_platform_sina;
					} else if (pName.equals("com.tencent.mobileqq")) {
						if (isQQFirst) {
							isQQFirst = false;// 只取第一个qq
							aName = "腾讯QQ";
							resId = R.drawable.share_platform_qq;
						}
					} else if (pName.equals("com.tencent.WBlog")) {
						aName = "腾讯微博";
						resId = R.drawable.share_platform_tencent;
					} else if (pName.equals("com.renren.mobile.android")) {
						// 人人网在列表末尾单独添加
					} else if (pName.equals("com.alibaba.android.babylon")) {
						if (!isFrist) {
							isFrist = true;// 只取第一个来往
							aName = "来往";
							resId = R.drawable.share_platform_laiwang;
						}
					} else if (pName.equals("com.tencent.mm")) {
						// Without wxAppId, only the ShareImgUI activity is listed, as a single
						// WeChat entry. With an id, ShareImgUI becomes the friend entry and every
						// other WeChat share activity gets a moments entry.
						if (TextUtils.isEmpty(wxAppId)) {
							if (info.activityInfo.name
									.equals("com.tencent.mm.ui.tools.ShareImgUI")) {
								aName = "微信";
								resId = R.drawable.share_platform_wxfriend;
							}
						} else {
							if (info.activityInfo.name
									.equals("com.tencent.mm.ui.tools.ShareImgUI")) {
								aName = "微信好友";
								resId = R.drawable.share_platform_wxfriend;
							} else {
								aName = "微信朋友圈";
								resId = R.drawable.share_platform_wxgroup;
							}
						}
					} else if (pName.equals("im.yixin")) {
						// Yixin follows the same split as WeChat, keyed on ShareToSnsActivity and
						// yxAppId.
						if (TextUtils.isEmpty(yxAppId)) {
							if (info.activityInfo.name
									.equals("im.yixin.activity.share.ShareToSnsActivity")) {
								aName = "易信";
								resId = R.drawable.share_platform_yx;
							}
						} else {
							if (info.activityInfo.name
									.equals("im.yixin.activity.share.ShareToSnsActivity")) {
								aName = "易信好友";
								resId = R.drawable.share_platform_yx;
							} else {
								aName = "易信朋友圈";
								resId = R.drawable.share_platform_yxfriend;
							}
						}

					} else if (matcher.find()) {
						if (!enterpriseSet
								.contains(info.activityInfo.packageName)) {
							aName = info.activityInfo.applicationInfo
									.loadLabel(
											getContext().getPackageManager())
									.toString();
							resDrawable = info.activityInfo.applicationInfo
									.loadIcon(getContext().getPackageManager());
							enterpriseSet.add(info.activityInfo.packageName);// 定制化app过滤重复的

						}
					}
				}
				// Also drops any entry from this app's own package.
				if (!TextUtils.isEmpty(aName)
						&& !pName.equalsIgnoreCase(getContext()
								.getPackageName())) {
					ShareInfo shareInfo = new ShareInfo();
					shareInfo.setAppName(aName);
					shareInfo.setPackageName(pName);
					shareInfo.setStartClass(info.activityInfo.name);
					shareInfo.setResId(resId);
					shareInfo.setResDrawable(resDrawable);
					infos.add(shareInfo);
				}
			}

			// 初始化人人网
			if (!TextUtils.isEmpty(rrAppId) && !TextUtils.isEmpty(rrApiKey)
					&& !TextUtils.isEmpty(rrSecretKey)) {
				ShareInfo shareInfo = new ShareInfo();
				shareInfo.setAppName("人人网");
				shareInfo.setPackageName("com.renren.mobile.android");
				shareInfo.setStartClass("");
				shareInfo.setResId(R.drawable.share_platform_renren);
				infos.add(shareInfo);
			}
		}
		return infos;
	}

	private List<ResolveInfo> getLocalShareApps(Context context) {
		List<ResolveInfo> lInfos = new ArrayList<ResolveInfo>();
		// Only activities that take a shared image are found, so text-only share targets never
		// appear.
		Intent intent = new Intent(Intent.ACTION_SEND, null);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("image/*");
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> mApps = packageManager.queryIntentActivities(intent,
				0);
		return mApps;
	}

	/**
	 * 设置取消按钮是否显示
	 * 
	 * @param isVisible
	 *            是否显示取消按钮
	 */
	public void setCancleButtonVisibile(boolean isVisible) {
		if (isVisible) {
			button.setVisibility(View.VISIBLE);
		} else {
			button.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置分享平台列数和水平间距
	 * 
	 * @param numColumns
	 *            列数
	 * @param horizontalSpacing
	 *            水平间距
	 */
	public void setGridView(int numColumns, int horizontalSpacing) {
		if (gridView != null) {
			gridView.setNumColumns(numColumns);
			gridView.setHorizontalSpacing(horizontalSpacing);
		}
	}

	public void shareToFriend(int position) {
		// The position must be a valid index into shareInfos, as supplied by the adapter or the
		// saved tap.
		String packName = shareInfos.get(position).getPackageName();
		// Success is reported before the content check and before the share runs, so it fires even
		// when the share then fails with a toast.
		if (sResult != null) {
			sResult.success(packName);
		}

		if (!hasSetShareContent) {
			BaseToastV.getInstance(context).showToastLong("分享失败");
			return;
		}
		// WeChat and Yixin pass the chosen start class so ShareBaseUtil can tell the friend
		// activity from the moments activity.
		if (packName.equals("com.tencent.mm")) {
			shareBaseUtil.shareToWeiXin(shareInfos.get(position).getStartClass());
		} else if (packName.equals("com.tencent.mobileqq")) {
			shareBaseUtil.shareToQQ();
		} else if (packName.equals("com.alibaba.android.babylon")) {
			shareBaseUtil.shareToLW();
		} else if (packName.equals("com.renren.mobile.android")) {
			shareBaseUtil.shareToRenRen();
		} else if (packName.equals("im.yixin")) {
			shareBaseUtil.shareToYiXin(shareInfos.get(position).getStartClass());
		} else if (packName.equals("com.sina.weibo")) {
			shareBaseUtil.shareToSinaWB();
		} else if (packName.equals("com.tencent.WBlog")) {
			shareBaseUtil.shareToTencentWB();
		} else {
			// SMS, custom com.jh apps and any other package fall through to the generic share.
			shareBaseUtil.shareToOtherApps(packName);
		}
	}

	public interface shareResult {
		void success(String packName);

		void cancle();

		void faild();
	}

	/**
	 * 重写 onMeasure 方法，高度按内容完全展开
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a
		// MeasureSpec. With AT_MOST, the grid can report its full height instead of scrolling
		// inside a limited parent.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	public int getCurrentSharePosition() {
		return currentSharePosition;
	}

	/**
	 * Called from the grid tap handler; setting it from outside changes where shareContentToOthers
	 * shares.
	 */
	public void setCurrentSharePosition(int currentSharePosition) {
		this.currentSharePosition = currentSharePosition;
	}

}

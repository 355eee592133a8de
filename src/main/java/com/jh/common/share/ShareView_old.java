package com.jh.common.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.app.util.BaseToastV;
import com.jh.common.app.activity.R;
import com.jh.common.app.application.AppSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareView_old extends RelativeLayout {

	private static final String BLUETOOTH_PACKAGENAME = "com.android.bluetooth";
	public static final String LW_PACKAGENAME = "com.alibaba.android.babylon";
	private static final String MMS_PACKAGENAME = "com.android.mms";
	private static final String MMS_SONY_PACKAGENAME = "com.sonyericsson.conversations";
	public static final String QQ_PACKAGENAME = "com.tencent.mobileqq";
	private static final String RENREN_PACKAGENAME = "com.renren.mobile.android";
	public static final String SINAWB3G_PACKAGENAME = "com.sina.weibog3";
	public static final String SINAWB_PACKAGENAME = "com.sina.weibo";
	private static final String TENCENTWB_PACKAGENAME = "com.tencent.WBlog";
	/**
	 * Activity name that tells the WeChat friend target apart from WeChat's other share activities
	 * during the scan.
	 */
	private static final String WX_CLASS_NAME = "com.tencent.mm.ui.tools.ShareImgUI";
	public static final String WX_PACKAGENAME = "com.tencent.mm";
	/**
	 * When the entry's start class matches this, shareToFriend passes mode 1 to ShareToYX; when it
	 * matches YX_GROUP_CLASS_NAME, it passes mode 2.
	 */
	private static final String YX_CLASS_NAME = "im.yixin.activity.share.ShareToSnsActivity";
	private static final String YX_GROUP_CLASS_NAME = "im.yixin.activity.share.ShareToSessionActivity";
	public static final String YX_PACKAGENAME = "im.yixin";

	private Context context;
	private LayoutInflater inflater;
	private TextView share_line_up;
	private TextView share_line_down;
	private Button button;

	private GridView gridView;

	/**
	 * Built once in initView. Grid positions index straight into this list, so
	 * shareToFriend(position) relies on it keeping the same order as the adapter.
	 */
	private List<ShareInfo> shareInfos;

	private String shareWebPageUrl;
	private String shareTitle;
	private String shareContent;
	private String shareImageUrl;
	private String shareMessage;
	/**
	 * Set only by the HashMap overload of setShareContent. shareContent is then taken from its
	 * ShareCommonData.ShareContent key.
	 */
	private HashMap<Integer, String> shareContentMap;
	private String shareActionName;

	private String rrAppId;// 人人网APP
	private String rrApiKey; // 人人网API
	private String rrSecretKey; // 人人网密钥
	/**
	 * Reset to true on each scan so that only the first QQ activity found gets a grid entry.
	 */
	private boolean isQQFirst;
	private TextView shareListTitle;
	private ShareContentEvent shareContentEvent;
	private cancleButton cButton;
	private shareResult sResult;
	private ProgressBar progressBar;
	/**
	 * Static, so every instance shares it. getShareAppInfos resets it to false on each scan, which
	 * means at most one Laiwang activity is listed per scan.
	 */
	private static boolean isFrist = false;
	/**
	 * -1 means no grid item has been clicked yet, and shareContentToOthers refuses to share in
	 * that state.
	 */
	private int currentSharePosition = -1;
	long lastTime = 1L;

	/**
	 * @parameter Context:上下文
	 */
	public ShareView_old(Context context) {
		super(context);
		this.context = context;
		// The inflater must be set before initView, because initView inflates the layout with it.
		inflater = LayoutInflater.from(context);
		initView();
	}

	/**
	 * 当系统调用此类时，进行一次初始化分享的数据
	 */
	public ShareView_old(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = LayoutInflater.from(context);
		initView();
	}

	/**
	 * 当在xml里面书写使用此控件时，遵循此方法。
	 */
	public ShareView_old(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		inflater = LayoutInflater.from(context);
		initView();
	}

	/**
	 * 分享内容的反馈
	 */
	public interface ShareContentEvent {
		/**
		 * Called from the grid click handler when shareContent is empty. The host can then call a
		 * setShareContent overload followed by shareContentToOthers, which reuses the recorded
		 * position.
		 */
		public void getShareContent();

	}

	/**
	 * 设置分享内容的返回
	 * 
	 * @param shareContentEvent
	 */
	public void setShareContentEvent(ShareContentEvent shareContentEvent) {
		this.shareContentEvent = shareContentEvent;
	}

	/**
	 * 取消按钮的功能
	 */
	public interface cancleButton {
		public void click();
	}

	/**
	 * 设置取消接口
	 * 
	 * @param cBtn
	 */
	public void setCancleButton(cancleButton cBtn) {
		this.cButton = cBtn;
	}

	/**
	 * 分享的接口
	 */
	public interface shareResult {
		/**
		 * Receives the chosen package name as soon as shareToFriend starts, before the content
		 * check and before any helper is invoked.
		 */
		public void success(String packageName);

		public void faild();

		/**
		 * Invoked by the cancel button, after cButton.click() when both callbacks are set.
		 */
		public void cancle();

	}

	/**
	 * 
	 * @param webPageUrl
	 * @param title
	 * @param shareContetnt
	 * @param imageUrl
	 * @param message
	 * @param actionName
	 * @param shareResult
	 */
	public void setShareContent(String webPageUrl, String title,
			HashMap<Integer, String> shareContetnt, String imageUrl,
			String message, String actionName, shareResult shareResult) {
		// shareContetnt must not be null. If it has no ShareCommonData.ShareContent key,
		// shareContent ends up null and the next click goes to ShareContentEvent instead of
		// sharing.
		this.shareWebPageUrl = webPageUrl;
		this.shareTitle = title;
		this.shareContentMap = shareContetnt;
		this.shareContent = shareContetnt.get(ShareCommonData.ShareContent);
		this.shareImageUrl = imageUrl;
		this.shareMessage = message;
		this.shareActionName = actionName;
		this.sResult = shareResult;
	}

	/**
	 * 
	 * @Description 设置分享内容，必须进行这一设置才能进行分享
	 * @param webPageUrl
	 *            网页地址
	 * @param title
	 *            标题
	 * @param content
	 *            分享内容
	 * @param imageUrl
	 *            分享的图片的地址
	 * @param message
	 *            分享网页的摘要
	 * @param actionName
	 *            APP的名字
	 */
	@SuppressWarnings("unused")
	public void setShareContent(String webPageUrl, String title,String content,
			String imageUrl, String message, String actionName) {
		// Passes a null callback, so any shareResult set earlier is replaced and no result is
		// reported afterwards.
		setShareContent(webPageUrl, title,content, imageUrl, message, actionName, null);
	}

	/**
	 * 
	 * @Description 设置分享内容，必须进行这一设置才能进行分享
	 * @param webPageUrl
	 *            网页地址
	 * @param title
	 *            标题
	 * @param shareContetnt
	 *            分享内容
	 * @param imageUrl
	 *            分享的图片的地址
	 * @param message
	 *            分享网页的摘要
	 * @param actionName
	 *            APP的名字
	 * @param shareResult
	 *            分享结果回调
	 */
	public void setShareContent(String webPageUrl, String title,
			String shareContetnt, String imageUrl,
			String message, String actionName, shareResult shareResult) {
		// Unlike the HashMap overload, this leaves shareContentMap as it was.
		this.shareWebPageUrl = webPageUrl;
		this.shareTitle = title;
		this.shareContent = shareContetnt;
		this.shareImageUrl = imageUrl;
		this.shareMessage = message;
		this.shareActionName = actionName;
		this.sResult = shareResult;
	}

	/**
	 * 
	 * @Description 判断是否支持分享（是否有安装分享工具）
	 * @return
	 */
	public boolean checkSupportShare() {
		// The list is fixed at construction, so the answer reflects the apps installed when the
		// view was created.
		if (shareInfos != null && shareInfos.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 初始化该組建的布局文件
	 */
	private void initView() {
		// With attachToRoot true, inflate returns this view itself. The layout params set next
		// therefore apply to this panel, and findViewById on view or on this finds the same
		// children.
		View view = inflater.inflate(R.layout.shareviewlayout, this, true);
		view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		gridView = (GridView) view.findViewById(R.id.shareview_grade);
		button = (Button) view.findViewById(R.id.shareview_cancel);
		setBackgroundResource(R.drawable.papernormal);
		share_line_up = (TextView) findViewById(R.id.share_line_up);
		share_line_down = (TextView) findViewById(R.id.share_line_down);
		// The scan runs inside the constructor, before any content is set. It depends only on the
		// installed apps and the asset file.
		shareInfos = getShareAppInfos();
		shareListTitle = (TextView) view.findViewById(R.id.share_list_title);
		// With no targets, the grid gets no adapter, but the cancel button is still wired below.
		if (shareInfos != null && shareInfos.size() > 0) {
			ShareAdapter shareAdapter = new ShareAdapter(context, shareInfos);
			shareAdapter.setButtonClick(new ShareAdapter.ImageButtonClick() {

				@Override
				public void click(int position) {
					// The position is stored before the content check so that shareContentToOthers
					// can replay this choice once the host supplies content.
					setCurrentSharePosition(position);
					if (!TextUtils.isEmpty(shareContent)) {
						shareToFriend(position);
					} else {
						if (shareContentEvent != null) {
							shareContentEvent.getShareContent();
						} else {
							BaseToastV.getInstance(context).showToastLong("分享失败");
						}
					}
				}
			});
			gridView.setAdapter(shareAdapter);
		}
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both callbacks fire when set. The panel does not hide itself here.
				if (cButton != null) {
					cButton.click();
				}
				if (sResult != null) {
					sResult.cancle();
				}
			}
		});
	}

	public void shareContentToOthers() {
		if (getCurrentSharePosition() == -1) {
			BaseToastV.getInstance(context).showToastLong("分享失败");
			return;
		}
		shareToFriend(getCurrentSharePosition());
	}

	/**
	 * 
	 * @Description 设置"分享至"是否显示
	 * @param visibility
	 */
	public void setShareTitleVisibility(int visibility) {
		shareListTitle.setVisibility(visibility);
	}

	/**
	 * 
	 * @Description 设置上部分横线是否显示
	 * @param visibility
	 */
	public void setShareUpLineVisibility(int visibility) {
		share_line_up.setVisibility(visibility);
	}

	public void setShareDownLineVisibility(int visibility) {
		share_line_down.setVisibility(visibility);
	}

	/**
	 * 获得可以分享的应用
	 * 
	 * @return
	 */
	private List<ShareInfo> getShareAppInfos() {
		isFrist = false;
		isQQFirst = true;
		List<ShareInfo> shareInfos = new ArrayList<ShareInfo>();
		List<ResolveInfo> mApps = getLocalShareApps(context);
		if (mApps != null && mApps.size() > 0) {

			// Each ResolveInfo is one activity, so a single app can appear several times. For
			// example, with wxAppId empty only the WX_CLASS_NAME activity becomes "微信". With an id
			// set, that activity becomes "微信好友" and each other WeChat activity becomes "微信朋友圈".
			for (ResolveInfo info : mApps) {
				String packageName = info.activityInfo.packageName;
				String appName = null;
				int resId = 0;

				// Bluetooth and any unrecognised package leave appName null, so the check further
				// down drops them.
				if (packageName.equals(BLUETOOTH_PACKAGENAME)) {//蓝牙，暂时不做处理
				} else if (packageName.equals(MMS_PACKAGENAME)
						|| packageName.equals(MMS_SONY_PACKAGENAME)) {
					appName = "信息";
					resId = R.drawable.share_platform_sms;
				} else if (packageName.equals(SINAWB_PACKAGENAME)
						|| packageName.equals(SINAWB3G_PACKAGENAME)) {
					appName = "新浪微博";
					resId = R.drawable.share_platform_sina;
				} else if (packageName.equals(QQ_PACKAGENAME)) {
					if (isQQFirst) {
						isQQFirst = false;
						appName = "腾讯QQ";
						resId = R.drawable.share_platform_qq;
					}
				} else if (packageName.equals(TENCENTWB_PACKAGENAME)) {
					appName = "腾讯微博";
					resId = R.drawable.share_platform_tencent;

				} else if ( packageName.equals(RENREN_PACKAGENAME)) {
					// RenRen activities are skipped here. A RenRen entry is added after the loop
					// only when all three credentials are present in the assets.
					continue;
				} else if (packageName.equals(LW_PACKAGENAME)) {
					// 来往
					if (!isFrist) {
						isFrist = true;
						appName = "来往";
						resId = R.drawable.share_platform_laiwang;
					}

				} else if (packageName.equals(WX_PACKAGENAME)) {

					if (TextUtils.isEmpty(ShareUtil.wxAppId)) {
						if (info.activityInfo.name.equals(WX_CLASS_NAME)) {
							appName = "微信";
							resId = R.drawable.share_platform_wxfriend;
						}
					} else {
						if (info.activityInfo.name.equals(WX_CLASS_NAME)) {
							appName = "微信好友";
							resId = R.drawable.share_platform_wxfriend;
						} else {
							appName = "微信朋友圈";
							resId = R.drawable.share_platform_wxgroup;

						}
					}

				} else if (packageName.equals(YX_PACKAGENAME)) {
					if (TextUtils.isEmpty(ShareUtil.yxAppId)) {
						if (info.activityInfo.name.equals(YX_CLASS_NAME)) {
							appName = "易信";
							resId = R.drawable.share_platform_yx;
						}
					} else {
						if (info.activityInfo.name.equals(YX_CLASS_NAME)) {
							appName = "易信好友";
							resId = R.drawable.share_platform_yx;
						} else {
							appName = "易信朋友圈";
							resId = R.drawable.share_platform_yxfriend;
						}
					}

				}
				// Only activities that were given a label become grid entries, in the order the
				// PackageManager returned them.
				if (!TextUtils.isEmpty(appName)) {
					ShareInfo info1 = new ShareInfo();
					info1.setAppName(appName);
					info1.setPackageName(packageName);
					info1.setStartClass(info.activityInfo.name);
					info1.setResId(resId);
					shareInfos.add(info1);
				}
			}
			// These reads happen only when at least one image-share activity exists. On a device
			// with none, there is no RenRen entry and the credentials stay null.
			rrAppId = AppSystem.getInstance().readXMLFromAssets(
					"shareAppId.xml", "rrAppId");
			rrApiKey = AppSystem.getInstance().readXMLFromAssets(
					"shareAppId.xml", "rrApiKey");
			rrSecretKey = AppSystem.getInstance().readXMLFromAssets(
					"shareAppId.xml", "rrSecretKey");
			if (!TextUtils.isEmpty(rrAppId) && !TextUtils.isEmpty(rrApiKey)
					&& !TextUtils.isEmpty(rrSecretKey)) {
				// Appended last with an empty start class. shareToFriend matches it by package
				// name alone.
				ShareInfo info1 = new ShareInfo();
				info1.setAppName("人人网");
				info1.setPackageName("com.renren.mobile.android");
				info1.setStartClass("");
				info1.setResId(R.drawable.share_platform_renren);
				shareInfos.add(info1);
			}
		}
		return shareInfos;
	}

	private List<ResolveInfo> getLocalShareApps(Context context) {
		// Fills the static ShareUtil ids only while they are empty. This runs before the scan
		// loop, whose WeChat and YX branches test them.
		if (TextUtils.isEmpty(ShareUtil.yxAppId)) {
			ShareUtil.yxAppId = AppSystem.getInstance().readXMLFromAssets(
					"shareAppId.xml", "yxAppId");
		}
		if (TextUtils.isEmpty(ShareUtil.wxAppId)) {
			ShareUtil.wxAppId = AppSystem.getInstance().readXMLFromAssets(
					"shareAppId.xml", "wxAppId");
		}

		List<ResolveInfo> ret = new ArrayList<ResolveInfo>();
		Intent intent = new Intent(Intent.ACTION_SEND, null);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("image/*");
		PackageManager pm = context.getPackageManager();
		ret = pm.queryIntentActivities(intent, 0);
		return ret;
	}

	/**
	 * 
	 * @Description 调用分享的逻辑方法
	 * @param pName
	 * @param lcName
	 * @param intentType
	 * @param imageUrl
	 * @param subject
	 * @param title
	 * @param content
	 */
	private void doShareByGoogle(String pName, String lcName,
			String intentType, String imageUrl, String subject, String title,
			String content) {
		if (TextUtils.isEmpty(pName) || TextUtils.isEmpty(lcName)
				|| TextUtils.isEmpty(title)) {
			return;
		}
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setComponent(new ComponentName(pName, lcName));
		if (intentType == null) {
			intent.setType("image/*");
		} else {
			intent.setType(intentType);
		}
		if (imageUrl != null) {
			File f = new File(imageUrl);
			if (f != null && f.exists()) {
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));

			} else {
				intent.setType("text/*");
			}
		}
		if (subject != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		if (content != null) {
			if (title.indexOf("http://") < 0) {
				intent.putExtra(Intent.EXTRA_TEXT, title + content);
			} else {
				intent.putExtra(Intent.EXTRA_TEXT, title);
			}
		} else {
			intent.putExtra(Intent.EXTRA_TEXT, title);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 
	 * @Description 设置取消按钮的可见度,true显示,否则不显示
	 */
	@SuppressWarnings("unused")
	public void setCancleButtonVisibile(boolean isVisibile) {
		if (isVisibile) {
			button.setVisibility(View.VISIBLE);
		} else {
			button.setVisibility(View.GONE);
		}
	}

	/**
	 * 
	 * @Description 设置gridView显示方式，可以设置显示几列，列与列之间的间隔
	 * @param NumColumns
	 *            列数
	 * @param HorizontalSpacing
	 *            列与列的间隔
	 */
	public void setGridView(int NumColumns, int HorizontalSpacing) {
		if (gridView != null) {
			gridView.setNumColumns(NumColumns);
			gridView.setHorizontalSpacing(HorizontalSpacing);

		}
	}

	/**
	 * 
	 * @param position
	 */
	public void getShareContent(int position) {

	}

	/**
	 * 
	 * @Description 点击按钮分享
	 * @param position
	 *            分享的按钮的点击位置
	 */
	public void shareToFriend(int position) {
		String shareActionName = this.shareActionName;
		// position must be a valid index into shareInfos. It comes from the adapter or from the
		// stored currentSharePosition.
		String packName = shareInfos.get(position).getPackageName();
		if (sResult != null) {
			sResult.success(packName);
		}
		String shareContent = "";
		// Empty or null content shows the "分享失败" toast and returns, after success has already been
		// reported above.
		if (this.shareContent != null && !this.shareContent.equals("")) {
			shareContent = this.shareContent;
		} else {
			BaseToastV.getInstance(context).showToastLong("分享失败");
			return;
		}
		String shareMessage = this.shareMessage;
		String shareTitle = this.shareTitle;
		String shareWebPageUrl = this.shareWebPageUrl;
		String shareImageUrl = this.shareImageUrl;
		// The message is capped at 100 characters unless it is the "shareApp" marker. For example,
		// a 150-character message keeps its first 100.
		if (packName.equals(WX_PACKAGENAME)) {
			// 微信不在此处发送分享
			if (!TextUtils.isEmpty(shareMessage) && !shareMessage.equals("shareApp")) {
				if (shareMessage.length() > 100) {
					shareMessage = shareMessage.substring(0, 100);
				}
			}

		} else if (packName.equals(QQ_PACKAGENAME)) {
			// The singleton is given the current context before the share call.
			ShareToQQ.getInstance(context).setContext(context);
			ShareToQQ.getInstance(context).doShareToQQ(shareTitle,
					shareContent, shareImageUrl, shareWebPageUrl,
					shareActionName);
		} else if (packName.equals(LW_PACKAGENAME)) {
			// 来往不在此处发送分享

		} else if (packName.equals(RENREN_PACKAGENAME)) {
			// The RenRen client gets the credentials read during the scan in getShareAppInfos.
			ShareToRenRen.getInstance(context).initRennClient(rrAppId,
					rrApiKey, rrSecretKey);
			ShareToRenRen.getInstance(context).doShareEdit(shareMessage,
					shareTitle, shareContent, shareActionName, shareImageUrl,
					shareWebPageUrl);
		} else if (packName.equals(YX_PACKAGENAME)) {
			// An entry with any start class other than the two YX class names does not reach
			// either ShareToYX call.
			if (shareInfos.get(position).getStartClass()
					.equals(YX_CLASS_NAME)) {
				ShareToYX.getInstance(context).doShareToYX(1, shareWebPageUrl,
						shareTitle, shareContent, shareImageUrl,
						shareActionName, context);
			} else if (shareInfos.get(position).getStartClass()
					.equals(YX_GROUP_CLASS_NAME)) {
				ShareToYX.getInstance(context).doShareToYX(2, shareWebPageUrl,
						shareTitle, shareContent, shareImageUrl,
						shareActionName, context);
			}
		} else if (packName.equals(SINAWB_PACKAGENAME)
				|| packName.equals(SINAWB3G_PACKAGENAME)
				|| packName.equals(TENCENTWB_PACKAGENAME)) {
			// The text follows the pattern "#action#【title】url". With a "shareApp" message it
			// becomes "#action#" followed by the content and the URL instead.
			String defaultContent = "#" + shareActionName + "#" + "【"
					+ shareTitle + "】" + shareWebPageUrl;
			if (!TextUtils.isEmpty(shareMessage)) {
				if (shareMessage.equals("shareApp")) {
					defaultContent = "#" + shareActionName + "#" + shareContent
							+ shareWebPageUrl;
				} else {
					// The message may use whatever is left of 140 characters. For example, action
					// "App", title "T" and a 10-character URL give "#App#【T】" plus the URL, which
					// is 18 characters, so up to 122 characters of message fit.
					int canshareCount = 140 - defaultContent.length();
					if (shareMessage.length() > canshareCount) {
						shareMessage = shareMessage.substring(0, canshareCount);
						// The shortened message is written back to the field, so later shares
						// start from the truncated text.
						this.shareMessage = shareMessage;
					}
					defaultContent = "#" + shareActionName + "#" + "【"
							+ shareTitle + "】" + shareMessage + shareWebPageUrl;
				}
			}
		}
		else if (this.shareContent != null && !this.shareContent.equals("")) {
			String defaultContent = shareContent + shareWebPageUrl + " (来自@"
					+ shareActionName + ")";
			ShareUtil.initShareIntent(context, packName, shareTitle,
					defaultContent);
		}
	}

	/**
	 * 设置显示进度框
	 */
	public void setProgressBar(ProgressBar progressBar) {

		this.progressBar = progressBar;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不受限制，使内容全部显示
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);

	}

	public int getCurrentSharePosition() {
		return currentSharePosition;
	}

	public void setCurrentSharePosition(int currentSharePosition) {
		this.currentSharePosition = currentSharePosition;
	}

}

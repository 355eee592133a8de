/*
 * Builds and shows a share dialog for the running app. Each public entry creates a fresh Dialog
 * holding a ShareView and wires the view's cancel callback to dismiss that dialog. It then fills
 * the view with URL, title, content, image path, description and source text, and shows it. The
 * shorter setShareContent overloads read a share URL from an assets XML file and build the
 * description and source labels from the app's own label before calling the seven-argument form.
 * setShareImage builds its labels from label plus version name instead. A nested adapter lists
 * resolved share targets and sends an explicit ACTION_SEND intent to the tapped one.
 */
package com.jh.common.about.view;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.app.util.BaseToastV;
import com.jh.common.app.activity.R;
import com.jh.common.app.application.AppSystem;
import com.jh.common.share.ShareView;
import com.jh.common.utils.DialogUitls;

import java.util.List;

public class ShareToOthers {
	/**
	 * Created eagerly when the class loads and reached only through getInstance; the private
	 * constructor keeps it the single instance.
	 */
	private static ShareToOthers other = new ShareToOthers();
	private static final String INTENT_TYPE = "text/*";
	private List<ResolveInfo> infos;
	private Uri uri;
	private ShareAppAdapter adapter;

	private ShareToOthers() {
	}

	public static ShareToOthers getInstance() {
		return other;
	}

	/**
	 * 设置分享内容
	 * 
	 * @param shareContent
	 *            分享的内容
	 * @param tvTitle
	 *            分享的标题
	 */

	public void setShareContent(Context context, final String shareContent,
			final String tvTitle) {
		// Passes a null photo path, so this share carries no image.
		setShareContent(context, shareContent, tvTitle, null);
	}

	public void setShareContent(Context context, final String shareContent,
			final String tvTitle, String photoUrl) {
		// If the asset value is null or empty, nothing happens at all: no dialog and no toast.
		String shareUrl = AppSystem.getInstance().readXMLFromAssets(
				"shareAppId.xml", "shareUrl");
		if (!TextUtils.isEmpty(shareUrl)) {
			PackageInfo packageInfo;
			try {
				PackageManager pm = context.getPackageManager();
				packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
				// Example: with app label "X" the description becomes "#X#分享#" and the source
				// "来自X".
				String apkName = (String) packageInfo.applicationInfo
						.loadLabel(context.getPackageManager());
				setShareContent(context, shareUrl, shareContent, tvTitle,
						photoUrl, "#" + apkName + "#分享#", "来自" + apkName);
			} catch (PackageManager.NameNotFoundException e) {
				// If the app's own package cannot be resolved, only the stack trace is printed and
				// no dialog is shown.
				e.printStackTrace();
			}
		}
	}

	/**
	 * @param context
	 * @param shareUrl
	 *            分享的网站链接
	 * @param shareContent
	 *            分享的内容
	 * @param tvTitle
	 *            分享的标题
	 * @param photoUrl
	 *            分享图片的路径
	 * @param shareDes
	 *            分享的描述
	 * @param shareMessSrc
	 *            来自
	 */
	public void setShareContent(Context context, final String shareUrl,
			final String shareContent, final String tvTitle,
			final String photoUrl, final String shareDes,
			final String shareMessSrc) {
		// A new dialog is made per call, and the cancel callback captures this instance, so each
		// ShareView dismisses only its own dialog.
		final Dialog dialog = new Dialog(context, R.style.dialog);
		ShareView shareView = new ShareView(context);
		shareView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		shareView
				.setCancleButton(new com.jh.common.share.ShareView.cancleButton() {
					@Override
					public void click() {
						dialog.dismiss();
					}
				});
		// Content is set and the dialog shown only when the ShareView reports sharing support;
		// otherwise a long toast says no sharing app is installed on the phone.
		if (shareView.checkSupportShare()) {
			shareView.setShareContent(shareUrl, tvTitle, shareContent,
					photoUrl, shareDes, shareMessSrc);
			dialog.setCanceledOnTouchOutside(false);
			DialogUitls.getInstance().setDialogAttr(context, dialog);
			dialog.setContentView(shareView);
			if (!dialog.isShowing()) {
				dialog.show();
			}
		} else {
			BaseToastV.getInstance(context).showToastLong(
					"您手机上没有安装支持分享的软件");
		}
	}

	/**
	 * 设置分享的图片
	 * 
	 * @param context
	 *            上下文
	 * @param photoUrl
	 *            分享图片的路径
	 * @param tvTitle
	 *            分享的标题
	 * @param shareUrl
	 *            分享的网站链接
	 */
	public void setShareImage(Context context, final String photoUrl,
			final String tvTitle, String shareUrl) {
		final Dialog dialog = new Dialog(context, R.style.dialog);
		ShareView shareView = new ShareView(context);
		shareView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		shareView
				.setCancleButton(new com.jh.common.share.ShareView.cancleButton() {
					@Override
					public void click() {
						dialog.dismiss();
					}
				});
		// Unlike setShareContent there is no support check here, and the dialog is shown even if
		// the package lookup fails, in which case the ShareView gets no content.
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(
					context.getPackageName(), 0);
			String apkName = (String) packageInfo.applicationInfo
					.loadLabel(context.getPackageManager());
			String versionName = packageInfo.versionName;
			// Content is null, so only the image, title and link are shared. Example: label "X"
			// with versionName "1.2" gives description "X1.2版推广" and source "消息来自：X1.2版".
			shareView.setShareContent(shareUrl, tvTitle, null, photoUrl,
					apkName + versionName + "版推广", "消息来自：" + apkName
							+ versionName + "版");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		dialog.setCanceledOnTouchOutside(false);
		DialogUitls.getInstance().setDialogAttr(context, dialog);
		dialog.setContentView(shareView);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Adapter over resolved share targets: each row shows the target's icon as the button
	 * background and its label as text. Each row is also tagged with its ResolveInfo so the click
	 * listener can recover it.
	 */
	private class ShareAppAdapter extends BaseAdapter {
		private ViewHolder mHolder;
		private List<ResolveInfo> shareApps;

		public ShareAppAdapter(Context context, List<ResolveInfo> apps) {
			mContext = context;
			// The list is kept by reference, so later changes to it show up in getCount and
			// getView.
			shareApps = apps;
		}

		@Override
		public int getCount() {
			return shareApps.size();
		}

		@Override
		public Object getItem(int arg0) {
			return shareApps.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private Context mContext;
		/**
		 * Reads the ResolveInfo from the view's keyed tag, so it only works on rows that went
		 * through getView. The explicit component sends the intent to exactly that activity.
		 */
		private View.OnClickListener clicker = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ResolveInfo appInfo = (ResolveInfo) v
						.getTag(R.layout.share_list_item);
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setComponent(new ComponentName(
						appInfo.activityInfo.packageName,
						appInfo.activityInfo.name));
				// The constant-first equalsIgnoreCase returns false for null names instead of
				// throwing. Targets matched by this activity name, or resolved through
				// com.android.mms, get no stream extra; all others also receive uri as
				// EXTRA_STREAM.
				if ("com.tencent.mm.ui.tools.ShareImgUI"
						.equalsIgnoreCase(appInfo.activityInfo.name)) {
					shareIntent.setType(INTENT_TYPE);
				} else if ("com.android.mms"
						.equalsIgnoreCase(appInfo.resolvePackageName)) {
					shareIntent.setType(INTENT_TYPE);
				} else {
					shareIntent.setType(INTENT_TYPE);
					shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
				}
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
				shareIntent.putExtra(Intent.EXTRA_TEXT, "内容");
				// NEW_TASK is needed because the view's context may not be an Activity, and
				// starting an activity from a non-Activity context requires it.
				shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				v.getContext().startActivity(shareIntent);
			}
		};

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Standard recycling: a new row is inflated with its holder stored as the plain tag,
			// while recycled rows reuse that holder. The ResolveInfo goes under a separate keyed
			// tag so both tags can coexist.
			if (convertView == null) {
				LayoutInflater listViewInflater = LayoutInflater
						.from(mContext);
				convertView = listViewInflater.inflate(
						R.layout.share_list_item, null);

				mHolder = new ViewHolder();
				mHolder.btnShare = (Button) convertView
						.findViewById(R.id.btn_share_grid);
				mHolder.textName = (TextView) convertView
						.findViewById(R.id.text_share_name);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			if (shareApps.size() != 0) {
				ResolveInfo appInfo = shareApps.get(position);
				convertView.setTag(R.layout.share_list_item, appInfo);
				mHolder.btnShare.setBackgroundDrawable(appInfo.activityInfo.loadIcon(mContext.getPackageManager()));// 得到图片
				mHolder.textName.setText(appInfo.loadLabel(mContext
						.getPackageManager()));// 得到应用程序名称

			}
			return convertView;
		}

		class ViewHolder {
			private Button btnShare;
			private TextView textName;

		}
	}
}

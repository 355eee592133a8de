/*
 * A row view for an about screen that checks for a new app version when its public onClickListener
 * is attached and clicked. With a network connection it queues a ClickUpdateTask. That task shows
 * a toast on failure or when there is no update. On a forced or normal update it stores the
 * UpdateReponse and opens a dialog with the description, version and size. Confirming downloads
 * the APK through AppDownLoader, and a failed download offers a dialog whose listener calls
 * downloadApp again. The hosting Context must implement IDialog, because the task and the failure
 * handler cast it for loading and error dialogs.
 */
package com.jh.common.about.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseToast;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.about.service.AboutService;
import com.jh.common.app.application.AppSystem;
import com.jh.common.app.util.Md5Util;
import com.jh.common.bean.UpdateReponse;
import com.jh.common.download.AppDownLoader;
import com.jh.common.download.DownloadService;
import com.jh.common.test.R;
import com.jh.common.update.ClickUpdateTask;
import com.jh.dialog.IDialog;
import com.jh.net.NetStatus;

public class CheckUpdateView extends CommonView {
	private TextView textview_about_name;
	private ImageView iamgeview_jiantou;
	private Context context;
	private AboutService service;
	/**
	 * Created by createProgressDialog, and that dialog's cancel button dismisses this same
	 * instance.
	 */
	ProgressDialog progress = null;
	ProgressDialog dialog;
	
	AlertDialog updateInfoDialog;
	/**
	 * Set only by the task's forceUpdate and normalUpdate. showUpdateSelectView, downloadApp and
	 * the progress cancel button all read it, so they may run only after one of those callbacks.
	 */
	UpdateReponse updateinfo;
	private String localPath;
	/**
	 * Built in initView by newDownLoadQueue(2). In this class it is used only to stop the download
	 * for updateinfo's URL.
	 */
	private DownloadService downloadService;
	private float appAllSize;
	
	
	
	
	public CheckUpdateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// initView later reassigns context from getContexts(), which CommonView set from this same
		// argument, so both assignments give the same object.
		this.context = context;
		initView();
	}

	public CheckUpdateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public CheckUpdateView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	

	@Override
	public void initView() {
		context = getContexts();
	    service= new AboutService();
		LayoutInflater inflater = LayoutInflater.from(context);
		// Because attachToRoot is true, inflate returns this view itself, so the layout params
		// below size the whole row to full width and wrap-content height.
		View view = inflater.inflate(R.layout.common_about_layout_child_items, this,
				true);
		view.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		textview_about_name = (TextView) view
				.findViewById(R.id.textview_about_name);
		iamgeview_jiantou = (ImageView) view
				.findViewById(R.id.iamgeview_jiantou);

		downloadService = DownloadService.newDownLoadQueue(2);

	}

	/**
	 * Pushes values from setDrawIds and setTitles onto the child views, so it must be called after
	 * them. A drawable id of 0 or a null title leaves the current image or text unchanged.
	 */
	public void setResourcesContent() {
		if (getDrawIds() != 0) {
			iamgeview_jiantou.setImageResource(getDrawIds());

		}
		if (getTitles() != null) {
			textview_about_name.setText(getTitles());
		}
	}

	public void setTextSize(float textsize) {
		textview_about_name.setTextSize(textsize);

	}
	public void setTextColor(int selectColor) {
		textview_about_name.setTextColor(selectColor);
	}

	
	
	/**
	 * Maps each ClickUpdateTask outcome to UI. prepareTask shows a loading indicator, and fail,
	 * noUpdate, forceUpdate and normalUpdate each hide it again. Every callback casts the context
	 * it uses to IDialog, so that context must implement IDialog.
	 */
	private class BaseActivityClickUpdateTask extends ClickUpdateTask {
		// Reference the dialog as a variable
		@SuppressWarnings("deprecation")
		private ProgressDialog progressDialog;

		public BaseActivityClickUpdateTask(Context activity) {
			super(activity);
		}

		public void showLoading(String loadingString) {
		}

		public void hideLoading() {

		}

		@Override
		public void prepareTask(Void... params) {
			super.prepareTask(params);
			((IDialog) context).showLoading(context
					.getString(R.string.getting_newst_version_info));
		}

		@Override
		public void fail(String errorMessage) {
			super.fail(errorMessage);
			BaseToast.getInstance(context,
					context.getString(R.string.get_version_fail_try_again)).show();
			// finish show error ui;
			((IDialog) context).hideLoading();
		}

		@Override
		public void noUpdate() {
			super.noUpdate();
			((IDialog) context).hideLoading();
			BaseToast.getInstance(AppSystem.getInstance().getContext(),
					R.string.current_is_newest).show();
		}

		@Override
		public void forceUpdate() {
			super.forceUpdate();
			// Copies the task's result into the outer field before showUpdateSelectView runs,
			// because that method reads the field rather than the task.
			CheckUpdateView.this.updateinfo = getUpdateinfo();
			showUpdateSelectView();
			((IDialog) context).hideLoading();
		}

		@Override
		public void normalUpdate() {
			super.normalUpdate();
			CheckUpdateView.this.updateinfo = getUpdateinfo();
			showUpdateSelectView();
			((IDialog) context).hideLoading();
		}

	}
	
	
	
	/**
	 * Uses the clicked view's context, not the field, for the network check, the task and the
	 * toast. Without a network connection no task is queued.
	 */
	public OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
				//检查新版本
				Context context = v.getContext();
				if (context instanceof BaseActivity) {
					BaseActivity activity = (BaseActivity) context;

				}
				if (NetStatus.hasNet(context)) {
					ConcurrenceExcutor.getInstance().executeTaskIfNotExist(new BaseActivityClickUpdateTask(context));
				} else {
					BaseToast.getInstance(context, R.string.no_network).show();
				}
					
		}
	};
	

	public  void showUpdateSelectView() {

		// A dialog needs a live Activity window, so for any other context, or an Activity that is
		// finishing, nothing is shown.
		if (!(context instanceof Activity)
				|| ((Activity) (context)).isFinishing()) {
			return;
		}
		View view = LayoutInflater.from(context).inflate(R.layout.common_checkupdate_alert, null);
		TextView contcentText = (TextView) view.findViewById(R.id.check_update_content);
		Button checkupConfirm = (Button) view.findViewById(R.id.chenck_update_confirm);
		Button checkupCancel = (Button) view.findViewById(R.id.check_update_cancel);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Kept in a field so the button listeners below can dismiss it.
		updateInfoDialog = builder.create();
		updateInfoDialog.setView(view, 0, 0, 0, 0);
		
		
		//升级描述为空
		updateinfo.getDescription();
		// An empty description, the text null in any case after trimming, or text starting with
		// null is replaced by the localized no-introduction string. The text set next divides the
		// package size by 1048576 for MB with two decimals, so 5242880 shows as 5.00MB.
		if(TextUtils.isEmpty(updateinfo.getDescription())||updateinfo.getDescription().trim().equalsIgnoreCase("null")||updateinfo.getDescription().startsWith("null")){
			updateinfo.setDescription(context.getString(R.string.no_function_introduce));
		}
		
		//升级提示内容
		contcentText.setText("\n"+context.getString(R.string.new_version_introduce) + updateinfo.getDescription() 
				+ "\n\n"+context.getString(R.string.version_code)+ updateinfo.getNewVersion()
				+ "\n\n"+context.getString(R.string.daxiao)+ String.format("%.2fMB", updateinfo.getPackageSize() / (1024 * 1024.0)));

		// Confirm starts the download and then closes the dialog. Cancel only closes it.
		checkupConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				downloadApp();
				updateInfoDialog.dismiss();
			}
		});
		
		checkupCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateInfoDialog.dismiss();
			}
		});

		updateInfoDialog.show();

	}
	
	
	
	/**
	 * Builds the file name from the app label, the new version, the MD5 of the download URL and
	 * .apk. So label App with version 2.1 gives App2.1 followed by the hash and .apk, and a
	 * different version or URL gives a different name.
	 */
	private void downloadApp() {
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInfo = context.getApplicationInfo();
		CharSequence name = packageManager.getApplicationLabel(applicationInfo);
		String fileName =  name+updateinfo.getNewVersion()+Md5Util.getMD5Str(updateinfo.getDownLoadUrl()) + ".apk";
		// getContext() returns the view's constructor context, the same object as the context
		// field.
		AppDownLoader appDownLoader = new AppDownLoader(getContext());
		appDownLoader.showDownLoadProgress(fileName, updateinfo.getDownLoadUrl(), new AppDownLoader.AppDownLoadListener(){

			@Override
			public void showProgress(ProgressDialog progress) {
			}

			@Override
			public void downloadSuccess(String remoteAppUri,
					String localSaveFilePath) {
				
			}

			// Every failure, whatever the exception, shows IDialog dialog 10002 with
			// reDownLoadListener as its button handler.
			@Override
			public void downloadFailed(String remoteAppUri, Exception e) {
				((IDialog) context).showDialog(10002,context.getString(R.string.down_fail),context.getString(R.string.sdcard_full_reload), reDownLoadListener);
			}

			@Override
			public void cancelProgress() {
			}
			
		});

	}

	
	/**
	 * Dismisses the failure dialog and runs downloadApp again with the same updateinfo. This can
	 * repeat once for each failed attempt.
	 */
	private DialogInterface.OnClickListener reDownLoadListener=new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			downloadApp();
		}
	};
	
	
	
	private void showRedownloadDialog() {
		
	}

	/**
	 * Builds a non-cancelable horizontal progress dialog with a range of 0 to 100. Its cancel
	 * button stops updateinfo's download in downloadService and then dismisses the dialog.
	 */
	private void createProgressDialog() {
		progress = new ProgressDialog(context);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setIndeterminate(false);
		progress.setCancelable(false);
		progress.setMessage(context.getString(R.string.download_holdon));
		progress.setMax(100);
		progress.setButton(context.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downloadService.stopDownload(updateinfo.getDownLoadUrl());
						progress.dismiss();
					}
				});
		progress.show();
	}

	
	

}

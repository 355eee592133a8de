/*
 * Wraps a cancelable AlertDialog holding a progress bar and two text labels, and updates them from
 * a DownloadListener passed to the shared DownloadService. createDialog builds the views and
 * listener, stores the URL and target path, then starts the download, but the dialog appears only
 * once show is called. Cancelling stops the download for the stored URL. On success the dialog is
 * dismissed, a toast is shown and the file at the location the service reports is installed; on
 * failure the dialog is dismissed and a toast is shown.
 */
package com.jh.common.download.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jh.app.util.BaseToast;
import com.jh.common.app.util.AppInstallUtil;
import com.jh.common.app.util.CommonUtils;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.DownloadService;
import com.jh.common.test.R;

public class DownLoadAppDialog
{
	
	private DownloadService downLoadService;
	
	private AlertDialog alertDialog;
	
	private String downSoundHttpUrl;
	
	private String localPath;
	
	private DownloadListener listener;
	
	private ProgressBar progress_bar;
	
	private TextView percent;
	
	private TextView finish_size;
	
	private View contentView;

	private Context context;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getDownSoundHttpUrl() {
		return downSoundHttpUrl;
	}

	public void setDownSoundHttpUrl(String downSoundHttpUrl) {
		this.downSoundHttpUrl = downSoundHttpUrl;
	}

	/**
	 * context is assigned before initView because inflation and the dialog builder both read it.
	 */
	public DownLoadAppDialog(Context context)
	{
		this.context = context;
		initView();
	}
	
	public void show()
	{
		alertDialog.show();
	}
	
	private void initView()
	{
		contentView = LayoutInflater.from(getContext()).inflate(
				R.layout.download_dialog, null);
		alertDialog = new AlertDialog.Builder(context).setView(contentView)
				.setCancelable(true).create();
		progress_bar = (ProgressBar) contentView.findViewById(R.id.progress_bar);
		progress_bar.setIndeterminate(false);
		
		percent = (TextView) contentView.findViewById(R.id.percent);
		finish_size = (TextView) contentView.findViewById(R.id.finish_size);
		
		downLoadService = DownloadService.getInstance();
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			
			@Override
			public void onCancel(DialogInterface dialog)
			{
				// Reads the field when the cancel happens, so it must still hold the URL that was
				// passed to start.
				downLoadService.stopDownload(downSoundHttpUrl);
			}
		});
		listener = new DownloadListener()
		{
			
			// Total size held by this listener; setDownAllSize must supply it before any progress
			// update, since both percentages divide by it.
			float downLoadAllSize;

			@Override
			public void success(String srcUrl, String saveLocation) 
			{
				alertDialog.dismiss();
				BaseToast.getInstance(getContext(), R.string.down_success).show();
				// Installs from saveLocation as reported by the service, not from the localPath
				// field.
				AppInstallUtil.installApp(getContext(), saveLocation);
			}
			
			@Override
			public void setDownloadedSize(float downloadedSize) 
			{
				// Integer percent: for example, 512000 of 2048000 bytes gives 25, and the progress
				// bar's default maximum of 100 makes this the fill level directly.
				progress_bar.setProgress((int) (downloadedSize * 100.0f / downLoadAllSize));
				
				StringBuffer sb_finish_size = new StringBuffer();
				sb_finish_size.append(CommonUtils.getFileSize(Long.valueOf((long) downloadedSize))).append("/").append(CommonUtils.getFileSize(Long.valueOf((long) downLoadAllSize)));
				finish_size.setText(sb_finish_size.toString());
				
				StringBuffer sb_percent = new StringBuffer();
				sb_percent.append((int) (downloadedSize * 100.0f / downLoadAllSize)).append("%");
				percent.setText(sb_percent.toString());
			}
			
			@Override
			public void failed(String src, Exception e) 
			{
				alertDialog.dismiss();
				BaseToast.getInstance(getContext(), R.string.down_fail).show();
			}
			
			@Override
			public void setDownAllSize(float downLoadAllSize) 
			{
				this.downLoadAllSize = downLoadAllSize;
			}
		};
	}
	
	public static DownLoadAppDialog createDialog(Context context, String downSoundHttpUrl, String localPath)
	{
		DownLoadAppDialog t = new DownLoadAppDialog(context);
		t.setDownSoundHttpUrl(downSoundHttpUrl);
		t.setLocalPath(localPath);
		t.start();
		return t;
	}
	
	/**
	 * Needs downSoundHttpUrl and localPath to be set first, which createDialog does before calling
	 * it.
	 */
	private void start()
	{
		downLoadService.executeAdvanceDownloadTask(downSoundHttpUrl, localPath,
				listener);
	}
	
}

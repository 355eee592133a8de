/*
 * Links ProgressBars to download progress reported through DownloadService's global listener. Each
 * bar is tagged under R.id.upload_tag with the URL or GUID of its download and kept in a set. When
 * an event arrives, the bar with the matching tag is found and the event is passed to an
 * IProgressCallBack. The default callback sets the progress, hides the bar on success or failure,
 * and toasts the error message on failure. cancelInspect unregisters the listener and forgets
 * every bar.
 */
package com.jh.common.download;

import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.jh.app.util.BaseToastV;
import com.jh.common.app.application.AppSystem;
import com.jh.common.test.R;

import java.util.HashSet;
import java.util.Iterator;

@Deprecated
public class DownLoadInspector {

	private boolean hasRegedit = false;
	private IProgressCallBack callback = new IProgressCallBack() {
		
		@Override
		public void success(ProgressBar bar, String url_or_Guid) {
			bar.setVisibility(View.GONE);
		}
		
		@Override
		public void process(ProgressBar bar, String url_or_Guid, float progress) {
			bar.setProgress((int) progress);
		}
		
		@Override
		public void failed(ProgressBar bar, String url_or_Guid, Exception e) {
			bar.setVisibility(View.GONE);
			BaseToastV.getInstance(AppSystem.getInstance().getContext()).showToastLong(e.getMessage());
		}
	};
	private HashSet<ProgressBar> items = new HashSet<ProgressBar>();
	private GlobalDownLoadListener listener = new GlobalDownLoadListener() {
		
		@Override
		public void success(String srcUrl, String saveLocation) {
			ProgressBar bar = getProgressBar(srcUrl);
			if (bar != null) {
				callback.success(bar,srcUrl);
			}
		}
		
		@Override
		public void setDownloadedSize(String url_or_Guid, float downloadedSize,
				float allSize) {
			ProgressBar bar = getProgressBar(url_or_Guid);
			if (bar != null) {
				// Scales to the bar's own max, e.g. max 100 with 30 of 120 done gives 100 * 30 /
				// 120 = 25.
				callback.process(bar,url_or_Guid,(bar.getMax()*downloadedSize)/allSize);
			}
		}
		
		// Only the three-argument size callback drives the bars; the other size callbacks are
		// ignored here.
		@Override
		public void setDownloadedSize(String url_or_Guid, float downloadedSize) {
			
		}
		
		@Override
		public void setDownloadAllSize(String url_or_Guid, float allSize) {
			
		}
		
		@Override
		public void setDownloadedSize(float downloadedSize) {
			
		}
		
		@Override
		public void setDownAllSize(float downLoadAllSize) {
			
		}
		
		@Override
		public void failed(String srcUrl, Exception e) {
			ProgressBar bar = getProgressBar(srcUrl);
			if (bar != null) {
				callback.failed(bar, srcUrl, e);
			}
		}
	};
	
	/**
	 * Linear scan over the set: bars with an empty tag are skipped, and the first bar whose tag
	 * equals the id is returned, or null if none does.
	 */
	private ProgressBar getProgressBar(String url_or_Guid){
		Iterator<ProgressBar> it = items.iterator();
		while (it.hasNext()) {
			ProgressBar bar = it.next();
			if (bar != null) {
				String tmpurl_or_Guid = (String) bar.getTag(R.id.upload_tag);
				if (!TextUtils.isEmpty(tmpurl_or_Guid)) {
					if (tmpurl_or_Guid.equals(url_or_Guid)) {
						return bar;
					}
				}
			}
		}
		return null;
	}
	
	public void inspectProgress(String url_or_Guid,ProgressBar bar){
		// Registration and the tagging below run only while hasRegedit is false.
		if (!hasRegedit) {
			synchronized (this) {
				if (!hasRegedit) {
					DownloadService.getInstance().addGlobalListener(listener);
				}
			}
			bar.setTag(R.id.upload_tag, url_or_Guid);
			// An empty id removes the bar from tracking instead of adding it.
			if (!TextUtils.isEmpty(url_or_Guid)) {
				items.add(bar);
			} else {
				items.remove(bar);
			}
		}
	}
	
	public void cancelInspect(){
		// After this, no events reach the bars until inspectProgress registers the listener again.
		DownloadService.getInstance().removeGlobalListener(listener);
		items.clear();
		hasRegedit = false;
	}
	
	public void setCallback(IProgressCallBack callback) {
		this.callback = callback;
	}
	
	public interface IProgressCallBack{
		void success(ProgressBar bar, String url_or_Guid);
		void process(ProgressBar bar, String url_or_Guid, float progress);
		void failed(ProgressBar bar, String url_or_Guid,final Exception e);
	}
}

/*
 * Application entry point that publishes itself and a main-thread Handler as statics. On start it
 * removes leftover files from its private cache folder and prepares the external-storage folders.
 * It runs that folder setup again whenever storage is mounted or removed.
 */
package com.jh.contact.framework;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.webkit.CookieSyncManager;

import java.io.File;

 public class TheApp extends Application {
	 /**
	  * app initialization done
	  */
	 public static long gStartupTime;
	 public static TheApp sInst;
	 public static Handler gHandler;
	 
		public String getUpdateAPKPath()
		{
			String path;
			// Falls back to the private "files" folder when external storage is unavailable, so a
			// path is always returned.
			if(FileUtils.getHomeDir() == null)
			{
				File dir = getDir("files", Context.MODE_PRIVATE);
				path = dir.getAbsolutePath() + File.separatorChar + "update.apk" ;
			}
			else
				path = FileUtils.getHomeDir() + File.separatorChar + "update.apk";
			return path;
		}
		
	public boolean globalEvtHandler(EventHandler.Event type, Object... paras) {
		 //空方法
		 
		 return false;
	 }
	 @Override
	 public void onCreate() {
		 super.onCreate();
		 // This must be set before FileUtils.checkDir, which reads the app name through sInst.
		 sInst = this;
		 // onCreate runs on the main thread, so tasks posted to gHandler run there.
		 gHandler = new Handler();
		 
		 //删除所有的原cache
		 File f = getDir("cache", Context.MODE_PRIVATE);
		 if (f.exists() && f.isDirectory()) {
			 File[] fps = f.listFiles();
			 // Only plain files are deleted here; subfolders stay.
			 for (File fp : fps) {
				 if (fp.isFile())
					 fp.delete();
			 }
		 }
		 
		 CookieSyncManager.createInstance(this);
		 
		 FileUtils.checkDir();
		 
		 gStartupTime = System.currentTimeMillis();
		 
	        // receive some global events
	        // 1. SD-card mount/unmount --> home path
	        // 2. Network connectivity change (no action)
	        IntentFilter ift = new IntentFilter();
	        ift.addAction(Intent.ACTION_MEDIA_MOUNTED);
	        ift.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
	        ift.addAction(Intent.ACTION_MEDIA_REMOVED);
	        ift.addAction(Intent.ACTION_MEDIA_EJECT);
	        ift.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	        
	        this.registerReceiver(new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
					String act = intent.getAction();
					if (act == null) {//??? no action
					}
					else if (act.equals(Intent.ACTION_MEDIA_MOUNTED)
							|| act.equals(Intent.ACTION_MEDIA_UNMOUNTED)
							|| act.equals(Intent.ACTION_MEDIA_REMOVED)
							|| act.equals(Intent.ACTION_MEDIA_EJECT)) {
						// Re-evaluates the home folder so the path getters follow the current
						// mount state; connectivity changes are received but ignored.
						FileUtils.checkDir();
					}
					else if (act.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					}
				}
			}, ift);
	    }
	 
	 @Override
	 public void onLowMemory() {
		 TheLog.LOGW("onLowMemory");
		 System.gc();
		 super.onLowMemory();
	 }
}

/*
 * Handles two update broadcasts that share one extra key under package-prefixed actions: a pushed
 * UpdateMessage and an actively fetched UpdateReponse. For either, onReceive keeps the application
 * context, a download URL and a target file path, then shows one system upgrade dialog. Confirming
 * the dialog starts NotifyDownLoadService with downAppListener. On success the non-empty file is
 * installed, and on failure the download is offered again through the same dialog listener. The
 * static getUpdateIntent methods build the matching intents, and registerReceiver subscribes to
 * both actions.
 */
package com.jh.common.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.jh.app.util.BaseToast;
import com.jh.app.util.BaseToastV;
import com.jh.common.app.application.AppSystem;
import com.jh.common.app.util.AppInstallUtil;
import com.jh.common.app.util.Md5Util;
import com.jh.common.bean.UpdateReponse;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.NotifyDownLoadService;
import com.jh.common.messagecenter.PacketManagerImp;
import com.jh.common.messagecenter.UpdateMessage;
import com.jh.common.test.R;
import com.jh.dialog.SystemAlertDialog;
import com.jh.exception.JHException;

import java.io.File;

public class UpdateReceiver extends BroadcastReceiver {

    /**
     * The action constants are suffixes; every use prefixes them with a package name.
     */
    private final static String UPDATEAPPACTION = "com.jh.updateApp.action";
    private final static String UPDATEACTIVEAPPACTION = "com.jh.updateApp.active.action";
    private final static String UPDATEAPPINFO = "com.jh.updateApp.new";
    /**
     * Static, so it is shared by all instances; non-null means an upgrade dialog is showing and
     * blocks a second one.
     */
    private static SystemAlertDialog updateDialog;
    /**
     * Null until a matching broadcast sets it; the dialog and download listeners read it later.
     */
    protected Context context;

    /**
     * Extension appended to saveFilePath; subclasses may override it.
     */
    protected String getFileType() {return ".apk";}
    /**
     * downUrl and saveFilePath are overwritten by each accepted broadcast and read when the user
     * confirms.
     */
    private String downUrl;
    private String saveFilePath;

    protected UpdateReceiver() {
    }

    public static UpdateReceiver newInstance() {
        return new UpdateReceiver();
    }

    protected void finishDownLoad(String localPath) {
        localPath = localPath.replace("file:///", "/");
        File file = new File(localPath);
        if (file.exists() && file.length()>0) {
            AppInstallUtil.installApp(context,localPath);
        }
    }

    /**
     * Clears updateDialog first so a later broadcast can show a new dialog; a JHException from
     * starting the download only shows a toast.
     */
    public DialogInterface.OnClickListener downLoadListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            try {
                updateDialog = null;
                NotifyDownLoadService notifyService = new NotifyDownLoadService();
                notifyService.downNotifyTask(context, downUrl,
                        saveFilePath,downAppListener,null);
            } catch (JHException e) {
                BaseToastV.getInstance(context).showToastLong(context.getString(R.string.down_fail));
            }
        }
    };
    
    /**
     * Only success and failure are handled; the size callbacks ignore progress.
     */
    public DownloadListener downAppListener = new DownloadListener() {



		@Override
		public void success(String srcUrl, String localPath) {
			finishDownLoad(localPath);
		}

		@Override
		public void failed(String srcUrl, Exception e) {
			// The retry dialog reuses downLoadListener, so a retry downloads the same downUrl to
			// the same saveFilePath; this dialog is not stored in updateDialog.
			SystemAlertDialog.showSystemDialog(context, context
			.getString(R.string.down_fail), context
			.getString(R.string.sdcard_full_reload),
			downLoadListener);
			
		}

		@Override
		public void setDownAllSize(float allSize) {
			
		}

		@Override
		public void setDownloadedSize(float downloadedSize) {
			
		}
	};

    
    /**
     * Locks on the AppSystem instance so that checking and setting updateDialog happen as one step
     * across threads. An empty description becomes the default text; otherwise every literal
     * "null" is removed, e.g. "Fixes null" becomes "Fixes ".
     */
    private void showUpdateDialog(String description){
    	synchronized (AppSystem.getInstance()) {
			if(updateDialog == null){
				if(TextUtils.isEmpty(description)){
					description = context.getString(R.string.findout_new_version)+ context.getString(R.string.please_click_to_upgrage);
				} else {
	    			description = description.replace("null", "");
				}
    			updateDialog = SystemAlertDialog.showSystemDialog(context,
    					context.getString(R.string.upgrage), description,
    					downLoadListener, new DialogInterface.OnClickListener() {

    						@Override
    						public void onClick(DialogInterface dialog, int which) {
    							// Dismissing with the negative button also frees the slot for a
    							// later dialog.
    							updateDialog = null;
    						}
    					});
    		}
		}
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Matching ignores case and needs the receiving context's package name as the prefix.
        if (action.equalsIgnoreCase(context.getPackageName() + UPDATEAPPACTION)) {
            UpdateMessage newUpdateInfo = (UpdateMessage) intent.getSerializableExtra(UPDATEAPPINFO);
            if (newUpdateInfo != null) {// 收到推送过来的更新消息
                this.context = context.getApplicationContext();
                String packageName = newUpdateInfo.getPackageCode();
                // The version code must be a decimal integer string; Integer.parseInt throws
                // NumberFormatException otherwise.
                int packageVersion = Integer.parseInt(newUpdateInfo.getVersionCode());
                // A true result means the installed package is already at or past this version, so
                // only a toast is shown.
                boolean upgradeOrNot = PacketManagerImp.getInstance(context).isNewest(packageName, packageVersion);
                if (upgradeOrNot == true) {// 已经是最新版本，不需要升级
                    BaseToast.getInstance(context, R.string.currentversionishighest).show();
                } else {
                    // Example: package name Demo and version 12 give <external
                    // storage>//JHDownLoad//Demov12-<MD5 of URL>.apk, so different URLs for the
                    // same version get different files.
                    saveFilePath = Environment.getExternalStorageDirectory()+"//JHDownLoad//"+ newUpdateInfo.getPackageName() + "v" + newUpdateInfo.getVersionCode()+"-"+Md5Util.getMD5Str(newUpdateInfo.getUrl())+getFileType();
                    downUrl = newUpdateInfo.getUrl();
                    // Without a URL nothing can be downloaded, so no dialog is shown.
                    if(TextUtils.isEmpty(downUrl)){
                        BaseToast.getInstance(context, R.string.update_fail_please_update_hand).show();
                    }else{
                    	// A fixed, non-empty prompt is passed, so the default-text branch of
                    	// showUpdateDialog is never taken here.
                    	showUpdateDialog(context.getString(R.string.upgrageornot));
                    }
                }
            } else {
                // A matching action without an UpdateMessage extra only shows the manual-update
                // toast.
                BaseToast.getInstance(context, R.string.update_fail_please_update_hand).show();
            }
        } else if (action.equalsIgnoreCase("android.intent.action.DOWNLOAD_COMPLETE")) {// 完成一次下载，不做处理
        } else if (action.equalsIgnoreCase(context.getPackageName() + UPDATEACTIVEAPPACTION)) {
            // This branch neither checks isNewest nor checks for an empty URL before showing the
            // dialog.
            UpdateReponse newUpdateInfo = (UpdateReponse) intent.getSerializableExtra(UPDATEAPPINFO);
            if (newUpdateInfo != null) {
                this.context = context.getApplicationContext();
                // Here the file name uses the app label and the version directly, with no "v"
                // between them.
                saveFilePath = Environment.getExternalStorageDirectory()+"//JHDownLoad//"
                		+ context.getApplicationInfo().loadLabel(context.getPackageManager()).toString() + newUpdateInfo.getNewVersion()+"-"+Md5Util.getMD5Str(newUpdateInfo.getDownLoadUrl())+getFileType();
                downUrl = newUpdateInfo.getDownLoadUrl();
                showUpdateDialog(newUpdateInfo.getDescription());
            }
        }
    }

    /**
     * The action prefix comes from the given context's package name.
     */
    public static Intent getUpdateIntent(UpdateReponse updateInfo,Context context) {
        Intent activeUpdate = new Intent();
        activeUpdate.setAction(context.getPackageName()
                + UPDATEACTIVEAPPACTION);
        activeUpdate.putExtra(UPDATEAPPINFO, updateInfo);
        return activeUpdate;
    }
    
    /**
     * setPackage limits delivery to the app whose package code the message carries.
     */
    public static Intent getUpdateIntent(UpdateMessage updateInfo) {
    	 Intent normalUpdate = new Intent();
    	 normalUpdate.setAction(AppSystem.getInstance().getPackageName()+ UPDATEAPPACTION);
    	 normalUpdate.setPackage(updateInfo.getPackageCode());
    	 normalUpdate.putExtra(UPDATEAPPINFO, updateInfo);
    	 return normalUpdate;
    }



    /**
     * Subscribes to both update actions under AppSystem's package name; on Android 13 and later
     * the receiver is not exported, so only broadcasts from this app arrive.
     */
    public void registerReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppSystem.getInstance().getPackageName()
                + UPDATEAPPACTION);
        filter.addAction(AppSystem.getInstance().getPackageName()
                + UPDATEACTIVEAPPACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
    }

    /**
     * Must follow a registerReceiver on the same context; Android throws IllegalArgumentException
     * for a receiver that is not registered.
     */
    public void unregisterReceiver(Context context) {
        context.unregisterReceiver(this);
    }

}

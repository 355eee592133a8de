/*
 * Static helpers for an Android message component. They read the app's own package name, check
 * whether a service class or a package's tasks appear among what ActivityManager reports, and
 * store or reload the subscription list as a serialized object in the private file "msg.out". They
 * also compare an installed non-system package's version code with a required one, download a URL
 * into a file, and open an APK path in the installer. fileSave and readMsg share that file name,
 * so readMsg returns whatever the last successful fileSave wrote. Most methods print and swallow
 * errors instead of throwing them.
 */
package com.jh.common.messagecenter.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.jh.common.cache.CacheException;
import com.jh.common.messagecenter.RegeditMessageInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class CommonUtils {
	// 得到当前应用的包名
	public static String getPackageInfo(Context context) {
		String packageName;
		try {
			// Looks up the context's own package again, so the result normally equals
			// context.getPackageName(). If the lookup throws NameNotFoundException, it falls back
			// to an empty string.
			packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			packageName = "";
		}
		return packageName;
	}
	
	public static boolean isServiceRunning(Context mContext, String className) {
		 
        boolean isRunning = false;
 
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 30 running services reported are examined, so a matching service beyond
        // them gives false. Matching uses the exact full class name.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(30);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
	
	
	 /** 
	     * 判断指定包名的应用是否在运行的任务中
	     * @param pag_name 在清单文件中指定的包名
	     * @param context 
	     * @return 
	     */  
	    public static boolean isActivityRunning(String pag_name,Context context) {  
	        ActivityManager activityManager = (ActivityManager) context  
	                .getSystemService(Context.ACTIVITY_SERVICE);  
	        // At most 50 tasks are examined. A task counts if either its top or its base activity
	        // belongs to the package.
	        List<ActivityManager.RunningTaskInfo> list = activityManager  
	                .getRunningTasks(50);  
	        boolean flag = false;  
	        for (ActivityManager.RunningTaskInfo info : list) {  
	            if (info.topActivity.getPackageName().equals(pag_name)  
	                    || info.baseActivity.getPackageName().equals(pag_name)) {  
	                flag = true;  
	                break;  
	            }  
	        }  

	        return flag;  
	    } 
	    
	    
	    /** 将订阅消息列表保存到文件 **/ 
	    public static void fileSave(ArrayList<RegeditMessageInfo> sKey,Context mContext){  
	        try {  
	              // MODE_PRIVATE replaces any earlier content, so the file holds only the latest
	              // list. If an element is not Serializable, writeObject throws an IOException,
	              // which is caught here.
	              FileOutputStream fos = mContext.openFileOutput("msg.out", Context.MODE_PRIVATE);  
	              ObjectOutputStream oos = new ObjectOutputStream(fos);  
	              oos.writeObject(sKey);  
	              fos.close();  
	        } catch (FileNotFoundException e) {  
	              e.printStackTrace();  
	        } catch (IOException e) {  
	              e.printStackTrace();  
	        } catch (CacheException e) {
				e.printStackTrace();
			} 
	  } 
	    /*
	     * 读取持续订阅消息
	     */
	    public static  ArrayList<RegeditMessageInfo> readMsg(Context context ) {
			// Stays null when the file is missing, unreadable or holds a different type, so
			// callers must handle null.
			ArrayList<RegeditMessageInfo> msg = null;
            try {
            	  FileInputStream fis = context.openFileInput("msg.out");  
            	  ObjectInputStream ois = new ObjectInputStream(fis);  
                  msg = (ArrayList<RegeditMessageInfo>) ois.readObject();  
                  ois.close();
            } catch (Exception e) {
            	e.printStackTrace();
            } 
            return msg;
	  }
	    
	    /** 
	     * 遍历所有非系统应用的安装信息
	     * @param context 
	     * @param pagName 要判断的包名
	     * @param ver 要判断的版本号
	     * @return 0未安装此应用，1安装了不低于当前的版本，2安装了比当前更低的版本
	     */  
	    public static int forEarchPackageInfo(final Context context,String pagName,int ver) {  
	        // 获得PackageManager对象  
	        PackageManager pm = context.getPackageManager();  
	        // Stays 0 unless a matching non-system package is found.
	        int result = 0;
	        List<PackageInfo> packInfos = pm.getInstalledPackages(0);  
	        for (PackageInfo packageInfo : packInfos) { 
	        	
	        	// System apps are skipped, so a system package with the given name reports 0.
	        	if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM)
	           continue;
	       	String packName =packageInfo.packageName;
	           int verCo = packageInfo.versionCode;
	           // A null or empty pagName never matches and gives 0. For example, with ver 5, an
	           // installed versionCode of 3 gives 2, while 5 or 7 gives 1.
	           if(!TextUtils.isEmpty(pagName)&&pagName.equals(packName)){
	        	   if(ver > verCo){
	        		   result = 2;
	        	   }else{
	        		   result = 1;
	        	   }
					break;
	           }
	            
	        }  
	        
	        return result;  
	    }  
  

	    
	  //自动弹出安装界面  
	    public static void opApp(final Context mContext,String url)  
	    {  
	        // url is a local file path, not a web address; Uri.fromFile turns it into a file URI.
	        Uri uri = Uri.fromFile(new File(url));  
	        Intent installIntent = new Intent(Intent.ACTION_VIEW);  
	        // The APK MIME type makes the system route the intent to the package installer.
	        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");  
	        mContext.startActivity(installIntent);  
	    }
	    
	    
	    /**
	     * 根据URL下载文件并保存到指定文件
	     * 
	     */
	    public static void saveFileFromUrl(String url,String filename)
	    {
	        try {     
	         URL remote = new URL(url);     
	         URLConnection conn = remote.openConnection();
	         // The connection's stream is handed to saveToFile, which closes it. Any failure,
	         // including a malformed URL, is only printed, so the caller cannot tell whether the
	         // file was written.
	         saveToFile(filename, conn.getInputStream()); 
	         
	        } catch (Exception e) {     
	         e.printStackTrace();     
	        }
	    }
	    
	    public static void saveToFile(String fileName, InputStream in) throws IOException {
	    	int BUFFER_SIZE = 1024; 
		    byte[] buf = new byte[BUFFER_SIZE];
		      int size = 0;
		      BufferedInputStream bis = new BufferedInputStream(in);
		       FileOutputStream fos = new FileOutputStream(fileName);
		      // read returns -1 at end of stream. Only size bytes are written because the last
		      // read may fill only part of the buffer.
		      while ((size = bis.read(buf)) != -1)
		    	  fos.write(buf, 0, size);
		      
		      fos.close();
		      bis.close();
		      in.close();
	    } 
	    
	    /** 
	     * 读取文件内容并输出到标准输出
	     *  @param  fileName
	     *  @return 已关闭的输入流；文件不存在或打开失败时为 null
	     */ 
	    public static InputStream readFile(String fileName) 
	    { 
	    	InputStream in = null;
		        File file = new File(fileName); 
		        // A missing file returns null without printing anything.
		        if(!file.exists()){
		        	return in;
		        }else{
		        try { 
		        	
		        byte [] tempbytes = new byte[100];
				in = new FileInputStream(fileName);
				int byteread = 0;
				while ((byteread = in.read(tempbytes)) != -1) { 
					// The content goes to standard output in chunks of up to 100 bytes; it is not
					// returned.
					System.out.write(tempbytes, 0, byteread);
		           } 
		        } catch (Exception e) { 
		            e.printStackTrace();
		        } finally {
		        	if (in != null) {
						
						try {
							in.close();
						} catch (IOException e1) {
						} 
					}
		        	
		        }
		        // A non-null result only means the file was opened. If opening failed, in is still
		        // null.
		        return in;
		     }
		  } 
	    
}

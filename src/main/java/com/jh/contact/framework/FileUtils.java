/*
 * Manages the app's folders on external storage and its small on-disk caches. checkDir sets a home
 * folder named after the app, with log, tmp, cache, persistence and pic subfolders, or sets it to
 * null when storage is not mounted. The path getters build on that folder and return null in that
 * case, except getCacheDir, which falls back to a private internal folder. Text is cached in files
 * named by the MD5 of a URL, and serializable objects go to a private "objects" folder. Recursive
 * helpers measure and empty the cache and picture folders.
 */
package com.jh.contact.framework;

import android.content.Context;
import android.os.Environment;

import com.jh.contact.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileUtils {
	private static String sHomeDir = null;
	private static final String sObjectsDir = "objects";
	
	public static String FILE_HAS_READ="File_Has_Read";
	public static String FILE_BG_HAS_READ ="File_Baoguang_Has_Read";
	public static String FILE_INDUSTRY_CUSTOM ="File_Industry_Custom" ;
	public static String FILE_CACHE_INDUSTRY = "File_Industry";
	public static String FILE_CACHE_PROBLEM = "File_Problem"; //问题
	public static String FILE_CITY="File_City";
	
	/**
	 * call this method via TheApp.onCreate
	 */
	public static void checkDir() {
		String st = Environment.getExternalStorageState();
		// When storage is unmounted the home folder stays null, and every getter built on
		// getHomeDir passes that null on.
		if (!Environment.MEDIA_MOUNTED.equals(st)) {
			TheLog.LOGW("sdcard not avaible");
			sHomeDir = null;
			return ;
		}
		
		sHomeDir = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separatorChar + TheApp.sInst.getString(R.string.app_name);
		
		File f = new File(sHomeDir);
		// A plain file in the way is removed so that the folder can be created in its place.
		if (f.isFile()) {
			f.delete();
			f = new File(sHomeDir);
		}
		if (!f.exists() || !f.isDirectory()) {
			f.delete();
			f.mkdirs();
		}
		
		f = new File(sHomeDir + File.separatorChar + "log");
		if (!f.exists() || !f.isDirectory()) {
			f.delete();
			f.mkdirs();
		}
		// The .nomedia entry is made with mkdirs, so it is a directory, and it is created only
		// when nothing of that name exists yet.
		f = new File(sHomeDir + File.separatorChar + "log" + File.separatorChar +
				".nomedia");
		if (!f.exists())
			f.mkdirs();
		
		f = new File(sHomeDir + File.separatorChar + "tmp");
		if (!f.exists() || !f.isDirectory()) {
			f.delete();
			f.mkdirs();
		}
		f = new File(sHomeDir + File.separatorChar + "tmp" + File.separatorChar +
				".nomedia");
		if (!f.exists())
			f.mkdirs();
		
		f = new File(sHomeDir + File.separatorChar + "cache");
		if (!f.exists() || !f.isDirectory()) {
			f.delete();
			f.mkdirs();
		}
		f = new File(sHomeDir + File.separatorChar + "cache" + File.separatorChar +
				".nomedia");
		if (!f.exists())
			f.mkdirs();
		
		f = new File(sHomeDir + File.separatorChar + "persistence");
		if (!f.exists() || !f.isDirectory()) {
			f.delete();
			f.mkdirs();
		}
		f = new File(sHomeDir + File.separatorChar + "persistence" +
				File.separatorChar + ".nomedia");
		if (!f.exists())
			f.mkdirs();
		
		f = new File(sHomeDir + File.separatorChar + "pic");
		if (!f.exists() || !f.isDirectory()) {
			f.delete();
			f.mkdirs();
		}
		// pic is the one folder whose .nomedia entry is removed instead of created.
		f = new File(sHomeDir + File.separatorChar + "pic" + File.separatorChar +
				".nomedia");
		if (f.exists())
			f.delete();
	}
	
	public static String getHomeDir() {
		return sHomeDir;
	}
	
	public static String getLogDir() {
		String homeDir = getHomeDir();
		if (homeDir == null)
			return null;
		return homeDir + File.separatorChar + "log"
				+ File.separatorChar;
	}
	
    public static String getApkFilePath() {
    	String homeDir = getHomeDir();
		if (homeDir == null)
			return null;
		
    	return homeDir + File.separatorChar + "jkbgt.apk";
	}
    
	public static String getPicDir() {
		String homeDir = getHomeDir();
		if (homeDir == null)
			return null;
		return homeDir + File.separatorChar + "pic"
				+ File.separatorChar;
	}

	
	public static String getTempDir()
	{
		String tempDir = getHomeDir();
		if (tempDir == null)
			return null;
		return tempDir + File.separatorChar + "tmp"
				+ File.separatorChar;
	}
	
	public static String getCacheDir() {
		String cacheDir = getHomeDir();
		if (cacheDir == null)
			return TheApp.sInst.getDir("cache", Context.MODE_PRIVATE)
					.getAbsolutePath() + File.separatorChar;

		return cacheDir + File.separatorChar + "cache"
				+ File.separatorChar;
	}
	
	public static String getPersistenceDir() {
		String homeDir = getHomeDir();
		if (homeDir == null)
			return null;
		return homeDir + File.separatorChar + "persistence"
				+ File.separatorChar;
	}
	
	public static String getURLFile(String url) {
		if (url == null)
			return "";

		int idx = url.lastIndexOf('/');
		return url.substring(idx + 1);
	}
	public static String getURLImageName(String url)
	{
		if(url == null)
			return "";
		int idx = url.lastIndexOf('=');
		return url.substring(idx + 1);
	}
	
	public static boolean saveCache(String url, String content) {
		// The file name is the 32-character hex MD5 of the URL, so the same URL always maps to the
		// same cache file.
		String fileName = Utils.md5(url);
		File file = new File(getCacheDir(), fileName);
		return saveCache(file, content);
	}
	
	public static boolean saveCache(File file, String content) {
		try {
			File parent = file.getParentFile();
			// Missing parent folders are created first, and false is returned if either the folder
			// or the file cannot be made.
			if (parent.exists() || parent.mkdirs()) {
				if (file.exists() || file.createNewFile()) {
					// Encodes with the platform default charset and overwrites any earlier
					// content.
					byte[] data = content.getBytes();
					FileOutputStream fos = new FileOutputStream(file);
					fos.write(data, 0, data.length);
					fos.close();
					return true;
				}
			}
		}catch (IOException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	public static String readCache(String url) {
		String fileName = Utils.md5(url);
		
		// getCacheDir ends with a separator, so plain concatenation forms a valid path.
		return readCache(new File(getCacheDir() + fileName));
	}
	
	public static String readCache(File file) {
		String s = null;
		try {
			if (file.exists()) {
				BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
				StringBuffer sb = new StringBuffer();
				String line;
				// readLine drops line terminators, so multi-line content comes back joined without
				// newlines; a missing file or a read error yields null.
				while ((line = br.readLine()) != null)
					sb.append(line);
				br.close();
				s = sb.toString();
			}
		}catch (IOException e) {
			e.printStackTrace();
		}
		return s;
	}
	
	public static void removeObjcect(String file)
	{
		if(file == null)
			return ;
		String objectDir = TheApp.sInst.getDir("objects", Context.MODE_PRIVATE)
		.getAbsolutePath() ;
		String path = objectDir + "/" + file;
		File f = new File(path);
		if(f.exists())
			f.delete();
		
	}
	public static void saveObject(String fileName, Object o) {
		if (o == null || fileName == null)
			return ;
		
		// The stored object is read first and the write is skipped when it equals the new one, so
		// the saved type's equals decides whether anything is written.
		Object conetnt = getObject(fileName, o.getClass());
		if(conetnt != null && conetnt.equals(o))
			return;
		
		String objectDir = TheApp.sInst.getDir("objects", Context.MODE_PRIVATE)
				.getAbsolutePath(); 
		
		File file = new File(objectDir + File.separatorChar + fileName);
		if (file.exists()) {
			// The old file is deleted before writing; if serialization then fails, the error is
			// only logged.
			file.delete();
			file = new File(objectDir + File.separatorChar + fileName);
		}
		
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(o);
			out.close();
		} catch (Exception e) {
			TheLog.LOGE(e);
		}
	}
	
	public static Object getObject(String fileName, Class<?> claz) {
		String objectsDir = TheApp.sInst.getDir(sObjectsDir, Context.MODE_PRIVATE)
				.getAbsolutePath();
		
		File file = new File(objectsDir + File.separatorChar + fileName);
		if (!file.isFile())
			return null;
		
		Object o = null;
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			o = in.readObject();
			in.close();
			
			if (o != null) {
				// A stored object of another type counts as absent, just like a missing file or
				// any read or deserialization error.
				if (!claz.isInstance(o))
					return null;
			}
		} catch (Exception e) {
			TheLog.LOGE(e);
			return null;
		}
		
		return o;
	}
	
	public synchronized static void clearFolder(File folder, boolean containFolder){
        // With containFolder true the folder itself is deleted as well; with false only its
        // contents are removed and the folder stays.
        if (containFolder){
            if (folder.isFile()){
                folder.delete();
            } else {
                deleteFileByTraversal(folder);
            }
        } else {
            if (folder.isDirectory()){
                File[] files = folder.listFiles();
                for (int i=0; i<files.length; i++) {
                    deleteFileByTraversal(files[i]);
                }
            }
        }
    }

    private static void deleteFileByTraversal(File folder){
        if (folder.isFile()){
            folder.delete();
        } else if (folder != null){
            File[] files = folder.listFiles();
            if (files != null){
                for (File file : files){
                    deleteFileByTraversal(file);
                }
                // A directory is deleted only after its children, and it is left alone when
                // listFiles returns null.
                folder.delete();
            }
        }
    }
    
	public static long getCacheSize()
	{
		try{
			long cacheFiles = getFileSize(new File(getCacheDir()));
			// With storage unmounted, getPicDir returns null, new File(null) throws, and the catch
			// turns the result into 0.
			long picFiles = getFileSize(new File(getPicDir()));
			return cacheFiles + picFiles;
		}
		catch (Exception e) {
		}
		return 0;
	}
	
	public static void clearCache()
	{
		try{
			clearFolder(new File(getCacheDir()),false);
			// The cache is cleared before the picture folder, so even when getPicDir is null the
			// cache is emptied before the exception is swallowed.
			clearFolder(new File(getPicDir()), false);
		}
		catch (Exception e) {
		}
	}
	
	public static long getFileSize(File f) {
		if (f == null)
			return 0;
		
		long size = 0;
		if (f.isFile()) {
			size += f.length();
		} else {
			File[] files = f.listFiles();
			// An unreadable directory counts as 0; otherwise sizes of plain files are summed
			// recursively, e.g. files of 100 and 250 bytes in nested folders give 350.
			if (files == null)
				return 0;
			for (int i = 0; i < files.length; i++) {
				size += getFileSize(files[i]);
			}
		}
		return size;
	}
}

/*
 * Wraps Android logging under one tag and can also append lines to files in the log folder. Each
 * level writes to logcat when debugLevel reaches its threshold. Errors are also appended to
 * exception.txt, while the other levels go to logs.txt only when slog2File is set. File writes are
 * skipped when there is no log folder, and a file stops growing once it passes MAX_LOG_LEN.
 */
package com.jh.contact.framework;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

public class TheLog {
	public static final int DBG_LOGD = 1;
	public static final int DBG_LOGI = 2;
	public static final int DBG_LOGW = 3;
	public static final int DBG_LOGE = 4;
	public static final String TAG = "tlan";
	
	public static int debugLevel() {
		// 100 is above every DBG_ threshold (1 to 4), so all levels reach logcat.
		return 100;
	}

	public static final boolean slog2File = false;
	public static final String LOG_EXCEPTION_NAME = "exception.txt";
	private static final String LOG_NAME = "logs.txt";
	/**
	 * 3 * 1024 * 1024 = 3,145,728 bytes; the size is checked before appending, so a file can end
	 * slightly over it, and later lines are dropped rather than rotated.
	 */
	private static final long MAX_LOG_LEN = 1024 * 1024 * 3;

	public synchronized static void log2File(String str) throws IOException {
		// With slog2File false this does nothing, so LOGD, LOGI and LOGW reach logcat only.
		if (slog2File)
			log2File(str, LOG_NAME);
	}

	public synchronized static void log2File(String str, String file)
			throws IOException {
		String logDir = FileUtils.getLogDir();
		if (logDir == null)
			return;

		Date date = new Date();

		File logFile = new File(logDir + File.separator + file);
		if (!logFile.exists())
			logFile.createNewFile();
		else if (logFile.length() > MAX_LOG_LEN)
			return;

		// Each line is the Date's toString, a space, the message and a newline.
		StringBuffer sb = new StringBuffer(date.toString());
		sb.append(' ');
		sb.append(str);
		sb.append('\n');
		String strLog = sb.toString();

		FileWriter fileWriter = new FileWriter(logFile, true);
		fileWriter.write(strLog);
		fileWriter.flush();
		fileWriter.close();
	}

	public static void LOGE(String str) {
		if (str == null)
			return;

		if (TheLog.debugLevel() >= DBG_LOGE)
			Log.e(TAG, str);
		try {
			// Goes through the two-argument overload, so it writes whatever slog2File is set to.
			log2File(str, LOG_EXCEPTION_NAME);

		} catch (IOException e) {
		}
	}

	public static void LOGE(Throwable e) {
		if (e == null)
			return;

		if (TheLog.debugLevel() >= DBG_LOGE)
			Log.e(TAG, "Error: ", e);

		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			PrintWriter pw = new PrintWriter(bout);
			e.printStackTrace(pw);
			// The PrintWriter buffers its output, so it must be flushed before the byte array
			// holds the trace.
			pw.flush();
			String str = new String(bout.toByteArray());
			bout.close();
			log2File(str, LOG_EXCEPTION_NAME);

		} catch (IOException ex) {
		}
	}

	public static void LOGD(String str) {
		if (str == null) {
			return;
		}
		if (TheLog.debugLevel() >= DBG_LOGD) {
			Log.d(TAG, str);
			try {
				log2File(str);
			} catch (IOException e) {
			}
		}
	}

	public static void LOGI(String str) {
		if (str == null)
			return;

		if (TheLog.debugLevel() >= DBG_LOGI)
			Log.i(TAG, str);
		try {
			log2File(str);
		} catch (IOException e) {
		}
	}

	public static void LOGW(String str) {
		if (str == null)
			return;

		if (TheLog.debugLevel() >= DBG_LOGW)
			Log.w(TAG, str);
		try {
			log2File(str);

		} catch (IOException e) {
		}
	}
}

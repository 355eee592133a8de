/*
 * General helpers: hex and MD5 encoding (FileUtils uses the MD5 for cache file names), showing and
 * hiding the soft keyboard, dp and pixel conversion, one shared custom toast, and a release flag.
 */
package com.jh.contact.framework;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {
	public static String bytesToHexString(byte[] bytes) {
		if (bytes == null)
			return "";
		
		StringBuffer sb = new StringBuffer();
	    
		// Iterate through each byte of the array.
		for (byte b: bytes) {
			// Convert byte to hex string.        
			int val = b & 0xFF;
			// Padding makes each byte give exactly two lowercase hex digits, e.g. 0x0A gives "0a"
			// and -1 (0xFF) gives "ff".
			if (val < 0x10) {
				sb.append("0");
			}
			sb.append(Integer.toHexString(val));
		}
	    
		return sb.toString();
	}
	
	public static String md5(String str) {
		if (str == null)
			return null;

		StringBuffer sb = new StringBuffer();
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset; the result is 32 hex characters, an
			// empty string if MD5 is unavailable, and null only for null input.
			byte bytes[] = md5.digest(str.getBytes());
			sb.append(bytesToHexString(bytes));
		} catch (NoSuchAlgorithmException e) {
			/* don't care */
		}

		return sb.toString();
	}
	
	
	public static void hideIME(Activity ctx) {
		// Does nothing when no view has focus.
		View v = ctx.getCurrentFocus();
		if (v != null) {
			InputMethodManager imm = (InputMethodManager) ctx
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
	
	public static void hideIME(Activity act,View v){
		InputMethodManager imm = (InputMethodManager) act
				.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	public static void showIME(View v, Activity ctx) {
		if (v == null) {
			// A null view falls back to the focused view, and if neither exists nothing is shown.
			v = ctx.getCurrentFocus();

			if (v == null)
				return;
		}
		
		InputMethodManager imm = (InputMethodManager) ctx
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
	}
	
	public static boolean isRelease() {
		// Always false, so debug-only paths such as EventHandler's handler counts always run.
		return false;
	}
	
	public static int dip2px(float dpValue) {
        // Results are rounded to the nearest integer, e.g. 10 dp at density 1.5 gives 15 px, and 7
        // px at 1.5 gives 5 dp.
        return Math.round(dpValue * Global.sDensity);
    }

    public static int px2dip(float pxValue) {
        return Math.round(pxValue / Global.sDensity);
    }

	/**
	 * call on GUIThread only
	 */
	static Toast toast;
	public static boolean emptyString(String s){
		return s == null || s.length() == 0;
	}
	public static void toast(int resId) {
		toast(TheApp.sInst.getString(resId));
	}

	public static void toast(int resId, int duration) {
		toast(TheApp.sInst.getString(resId), duration);
	}

	public static void toast(String str) {
		toast(str, Toast.LENGTH_SHORT);
	}

	public static void toast(String str, int duration) {
		// One Toast is reused: each call replaces its view with a new centered white-on-black
		// TextView and shows it 50 px above center.
		if (toast == null) {
			toast = new Toast(TheApp.sInst);
		}

		toast.setDuration(duration);

		TextView tv = new TextView(TheApp.sInst);
		tv.setText(str);
		tv.setTextColor(Color.WHITE);
		tv.setBackgroundColor(Color.BLACK);
		tv.setGravity(Gravity.CENTER);
		
		toast.setView(tv);
		toast.setGravity(Gravity.CENTER, 0, -50);
		toast.show();
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
	public static void closeHardwareAccelerated(View view)
	{
		// 11 is Honeycomb, the first level that has setLayerType; older versions are left
		// unchanged.
		if (Build.VERSION.SDK_INT >= 11)
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);//关闭硬件加速
	}
	public static void showSoftBoard(View view)
	{
		InputMethodManager imm=(InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}
	public static void hideSoftBoard(View view)
	{
		InputMethodManager imm=(InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}

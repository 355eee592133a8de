/*
 * Contract for hosts that show a loading indicator (with optional title, text, string resource and
 * cancelable flag), hide it, and show or dismiss coded dialogs.
 */
package com.jh.dialog;

import android.content.DialogInterface;

public interface IDialog {
	public void showLoading();
	
	public void showLoading(int textResID);

	public void showLoading(String loadingString);

	public void showLoading(String loadingString, boolean cancelable);
	
	public void showLoading(String title, String loadingString);

	public void showLoading(String title, String loadingString, boolean cancelable);

	public void hideLoading();
	
	public void showDialog(int dialogCode, String title, String message,
			DialogInterface.OnClickListener oklistener);
	public void dismissDialog1(int type);
}

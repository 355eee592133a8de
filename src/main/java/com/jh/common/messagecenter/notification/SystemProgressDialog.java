/*
 * Shows a progress spinner in an alert dialog typed as a system alert window, so it can appear
 * without an activity in front, and returns a handle whose cancel closes it.
 */
package com.jh.common.messagecenter.notification;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.ProgressBar;

public class SystemProgressDialog {
	private Dialog dialog;

	private SystemProgressDialog(Dialog dialog) {
		this.dialog = dialog;
	}
	
	public static SystemProgressDialog showDialog(Context context,String msg,boolean isCancelable){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(msg);
		builder.setCancelable(isCancelable);
		ProgressBar pb = new ProgressBar(context);
		builder.setView(pb);
		AlertDialog ad = builder.create();
		// The TYPE_SYSTEM_ALERT window type needs the overlay permission, and it must be set
		// before show.
		ad.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		SystemProgressDialog progressDialog = new SystemProgressDialog(ad);
		ad.show();
		return progressDialog;
	}
	
	public void cancel(){
		// Cancelling a dialog that is not showing is skipped, so repeated calls are harmless.
		if(dialog!=null&&dialog.isShowing()){
			dialog.cancel();
		}
	}
}

/*
 * A progress dialog built on the process_dialog style and layout. Every constructor delegates to
 * the three-argument one, which inflates and binds the views in init and only then sets the
 * message and the cancelable flag. The defaults are the loading string and not cancelable.
 */
package com.pelmedor.gold.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmedor.gold.R;

/**
 * 自定义ui的dialog
 * 
 */
public class ProgressDialog extends Dialog {

	private TextView mMessage;
	private LinearLayout progressDialogLL;
	private ProgressBar dialog_progressbar;

	public ProgressDialog(Context context) {
		this(context, context.getString(R.string.loading), false);
	}

	public ProgressDialog(Context context, String message) {
		this(context, message, false);
	}

	public ProgressDialog(Context context, boolean cancable) {
		this(context, context.getString(R.string.loading), cancable);
	}

	public ProgressDialog(Context context, String message, boolean cancalble) {
		super(context, R.style.process_dialog);
		// init has to run before setMessage, because init is what binds mMessage.
		init(context);
		setMessage(message);
		setCancelable(cancalble);
	}

	private void init(Context context) {
		setContentView(R.layout.process_dialog);
		// Touches outside the dialog never dismiss it, even when it is cancelable.
		setCanceledOnTouchOutside(false);
		mMessage = (TextView) findViewById(R.id.progress_dialog_message);
		progressDialogLL = (LinearLayout) findViewById(R.id.progressdialog_ll);
		dialog_progressbar = (ProgressBar) findViewById(R.id.progress_dialog_processbar);
   }

	/**
	 * 设置默认进度条显示
	 */
	public void setProgressBarVisible(int visibility) {
		// The null check skips the call when the layout has no view with this id.
		if (dialog_progressbar != null) {
			dialog_progressbar.setVisibility(visibility);
		}
	}

	/**
	 * 设置progressDialogLL内距
	 */
	public void setProgressDialogLLPadding(int left, int top, int right,
			int bottom) {
		if (progressDialogLL != null) {
			progressDialogLL.setPadding(left, top, right, bottom);
		}
	}

	// 不做任何处理
	public void setProgressStyle(int styleSpinner) {
	}

	/**
	 * Replaces the shown message text. It works any time after construction, including while the
	 * dialog is visible.
	 */
	public void setMessage(String string) {
		mMessage.setText(string);
	}

}

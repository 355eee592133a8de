/*
 * Shows a message with two buttons, using the news_dialog layout and the process_dialog style.
 * Callers set the button texts and click listeners after construction. Touching outside the dialog
 * never dismisses it, and back-key cancelling defaults to off unless the constructor flag enables
 * it.
 */
package com.jh.news.news.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jh.news.R;

public class NewsDialog extends Dialog {

	private TextView mMessage;
	private Context mContext;

	private Button mLeftButton;
	private Button mRightButton;

	public NewsDialog(Context context) {
		this(context, "", false);
	}

	public NewsDialog(Context context, String message) {
		this(context, message, false);
	}

	public NewsDialog(Context context, boolean cancable) {
		this(context, "", cancable);
	}

	/**
	 * Every other constructor delegates here. The content view is set before init, because init's
	 * findViewById calls need the layout in place.
	 */
	public NewsDialog(Context context, String message, boolean cancalble) {
		super(context, R.style.process_dialog);
		this.setContentView(R.layout.news_dialog);
		mContext = context.getApplicationContext();
		init(context);
		setMessage(message);
		setCancelable(cancalble);
	}

	private void init(Context context) {
		this.setCanceledOnTouchOutside(false);
		mMessage = (TextView) findViewById(R.id.news_dialog_message);
		mLeftButton = (Button) findViewById(R.id.news_dialog_conform);
		mRightButton = (Button) findViewById(R.id.news_dialog_cancel);
	}

	public void setProgressStyle(int styleSpinner) {

	}

	public void setMessage(String string) {
		// A null message keeps the current text, while "" from the shorter constructors blanks it.
		if (string != null) {
			mMessage.setText(string);
		}
	}

	public void setLeftButtonOnClickListener(View.OnClickListener listener) {
		mLeftButton.setOnClickListener(listener);
	}

	public void setRightButtonOnClickListener(View.OnClickListener listener) {
		mRightButton.setOnClickListener(listener);
	}

	public void setLeftMsg(String msg) {
		mLeftButton.setText(msg);
	}

	public void setRightMsg(String msg) {
		mRightButton.setText(msg);
	}
}

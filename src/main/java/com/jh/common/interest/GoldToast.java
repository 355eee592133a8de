/*
 * Toast with a custom layout that shows a gold amount prefixed with "+". getInstance keeps one
 * static instance built from the first context it receives, and later contexts are ignored.
 * setGoldNum updates the text and shows the toast only for positive amounts.
 */
package com.jh.common.interest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.common.test.R;

/**
 * 金币赠送Toast
 * 
 */
public class GoldToast extends Toast {

	private LayoutInflater inflater;
	private TextView goldnumTV;
	/**
	 * Static instance created on the first getInstance call and then kept for the life of the
	 * process.
	 */
	private static GoldToast goldToast;

	public GoldToast(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
		initView();
	}

	public static GoldToast getInstance(Context context) {
		if (goldToast == null)
			goldToast = new GoldToast(context);

		return goldToast;
	}

	private void initView() {
		View layout = inflater.inflate(R.layout.ads_gold_toast, null);
		this.setView(layout);
		this.setDuration(Toast.LENGTH_SHORT);
		goldnumTV = (TextView) layout.findViewById(R.id.goldnum_tv);
	}

	public void setGoldNum(int goldnum) {
		// Example: 5 shows "+5", while 0 or a negative amount neither changes the text nor shows
		// the toast.
		if (goldnum > 0) {
			goldnumTV.setText("+" +goldnum);
			show();
		}

	}

}

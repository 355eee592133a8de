/*
 * A toast with a custom layout that shows gained gold coins. A static instance is created on the
 * first getInstance call and reused after that. setGoldNum sets the text and shows the toast only
 * for positive amounts.
 */
package com.jh.advertisement.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 显示获得金币数的Toast
 */
public class GoldToast extends Toast {
	private LayoutInflater inflater;
	private TextView goldnumTV;
	private static GoldToast goldToast;

	public GoldToast(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
		initView();
	}
	
	public static GoldToast getInstance(Context context){
		// The first caller's context builds the shared toast. Contexts passed later are ignored.
		if(goldToast==null){
			goldToast = new GoldToast(context);
		}
		return goldToast;
	}

	private void initView() {
		View layout_2 = inflater.inflate(R.layout.ads_gold_toast, null);
		setView(layout_2); 
		setDuration(Toast.LENGTH_SHORT);
		goldnumTV = (TextView) layout_2.findViewById(R.id.goldnum_tv);
	}

	/**
	 * 若金币数大于0，则显示这些金币数；否则不显示
	 * 
	 * @param GoldNum
	 */
	public void setGoldNum(int GoldNum) {
		// Zero or negative values show nothing. For example, 5 shows "+5".
		if (GoldNum > 0) {
			goldnumTV.setText("+" + GoldNum);
			show();
		}
	}
}

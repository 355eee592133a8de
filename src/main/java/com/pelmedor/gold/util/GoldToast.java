/*
 * Toast subclass with a custom layout that shows a "+N" gold gain. A single shared instance is
 * created on first request and kept in a static field.
 */
package com.pelmedor.gold.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmedor.gold.R;

/**
 * 获得金币Toast
 */
public class GoldToast extends Toast{

	/**layoutinflater用于加载layout*/
	private LayoutInflater inflater;
	
	/**单例对象*/
	private static GoldToast goldToast;
	
	/**金币数*/
	private TextView goldnumTV;

	/**
	 * 创建金币Toast并加载其布局
	 */
	public GoldToast(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
		initView();
	}

	/**
	 * Later calls return the instance built with the first context and ignore the context passed
	 * in.
	 */
	public static GoldToast getInstance(Context context) {
		
		if(null == goldToast){
			goldToast = new GoldToast(context);
		}
		
		return goldToast;
	}
	
	/**
	 * 初始化view
	 */
	private void initView() {
		View layout1 = inflater.inflate(R.layout.ads_gold_toast, null);
		this.setView(layout1);//设置显示的view
		this.setDuration(Toast.LENGTH_SHORT);//设置显示的时间
		this.goldnumTV=(TextView)layout1.findViewById(R.id.goldnum_tv);
	}

	/**
	 * 设置获得的金币数
	 * @param goldnum
	 */
	public void setGoldNum(int goldnum){
		// Zero or negative amounts change nothing and show no toast.
		if(goldnum>0){
			goldnumTV.setText("+"+goldnum);
			show();
		}		
	}

}

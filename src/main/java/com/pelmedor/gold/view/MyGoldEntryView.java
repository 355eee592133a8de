/*
 * Renders a clickable row in a CommonView list that leads to the user's gold. Every constructor
 * calls initView, which inflates the row and makes the whole view clickable. A tap calls
 * IShowMyGold.show when the user is logged in and opens LoginActivity otherwise.
 * setResourcesContent applies the icon and title held by the base class.
 */
package com.pelmedor.gold.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.common.about.view.CommonView;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.pelmedor.gold.R;

/*我的金币 入口*/
public class MyGoldEntryView extends CommonView {

	private TextView textview_about_name;
	private ImageView iamgeview_arrow;
	/**
	 * May stay null; a logged-in tap then does nothing.
	 */
	private IShowMyGold showGold;
	public interface IShowMyGold{
		void show();
	}
	/**
	 * 监听
	 */
	public OnClickListener onClickListener = new OnClickListener() {
		public void onClick(View v) {
			//已登录则显示金币，否则跳转登录
			if(ILoginService.getIntance().isUserLogin()){
				if(showGold != null){
					showGold.show();
				}
			} else {
				// Users who are not logged in go to the login screen, and the row does nothing
				// further when they return.
				Intent intent = new Intent(getContexts(), LoginActivity.class);
				getContexts().startActivity(intent);
			}
		}
	};
	
	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public MyGoldEntryView(Context context) {
		super(context);
		initView();
	}
	
	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param attrs
	 */
	public MyGoldEntryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public MyGoldEntryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	@Override
	public void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContexts());
		View view = inflater.inflate(R.layout.common_about_layout_child_items,
				this, true);
		// The row fills the parent's width and wraps its height.
		view.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.FILL_PARENT,
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT));
		textview_about_name = (TextView) view
				.findViewById(R.id.textview_about_name);
		iamgeview_arrow = (ImageView) view.findViewById(R.id.iamgeview_jiantou);
		// The whole row, not just the text, triggers onClickListener.
		this.setOnClickListener(onClickListener);
	}

	/**
	 * 字体大小
	 * 
	 * @param textsize
	 *            大小
	 */
	public void setTextSize(float textsize) {
		textview_about_name.setTextSize(textsize);
	}

	/**
	 * 设置该自定义控件的初始显示内容
	 * */
	public void setResourcesContent() {
		// A drawable id of 0 means none was set, so the layout's own image stays.
		if (getDrawIds() != 0) {
			iamgeview_arrow.setImageResource(getDrawIds());
		}

		// A null title keeps whatever text the layout already holds.
		if (getTitles() != null) {
			textview_about_name.setText(getTitles());
		}
	}

	/**
	 * 字体颜色
	 * 
	 * @param selectColor
	 *            颜色
	 */
	public void setTextColor(int selectColor) {
		textview_about_name.setTextColor(selectColor);
	}

	//赋值
	public void setShowGold(IShowMyGold showGold) {
		// Can be set or replaced at any time; the click reads it at tap time.
		this.showGold = showGold;
	}
	
}

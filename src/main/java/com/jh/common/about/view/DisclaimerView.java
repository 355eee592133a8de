/*
 * A row view that inflates the disclaimer layout and sets a default title from resources at text
 * size 18. When its public onClickListener is attached and clicked, it starts the activity class
 * passed to setStartClass. setResourcesContent uses drawIds as the whole row's background, unlike
 * the other rows that set an arrow image, and uses titles as the text.
 */
package com.jh.common.about.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.common.about.activity.DisclaimerActivity;
import com.jh.common.test.R;

public class DisclaimerView extends CommonView{

	private TextView textview_disclaimer;
	/**
	 * A raw Class, limited to DisclaimerActivity subclasses only through setStartClass. It stays
	 * null until that method is called.
	 */
	private Class  disclaimerClass;

	public DisclaimerView(Context context ) {
		super(context);
		initView();
		
	}
	
	public <T extends DisclaimerActivity> void setStartClass(Class<T> pClass) {
		this.disclaimerClass = pClass;
		
	}

	
	public DisclaimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		
		
	}

	public DisclaimerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
		
	}

	public OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			//跳转到免责声明页面
			if(disclaimerClass != null){
				// With no class set the click does nothing. Otherwise the activity starts from the
				// context stored by CommonView.
				Intent intent = new Intent(getContexts(), disclaimerClass);
				getContexts().startActivity(intent);
			}
		}
	};

	@Override
	public void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContexts());
		View view = inflater.inflate(R.layout.common_about_dis_layout_items, this, true);
		view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		textview_disclaimer = (TextView) view.findViewById(R.id.common_about_textview_disclar);
		String title = getResources().getString(R.string.common_about_version_content);
		textview_disclaimer.setText(title);
		// The default size of 18 uses TextView's default unit, scaled pixels. setTextSize or
		// setResourcesContent can replace the size or title afterwards.
		textview_disclaimer.setTextSize(18);
	}
	
	public void setTextSize(float textsize) {
		textview_disclaimer.setTextSize(textsize);
		
	}
	
	
	public void setResourcesContent() {
		if (getDrawIds() != 0) {
			// A drawable id of 0 or a null title keeps the background and default text from
			// initView.
			this.setBackgroundResource(getDrawIds());
		}
		if (getTitles() != null) {
			textview_disclaimer.setText(getTitles());
		}
	}

	public void setTextColor(int selectColor) {
		textview_disclaimer.setTextColor(selectColor);
	}
	
	
	
	

}

/*
 * A row view with the same child layout as the update row. Its public onClickListener, once
 * attached, opens the feedback activity set through setStartClass when ILoginService reports a
 * logged-in user, and opens LoginActivity otherwise. setResourcesContent puts drawIds into the
 * arrow ImageView and titles into the text.
 */
package com.jh.common.about.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.common.about.activity.FeedBackActivityNew;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.common.test.R;

public class FeedBackView extends CommonView {
	private TextView textview_about_name;
	private ImageView iamgeview_jiantou;
	/**
	 * Limited to FeedBackActivityNew subclasses by setStartClass. It is null until that method is
	 * called.
	 */
	private Class  backClass;

	public FeedBackView(Context context ) {
		super(context);
		initView();
	}
	
	public <T extends FeedBackActivityNew> void setStartClass(Class<T> pClass) {
		this.backClass = pClass;
		
	}
	
	
	public FeedBackView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public FeedBackView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
		
	}

	public OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Without a start class nothing opens at all, not even the login screen, even for a
			// logged-out user.
			if(backClass!=null){
				// The login state is read on each click, so a user who logs in and clicks again
				// reaches the feedback screen.
				if(ILoginService.getIntance().isUserLogin()){
					Intent intent = new Intent(getContexts(), backClass);
					getContexts().startActivity(intent);
				}else{
					Intent intent = new Intent(getContexts(), LoginActivity.class);
					getContexts().startActivity(intent);
					
				}
			}
		}
	};
	
	
	@Override
	public void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContexts());
		// Attaching to this view makes inflate return the row itself, so the full-width,
		// wrap-content params apply to the whole row.
		View view = inflater.inflate(R.layout.common_about_layout_child_items,
				this, true);
		view.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		textview_about_name = (TextView) view
				.findViewById(R.id.textview_about_name);
		iamgeview_jiantou = (ImageView) view
				.findViewById(R.id.iamgeview_jiantou);

	}

	public void setTextSize(float textsize) {
		textview_about_name.setTextSize(textsize);
		
	}

	/**
	 * Must follow setDrawIds and setTitles. A 0 id or a null title keeps what the inflated layout
	 * already shows.
	 */
	public void setResourcesContent() {
		if (getDrawIds() != 0) {
			iamgeview_jiantou.setImageResource(getDrawIds());

		}
		if (getTitles() != null) {
			textview_about_name.setText(getTitles());
		}
	}
	
	public void setTextColor(int selectColor) {
		textview_about_name.setTextColor(selectColor);
	}

	
}

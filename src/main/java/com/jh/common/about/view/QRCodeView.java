/*
 * Adds a settings row that opens QRCodeActivity whenever its public onClickListener fires, then
 * logs the click. Unlike the sibling rows it needs no setStartClass call; the host only fills the
 * title and icon with setResourcesContent and attaches the listener.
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

import com.jh.common.about.activity.QRCodeActivity;
import com.jh.common.test.R;
import com.jh.util.LogUtil;

public class QRCodeView extends CommonView {
	private TextView textview_about_name;
	private ImageView iamgeview_jiantou;
	/**
	 * Set by each constructor, then overwritten by initView with getContexts(); the click handler
	 * starts the activity from whatever this holds.
	 */
	private Context context;

	public QRCodeView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public QRCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public QRCodeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	@Override
	public void initView() {
		// Replaces the constructor's value, so both inflation and the later click use the context
		// that getContexts() returns.
		context = getContexts();
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(
				R.layout.common_about_layout_child_items, this, true);
		view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		textview_about_name = (TextView) view
				.findViewById(R.id.textview_about_name);
		iamgeview_jiantou = (ImageView) view
				.findViewById(R.id.iamgeview_jiantou);
	}

	public void setResourcesContent() {
		// 0 means no icon id and null means no title; either leaves that view as inflated.
		if (getDrawIds() != 0) {
			iamgeview_jiantou.setImageResource(getDrawIds());
		}
		if (getTitles() != null) {
			textview_about_name.setText(getTitles());
		}
	}

	public void setTextSize(float textsize) {
		textview_about_name.setTextSize(textsize);
	}

	public void setTextColor(int selectColor) {
		textview_about_name.setTextColor(selectColor);
	}

	/**
	 * Public so the host can attach it; the view never registers it on itself.
	 */
	public OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			Intent intent = new Intent();
			intent.setClass(context, QRCodeActivity.class);
			context.startActivity(intent);
			LogUtil.println("..click..");
		}
	};

}

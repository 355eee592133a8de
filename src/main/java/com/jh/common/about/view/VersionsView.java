/*
 * A header for an about screen showing the app's name and version next to its icon.
 * setVersionContent fills both from the package manager. setResourcesContent instead uses the
 * CommonView title and drawable id, falling back to the test module's launcher drawable and the
 * AppSystem app name. Text size and color setters act on the name field only.
 */
package com.jh.common.about.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.common.app.application.AppSystem;
import com.jh.common.test.R;

public class VersionsView extends CommonView {

	private TextView layout_about_textview_appname; // 应用名称
	private ImageView layout_about_imageview_appicon; // 上侧应用图标

	public VersionsView(Context context) {
		super(context);
		initView();
	}

	public VersionsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public VersionsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	@Override
	public void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContexts());
		View convertView = inflater.inflate(
				R.layout.common_about_layout_about_versions, this, true);
		layout_about_textview_appname = (TextView) convertView
				.findViewById(R.id.layout_about_textview_appname);
		layout_about_imageview_appicon = (ImageView) convertView
				.findViewById(R.id.layout_about_imageview_appicon);
	}

	public void setVersionContentForAppDisclaimer(Context context,
			String perContent, String doContent, String ProContent) {
		// Fills the header the same way setVersionContent does.
		setVersionContent(context);
	}

	public void setVersionContent(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi;
		String apkName = null;
		String versionName = null;
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
			apkName = (String) pi.applicationInfo.loadLabel(context
					.getPackageManager());
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Name and version are joined with no separator, e.g. label "X" and versionName "1.2" show
		// "X1.2". The icon comes from the application's icon resource.
		layout_about_textview_appname.setText(apkName + versionName);
		layout_about_imageview_appicon.setImageResource(context
				.getApplicationInfo().icon);
	}

	/**
	 * 设置显示图标
	 */
	public void setResourcesContent() {
		// A drawable id of 0 means none was set, so the launcher drawable is used; a null title
		// falls back to the app name from AppSystem.
		if (getDrawIds() != 0) {
			layout_about_imageview_appicon.setImageResource(getDrawIds());
		} else {
			layout_about_imageview_appicon.setImageDrawable(getContexts()
					.getResources()
					.getDrawable(com.jh.common.test.R.drawable.ic_launcher));
		}
		if (getTitles() != null) {
			layout_about_textview_appname.setText(getTitles());
		} else {
			layout_about_textview_appname.setText(AppSystem.getInstance()
					.getAPPName());
		}
	}

	public void setReadmeClick(OnClickListener listener) {
	}

	public void setReadmeTextColor(int colorID) {
	}

	public void setTextSize(float textsize) {
		layout_about_textview_appname.setTextSize(textsize);
	}

	public void setTextColor(int selectColor) {
		layout_about_textview_appname.setTextColor(selectColor);
	}

	public OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			shwoVersionDialg();
		}
	};

	public void shwoVersionDialg() {
	}
}

package com.jh.news.more.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jh.common.about.view.CheckUpdateView;
import com.jh.news.R;
import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.news.news.activity.SettingNotificationActivity;

/**
 * 应用设置：消息提醒、图片加载方式、检查更新
 */
public class AppSettingActivity extends NewsBaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_setting);
		((TextView) findViewById(R.id.include_nav_textview_title)).setText(R.string.setting);
		findViewById(R.id.include_nav_button_return).setOnClickListener(this);
		findViewById(R.id.setting_notification_rl).setOnClickListener(this);
		findViewById(R.id.setting_loadpic_rl).setOnClickListener(this);
		CheckUpdateView checkUpdate = (CheckUpdateView) findViewById(R.id.common_about_checkupdate_view);
		checkUpdate.setTitles(getString(R.string.check_update));
		checkUpdate.setResourcesContent();
		checkUpdate.setOnClickListener(checkUpdate.onClickListener);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.include_nav_button_return) {
			finish();
		} else if (id == R.id.setting_notification_rl) {// 消息提醒设置
			show(SettingNotificationActivity.class);
		} else if (id == R.id.setting_loadpic_rl) {// 图片加载方式
			show(PhotoLoadManagerActivity.class);
		}
	}
}

/*
 * Shows the organisation that owns the app. On creation it fills the screen from a cached JSON
 * copy kept in this activity's private preferences, then starts a GetOwnerTask whose callback
 * redraws the screen from the network result. A failed or empty result swaps the info panel for a
 * placeholder; after a failure, tapping the placeholder runs the task again. setData only writes
 * fields whose new values are non-empty, so earlier text stays in place for missing values.
 */
package com.jh.news.org;

import com.jh.common.org.OrgInfoDto;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.news.R;
import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.view.ImageUrlView;
import com.jh.util.GsonUtil;

public class GetOrgInfoActivity extends NewsBaseActivity {
	private View include_nav_button_return;
	private TextView include_nav_textview_title;
	private ImageUrlView icon;
	private ImageView no_org_img;
	private String loadMessage;
	private View no_org_show;
	private TextView no_org_text;

	private View showInfo;
	private TextView org_name, org_phone, org_address, org_description, org_url;
	private SharedPreferences sharePrefer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orginfo_new);
		sharePrefer = this.getPreferences(Activity.MODE_PRIVATE);
		include_nav_button_return = findViewById(R.id.include_nav_button_return);
		include_nav_textview_title = (TextView) findViewById(R.id.include_nav_textview_title);
		icon = (ImageUrlView) findViewById(R.id.icon);
		// The cast needs new_user_center to be a bitmap drawable. The same image serves as the
		// initial, default and failed-load picture until a logo URL is set.
		BitmapDrawable d = (BitmapDrawable) getResources().getDrawable(
				R.drawable.new_user_center);
		icon.setImage(d.getBitmap());
		icon.setDefaultResId(R.drawable.new_user_center);
		icon.setFailedResId(R.drawable.new_user_center);
		icon.setImageScaleTypeDefault();
		include_nav_button_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		include_nav_textview_title
				.setText(R.string.orginfo);
		no_org_show = findViewById(R.id.no_org_show);
		showInfo = findViewById(R.id.showInfo);
		no_org_img = (ImageView) findViewById(R.id.no_org_img);
		no_org_text = (TextView) findViewById(R.id.no_org_text);
		org_name = (TextView) findViewById(R.id.org_name);
		org_phone = (TextView) findViewById(R.id.org_phone);
		org_address = (TextView) findViewById(R.id.org_address);
		org_description = (TextView) findViewById(R.id.org_description);
		org_url = (TextView) findViewById(R.id.org_url);

		org_name.getPaint().setFakeBoldText(true);
		((TextView)findViewById(R.id.org_des_tv)).getPaint().setFakeBoldText(true);
		// 先显示缓存的机构信息，再从网络刷新
		if (!TextUtils.isEmpty(sharePrefer.getString("ORGINFO", null))) {
			OrgInfoDto info = GsonUtil.parseMessage(
					sharePrefer.getString("ORGINFO", null), OrgInfoDto.class);
			setData(info);
		}
		// The result comes back through callBack, which decides between setData, the failure
		// placeholder and the empty placeholder.
		excuteTask(new GetOwnerTask(this, callBack));
	}

	/**
	 * Attached to the placeholder only by fail(). It starts a new GetOwnerTask with the same
	 * callback.
	 */
	View.OnClickListener retryGet = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			excuteTask(new GetOwnerTask(GetOrgInfoActivity.this, callBack));

		}
	};
	private IGetOrgInfo callBack = new IGetOrgInfo() {
		@Override
		public void success(OrgInfoDto info) {
			// info is null when the organisation reply was null. setData then leaves the screen
			// unchanged, and any cached data stays visible.
			setData(info);
		}

		@Override
		public void fail() {
			// Runs only when the placeholder is not already showing. So cached data shown by
			// setData is hidden behind the retry message when the request fails.
			if (no_org_show.getVisibility() != View.VISIBLE) {
				no_org_show.setVisibility(View.VISIBLE);
				showInfo.setVisibility(View.GONE);
				no_org_img.setImageResource(R.drawable.news_empty);
				no_org_text.setText(R.string.get_fial_refresh_try);
				no_org_show.setOnClickListener(retryGet);
			}
			hideLoading();
		}

		@Override
		public void noContent() {
			if (no_org_show.getVisibility() != View.VISIBLE) {
				no_org_show.setVisibility(View.VISIBLE);
				showInfo.setVisibility(View.GONE);
				// When the placeholder is newly shown for an empty result, it gets no click
				// handler, so tapping it does not retry.
				no_org_show.setOnClickListener(null);
			}
		}
	};

	/**
	 * Null info is ignored. Otherwise the info panel replaces the placeholder, and each field is
	 * written only when its value is non-empty; for example, an empty name from the network keeps
	 * the cached name.
	 */
	private void setData(OrgInfoDto info) {
		if (info != null) {
			no_org_show.setVisibility(View.GONE);
			showInfo.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(info.getAddress())) {
				org_address.setText(info.getAddress());
			}
			if (!TextUtils.isEmpty((info.getCompanyPhone()))) {
				org_phone.setText(info.getCompanyPhone());
			}
			if (!TextUtils.isEmpty((info.getDescription()))) {
				org_description.setText(info.getDescription());
			}
			if (!TextUtils.isEmpty((info.getName()))) {
				org_name.setText(info.getName());
			}
			if (!TextUtils.isEmpty(info.getLogoUrl())) {
				icon.setUrl(info.getLogoUrl());
			}
			if (!TextUtils.isEmpty(info.getHomePage())) {
				org_url.setText(info.getHomePage());
			}
		}

	}

}

package com.jh.news.more.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jh.common.about.activity.FunctionIntroduceDefaultActivity;
import com.jh.common.about.activity.ProtectPrivacyAcitivity;
import com.jh.common.about.activity.UserExperienceImprovePlanActivity;
import com.jh.common.about.activity.UserLicenseAgreementActivity;
import com.jh.common.about.view.DisclaimerView;
import com.jh.common.about.view.GoToGradeView;
import com.jh.common.about.view.IntroFunctionView;
import com.jh.common.about.view.PersonalExperienceView;
import com.jh.common.about.view.ProtectPrivacyView;
import com.jh.common.about.view.QRCodeView;
import com.jh.common.about.view.VersionsView;
import com.jh.news.R;
import com.jh.news.com.activity.NewsBaseActivity;

/**
 * 关于：版本、功能介绍、意见反馈、去评分、用户许可协议、隐私保护、用户体验改进计划、二维码
 */
public class AppAboutActivity extends NewsBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_about);
		((TextView) findViewById(R.id.include_nav_textview_title)).setText(R.string.about);
		findViewById(R.id.include_nav_button_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((VersionsView) findViewById(R.id.common_about_versions_view)).setVersionContent(this);

		IntroFunctionView intro = (IntroFunctionView) findViewById(R.id.common_about_introfunction_view);
		intro.setTitles(getString(R.string.function_introduce));
		intro.setResourcesContent();
		intro.setStartClass(FunctionIntroduceDefaultActivity.class);
		intro.setOnClickListener(intro.onClickListener);
		DisclaimerView disclaimer = (DisclaimerView) findViewById(R.id.common_about_disclaimer_view);
		disclaimer.setTitles(getString(R.string.user_license));
		disclaimer.setResourcesContent();
		disclaimer.setStartClass(UserLicenseAgreementActivity.class);
		disclaimer.setOnClickListener(disclaimer.onClickListener);
		ProtectPrivacyView privacy = (ProtectPrivacyView) findViewById(R.id.common_about_protectprivacy_view);
		privacy.setTitles(getString(R.string.protect_privacy));
		privacy.setResourcesContent();
		privacy.setStartClass(ProtectPrivacyAcitivity.class);
		privacy.setOnClickListener(privacy.onClickListener);
		PersonalExperienceView experience = (PersonalExperienceView) findViewById(R.id.common_about_personalexperience_view);
		experience.setTitles(getString(R.string.experience_plan));
		experience.setResourcesContent();
		experience.setStartClass(UserExperienceImprovePlanActivity.class);
		experience.setOnClickListener(experience.onClickListener);
		QRCodeView qrcode = (QRCodeView) findViewById(R.id.common_about_qrcode_view);
		qrcode.setTitles(getString(R.string.qrcode));
		qrcode.setResourcesContent();
		qrcode.setOnClickListener(qrcode.onClickListener);
		GoToGradeView grade = (GoToGradeView) findViewById(R.id.common_about_gotograde_view);
		grade.setTitles(getString(R.string.go_to_grade));
		grade.setResourcesContent();
		grade.setOnClickListener(grade.onClickListener);
		findViewById(R.id.common_about_feedback_rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show(NewsFeedBackActivity.class);
			}
		});
	}
}

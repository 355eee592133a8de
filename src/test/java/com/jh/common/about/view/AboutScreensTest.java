package com.jh.common.about.view;

import static com.jh.test.Ui.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.jh.common.about.activity.DisclaimerActivity;
import com.jh.common.about.activity.FunctionIntroduceDefaultActivity;
import com.jh.common.about.activity.ProtectPrivacyAcitivity;
import com.jh.common.about.activity.QRCodeActivity;
import com.jh.common.about.activity.UserExperienceImprovePlanActivity;
import com.jh.common.about.activity.UserLicenseAgreementActivity;
import com.jh.common.collect.CollectConfig;
import com.jh.common.test.R;
import com.jh.test.AppTest;
import com.jh.test.Wait;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

public class AboutScreensTest extends AppTest {

	private DisclaimerActivity settings;

	/** The settings screen that holds the about rows. */
	@Before
	public void start() throws Exception {
		settings = Robolectric.buildActivity(DisclaimerActivity.class).setup().get();
	}

	@Test
	public void eachAboutRowOpensItsScreen() throws Exception {
		DisclaimerView disclaimer = new DisclaimerView(settings);
		disclaimer.setStartClass(UserLicenseAgreementActivity.class);
		disclaimer.onClickListener.onClick(disclaimer);
		UserLicenseAgreementActivity licence = Robolectric
				.buildActivity(UserLicenseAgreementActivity.class, nextStarted(settings)).setup().get();
		assertTrue(((TextView) licence.findViewById(R.id.use_exp)).getText().toString().startsWith("用户许可协议"));

		PersonalExperienceView experience = new PersonalExperienceView(settings);
		experience.setStartClass(UserExperienceImprovePlanActivity.class);
		experience.onClickListener.onClick(experience);
		UserExperienceImprovePlanActivity plan = Robolectric
				.buildActivity(UserExperienceImprovePlanActivity.class, nextStarted(settings)).setup().get();
		assertTrue(((TextView) plan.findViewById(R.id.use_pronals)).getText().toString().startsWith("用户体验改进计划"));
		assertTrue(CollectConfig.isUserDataCollectionEnabled());
		plan.findViewById(R.id.user_experience_button_default).performClick();
		assertFalse(CollectConfig.isUserDataCollectionEnabled());

		IntroFunctionView intro = new IntroFunctionView(settings);
		intro.setStartClass(FunctionIntroduceDefaultActivity.class);
		intro.onClickListener.onClick(intro);
		FunctionIntroduceDefaultActivity features = Robolectric
				.buildActivity(FunctionIntroduceDefaultActivity.class, nextStarted(settings)).setup().get();
		assertEquals("file:///android_asset/en/US/function_introduction.htm",
				shadowOf((WebView) features.findViewById(R.id.about_wv_introfunction)).getLastLoadedUrl());

		ProtectPrivacyView privacy = new ProtectPrivacyView(settings);
		privacy.setStartClass(ProtectPrivacyAcitivity.class);
		privacy.onClickListener.onClick(privacy);
		assertEquals(ProtectPrivacyAcitivity.class.getName(), nextStarted(settings).getComponent().getClassName());

		QRCodeView qr = new QRCodeView(settings);
		qr.onClickListener.onClick(qr);
		assertEquals(QRCodeActivity.class.getName(), nextStarted(settings).getComponent().getClassName());

		VersionsView version = new VersionsView(settings);
		version.setVersionContent(settings);
		assertTrue(((TextView) version.findViewById(R.id.layout_about_textview_appname)).getText().toString()
				.endsWith("1.0"));
	}

	@Test
	public void checkForUpdateShowsTheNewVersion() throws Exception {
		CheckUpdateView check = new CheckUpdateView(settings);
		check.onClickListener.onClick(check);
		TextView content = Wait.until(new Callable<TextView>() {
			public TextView call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog == null ? null : (TextView) dialog.findViewById(R.id.check_update_content);
			}
		});
		assertTrue(content.getText().toString().contains("新版本：新闻阅读更流畅"));
		assertTrue(content.getText().toString().contains("2.0"));
	}

	@Test
	public void rateTheAppOffersTheInstalledMarkets() throws Exception {
		ComponentName market = new ComponentName("com.wandoujia.phoenix2", "com.wandoujia.phoenix2.Main");
		PackageInfo info = new PackageInfo();
		info.packageName = market.getPackageName();
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = market.getPackageName();
		info.applicationInfo.name = "豌豆荚";
		shadowOf(settings.getPackageManager()).installPackage(info);
		shadowOf(settings.getPackageManager()).addActivityIfNotPresent(market);
		IntentFilter filter = new IntentFilter("android.intent.action.MAIN");
		filter.addCategory("android.intent.category.APP_MARKET");
		shadowOf(settings.getPackageManager()).addIntentFilterForActivity(market, filter);
		IntentFilter launcher = new IntentFilter("android.intent.action.MAIN");
		launcher.addCategory("android.intent.category.LAUNCHER");
		shadowOf(settings.getPackageManager()).addIntentFilterForActivity(market, launcher);

		// the only installed market opens at once
		GoToGradeView grade = new GoToGradeView(settings);
		grade.onClickListener.onClick(grade);
		Intent rate = nextStarted(settings);
		assertEquals("com.wandoujia.phoenix2", rate.getComponent().getPackageName());
	}
}

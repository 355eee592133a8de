/*
 * Lets the user report a news item and sends that report to the feedback service. The news id and
 * title come from the launching intent, and the report text comes from an edit box. Tapping send
 * first checks the network. It then runs a BaseActivityTask, which is created on the first tap and
 * reused on later taps. The task's doTask builds a FeedbackInfoDTO from app, device, user and news
 * data, wraps it in a FeedBackDTO, serializes it with GsonUtil and posts it, keeping the raw reply
 * in serverRresult. success parses that reply and closes the screen only when the server reports
 * success; every other outcome shows a failure toast.
 */
package com.jh.news.news.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jh.app.util.BaseActivityTask;
import com.jh.app.util.BaseToast;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.FeedBackDTO;
import com.jh.common.bean.FeedbackInfoDTO;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetStatus;
import com.jh.news.R;
import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.news.praise.model.ReturnInfoDTOExt;
import com.jh.util.GsonUtil;

public class NewsReportActivity extends NewsBaseActivity {
	private Button include_nav_comment_return;
	private TextView include_nav_textview_title;
	private Button include_nav_save_button_save;
	private EditText report_content;
	private String newsId;
	private String newsTitle;
	private String serverAddress = AddressConfig.getInstance().getFeedBackAddress()
			+ "Pelmedor.AMP.UFM.SV.AppFeedbackSV.svc/";
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = NewsReportActivity.this.getIntent();
		// Either extra may be null if the caller did not supply it; both are passed on unchanged
		// into the report.
		newsId = intent.getStringExtra("NewsID");
		newsTitle = intent.getStringExtra("NewsTitle");
		setContentView(R.layout.activity_report_news);
		include_nav_comment_return = (Button) this
				.findViewById(R.id.include_nav_save_button_return);
		include_nav_textview_title = (TextView) this
				.findViewById(R.id.include_nav_textview_title);
		include_nav_save_button_save = (Button) this
				.findViewById(R.id.include_nav_save_button_save);
		report_content = (EditText) this.findViewById(R.id.report_content);
		include_nav_textview_title.setText(R.string.report_news);
		include_nav_save_button_save.setText(R.string.send);

		include_nav_comment_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				NewsReportActivity.this.finish();

			}
		});
		include_nav_save_button_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Offline, no task is created or run; the user only sees a network-failure toast.
				if (!NetStatus.hasNet(NewsReportActivity.this)) {
					NewsReportActivity.this.showToast("网络连接失败，请检查网络");
					return;
				}
				// Built only on the first tap and reused afterwards, so serverRresult lives in
				// this one task object and is shared across taps.
				if (uploadReportTask == null) {
					uploadReportTask = new BaseActivityTask(NewsReportActivity.this,
							NewsReportActivity.this.getString(R.string.sending_)) {
						// Starts null and is set only when client.request returns; success uses
						// null here as the sign that no reply arrived.
						String serverRresult = null;

						@Override
						public void doTask() throws JHException {
							try {
								JHHttpClient client = ContextDTO.getWebClient();
								FeedbackInfoDTO feedbackInfoDTO = new FeedbackInfoDTO();
								feedbackInfoDTO.setAppId(AppSystem.getInstance().getAppId());
								feedbackInfoDTO.setAppPackageId(AppSystem.getInstance().getAppPackageId());
								Context context = AppSystem.getInstance().getContext();
								// Reads this app's versionName for the report; a
								// NameNotFoundException is caught below and leaves serverRresult
								// unset.
								PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
										context.getPackageName(), 0);
								feedbackInfoDTO.setClientVersion(packageInfo.versionName);
								// The text is trimmed but not checked, so an empty report is still
								// sent.
								feedbackInfoDTO.setDescription(report_content.getText().toString().trim());
								feedbackInfoDTO.setPhoneModel(Build.MODEL); // 手机型号
								feedbackInfoDTO.setPhoneOS("android " + Build.VERSION.RELEASE); // android版本号
								feedbackInfoDTO.setProcessState("0");
								feedbackInfoDTO.setUserId(ContextDTO.getUserId());
								String userName = ContextDTO.getUserName();
								// A null or empty name from ContextDTO falls back to the account
								// stored in SharedPreferencesUtil.
								if (userName == null || userName.equals("")) {
									userName = SharedPreferencesUtil.getInstance().getAccount();
								}
								feedbackInfoDTO.setUserName(userName);
								feedbackInfoDTO.setOpinionInfoType(1);
								feedbackInfoDTO.setNewsId(newsId);
								feedbackInfoDTO.setNewsTitle(newsTitle);
								String url = serverAddress + "SubmitAppFeekback";
								// Timeouts are set on the client returned by
								// ContextDTO.getWebClient: 30 s to connect and 90 s to read.
								client.setConnectTimeout(30 * 1000);
								client.setReadTimeout(90 * 1000);
								FeedBackDTO backDTOSend = new FeedBackDTO();
								// The info object is nested inside a FeedBackDTO, so the JSON body
								// has that wrapper at its top level.
								backDTOSend.setFeedbackInfoDTO(feedbackInfoDTO);
								serverRresult = client.request(url, GsonUtil.format(backDTOSend));
							} catch (ContextDTO.UnInitiateException e) {

							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void fail(final String errorMessage) {
							// The base class handles its own failure work first; then the
							// report-specific failure toast is shown.
							super.fail(errorMessage);
							BaseToast.show(NewsReportActivity.this, R.string.send_falied);
						}

						@Override
						public void success() {
							super.success();
							// A null result means doTask caught an exception or got no reply; this
							// is treated as a failed send.
							if (serverRresult == null) {
								BaseToast.show(NewsReportActivity.this, R.string.send_falied);
								return;
							}
							ReturnInfoDTOExt resultDtoExt = GsonUtil.parseMessage(serverRresult,
									ReturnInfoDTOExt.class);
							// The reply must parse and carry IsSuccess true. Only then does the
							// screen close; otherwise it stays open with the text kept so the user
							// can send again.
							if (resultDtoExt != null && resultDtoExt.isIsSuccess()) {
								BaseToast.show(NewsReportActivity.this,
										R.string.report_success);
								NewsReportActivity.this.finish();
							}else {
								BaseToast.show(NewsReportActivity.this,
										R.string.send_falied);
							}
						}
					};
				}
				excuteTask(uploadReportTask);
			}
		});
	}
	/**
	 * Null until the first send tap creates the task in the click handler above.
	 */
	private BaseActivityTask uploadReportTask;
}

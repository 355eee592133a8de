/*
 * A clickable row for an about screen. It inflates a child-item layout with a title, a right-hand
 * image and a progress bar, and fills the title and image from CommonView getters. Callers can
 * attach either of two listeners: one opens ShareToFriendActivity. The other fetches share content
 * from AboutService in the background, shows the progress bar meanwhile, and passes the parsed
 * result to the ShareToOthers singleton, which shows the share dialog. A private helper reads
 * locale-specific share text from assets.
 */
package com.jh.common.about.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.app.util.BaseToastV;
import com.jh.common.about.activity.ShareToFriendActivity;
import com.jh.common.about.service.AboutService;
import com.jh.common.app.activity.R;
import com.jh.common.app.application.AppSystem;
import com.jh.net.NetStatus;
import com.jh.util.GsonUtil;

import java.io.InputStream;
import java.util.Locale;

import org.apache.http.util.EncodingUtils;

public class ShareToOthersView extends CommonView {
	private TextView aboutName;
	private ImageView rightImageView;
	private Context context;
	private ProgressBar progressBar;

	public ShareToOthersView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public ShareToOthersView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public ShareToOthersView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	@Override
	public void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContexts());
		// With attachToRoot true, inflate returns this view itself, so the layout params below
		// apply to this row.
		View convertView = inflater.inflate(
				R.layout.common_about_layout_child_items, this, true);
		convertView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		aboutName = (TextView) convertView
				.findViewById(R.id.textview_about_name);
		rightImageView = (ImageView) convertView
				.findViewById(R.id.iamgeview_jiantou);
		progressBar = (ProgressBar) convertView
				.findViewById(R.id.market_progress);
	}

	public void setResourcesContent() {
		// A drawable id of 0 or a null title leaves the layout's own image or text in place.
		if (getDrawIds() != 0) {
			rightImageView.setImageResource(getDrawIds());
		}
		if (getTitles() != null) {
			aboutName.setText(getTitles());
		}
	}

	public void setTextSize(float textsize) {
		aboutName.setTextSize(textsize);
	}

	public void setTextColor(int selectColor) {
		aboutName.setTextColor(selectColor);
	}

	/**
	 * Uses the context stored by the constructor rather than the click's view.
	 */
	public OnClickListener onClickListenerComeFromSetting = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(context, ShareToFriendActivity.class);
			context.startActivity(intent);
		}
	};

	public OnClickListener onClickListener = new OnClickListener() {
		// Starting at 1 lets the first click pass, since current time minus 1 is far above 500.
		// lastTime is updated on every click, even ignored ones. Example: clicks at t, t+300 and
		// t+900 run, are skipped (300 ms gap) and run (600 ms gap).
		long lastTime = 1;
		@Override
		public void onClick(View v) {
			if(lastTime>0 && System.currentTimeMillis()-lastTime>500){
				new AsyncTask<Void, Void, String>() {

					@Override
					protected String doInBackground(Void... params) {
						String result = null;
						// With no network the result stays null, and onPostExecute shows the
						// "分享失败" (share failed) toast.
						if(NetStatus.hasNet(AppSystem.getInstance().getContext())){
								AboutService aboutServer = new AboutService();
								ShareReq reqInfo = new ShareReq();
								String shareType = null;
								reqInfo.setAppId(AppSystem.getInstance().getAppId());
								result = aboutServer.getShareContent(shareType, reqInfo);
						}
						return result;
					}
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						// The progress bar is hidden on both success and failure.
						progressBar.setVisibility(View.GONE);
						if (TextUtils.isEmpty(result)) {
							BaseToastV
									.getInstance(context)
									.showToastLong("分享失败");
						} else {
							GetShareInfoDTO shareInfoDTO = GsonUtil.parseMessage(result, GetShareInfoDTO.class);
							// Shares with no photo: the topic becomes the title, and the goto URL,
							// content, description and source are passed through.
							ShareToOthers.getInstance().setShareContent(getContext(), shareInfoDTO.getShareGotoUrl(), shareInfoDTO.getShareContent(), shareInfoDTO.getShareTopic(), null , shareInfoDTO.getShareDesc(), shareInfoDTO.getShareMessSrc());
						}
					}

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						progressBar.setVisibility(View.VISIBLE);
					}
				}.execute();
			}
			lastTime = System.currentTimeMillis();
		}
	};

	/**
	 * 得到assects目录下的文本
	 */
	private String getContentFromAssects() {
		String strContent = "";
		String fileName = null;
		String strLanguage = Locale.getDefault().getLanguage();
		String strCountry = Locale.getDefault().getCountry();
		// Only en-US, zh-CN and zh-TW get their own language/country path. Every other locale
		// falls back, e.g. fr-FR reads "en/US/sharecontent.txt" while zh-TW reads
		// "zh/TW/sharecontent.txt".
		if ((strLanguage.equals("en") && strCountry.equals("US"))
				|| (strLanguage.equals("zh") && strCountry
						.equals("CN"))
				|| (strLanguage.equals("zh") && strCountry
						.equals("TW"))) {
			fileName = Locale.getDefault().getLanguage() + "/"
					+ Locale.getDefault().getCountry() + "/sharecontent.txt";
		} else {
			fileName = "en/US/sharecontent.txt";
		}
		try {
			InputStream in = getResources().getAssets().open(fileName);
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			strContent = EncodingUtils.getString(buffer, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strContent;
	}
}

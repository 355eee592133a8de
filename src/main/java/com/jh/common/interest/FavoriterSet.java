/*
 * Activity that loads the current user's interests into a grid and submits the checked ones,
 * requiring at least three. onResume shows a progress dialog and runs getFavorItems, which parses
 * the server reply into interests and, on success, shows them through FavoriterAdapter. The save
 * button collects the checked ids into ids. When the stored user id is empty, belongs to another
 * user, or isFirst is set, it runs checkFirst before setFavorItems. checkFirst sets firstSet from
 * the server reply and records the user in the check_first_set preferences. setFavorItems then
 * posts the ids. The tasks share interests, ids, firstSet and dialog.
 */
package com.jh.common.interest;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jh.app.util.BaseActivityTask;
import com.jh.app.util.BaseToastV;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.FavorSubmitRequest;
import com.jh.common.bean.UserInterestInfoDTO;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.dialog.ProgressDialog;
import com.jh.common.login.ILoginService;
import com.jh.common.test.R;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;
import com.jh.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户兴趣设置
 * 
 */

public class FavoriterSet extends BaseCollectActivity {

	private GridView gridview;

	/**
	 * Rebuilt on each save click and read by setFavorItems when it builds the request.
	 */
	List<String> ids;

	/**
	 * Filled by getFavorItems; the save click reads each entry's check flag from it.
	 */
	private List<UserInterestInfoDTO> interests;

	private ProgressDialog dialog;

	private SharedPreferences goldRewrad;

	private SharedPreferences.Editor editor;
	/**
	 * Set by checkFirst from the server reply, and reset to false when the save click skips the
	 * check.
	 */
	private Boolean firstSet = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favoriter_setting);
		// This preferences file holds the userId and isFirst keys, written only by setProper.
		goldRewrad = getSharedPreferences("check_first_set", MODE_PRIVATE);
		editor = goldRewrad.edit();
		ImageButton mBack = (ImageButton) findViewById(R.id.btn_back_imagebutton);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView title = (TextView) findViewById(R.id.tag);
		title.setText("您的兴趣设置越多，获得推荐的内容越丰富哦！（至少3项）");
		
		Button saveButton = (Button) findViewById(R.id.btn_save);
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The list starts empty on each click; with null or empty interests it stays
				// empty, so the size check below refuses the save.
				ids = new ArrayList<String>();
				if (interests != null && interests.size() > 0) {
					ids.clear();
					for (int i = 0; i < interests.size(); i++) {
						if (interests.get(i).isIsCheck())
							ids.add(interests.get(i).getInterestId());
					}
				}

				// Example: two checked items show the toast and nothing is sent, while three or
				// more proceed to submission.
				if (ids != null && ids.size() < 3) {
					showToast("至少选择3项哦！");
				} else {
					String lastUserId = goldRewrad.getString("userId", "");
					Boolean isfirst = goldRewrad.getBoolean("isFirst", false);
					// Example: a stored id of "" runs the check, and so does a stored id that
					// differs from the current login; the same user with isFirst false skips it.
					if ("".equals(lastUserId)
							|| !lastUserId.equals(ILoginService.getIntance()
									.getLastUserId()) || isfirst) {
						excuteTask(checkFirst);
					} else {
						firstSet = false;
					}
					// Submission is started whether or not checkFirst was started.
					excuteTask(setFavorItems);
				}
			}

		});

		gridview = (GridView) findViewById(R.id.gridview);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The dialog is created here, so onKeyDown can rely on it existing once the activity has
		// resumed.
		showWaitingDialog();
		// Interests are reloaded every time the activity comes back to the foreground.
		excuteTask(getFavorItems);
		Log.i("TAG", "请求数据");

	}

	private BaseActivityTask getFavorItems = new BaseActivityTask(this, null) {

		@Override
		public void doTask() throws JHException {
			try {
				JHHttpClient client = ContextDTO.getWebClient();

				// The request body is a JSON object built by concatenating the last logged-in user
				// id.
				String ret = client
						.request(AddressConfig.getInstance().getAddress(
								"PIPAddress")
								+ "Pelmedor.AMP.PIP.SV.UserInterestSV.svc/GetUserInterestInfoPhone",
								"{\"userId\":\""
										+ ILoginService.getIntance()
												.getLastUserId() + "\"}");
				interests = GsonUtil.parseList(ret, UserInterestInfoDTO.class);
				for (int i = 0; i < interests.size(); i++) {
					LogUtil.newInstance(FavoriterSet.this).info("TAG",
							interests.get(i).getInterestName());
				}
			} catch (ContextDTO.UnInitiateException e) {
				e.printStackTrace();
			}

		}

		/**
		 * 数据请求成功后处理数据
		 */
		@Override
		public void success() {
			super.success();
			dialog.dismiss();
			gridview.setVisibility(View.VISIBLE);
			// A new adapter is built from the freshly parsed list on every successful load.
			gridview.setAdapter(new FavoriterAdapter(FavoriterSet.this,
					interests));

		}

		/**
		 * 数据请求失败后处理数据
		 */
		@Override
		public void fail(String error) {
			dialog.dismiss();
			showToastMsg();
			// On a failed load the grid is hidden so no stale or empty list is shown.
			Log.i("TAG", "getFavorItems fail cause by " + error);
			gridview.setVisibility(View.GONE);

		}
	};

	/**
	 * 
	 * 数据上传
	 * 
	 */
	private BaseActivityTask setFavorItems = new BaseActivityTask(this, null) {
		@Override
		public void doTask() throws JHException {
			try {
				FavorSubmitRequest request = new FavorSubmitRequest();
				request.setUserId(ILoginService.getIntance().getLastUserId());
				// Sends the ids list built by the most recent save click.
				request.setInterestIds(ids);
				request.setAppId(AppSystem.getInstance().getAppId());
				JHHttpClient client = ContextDTO.getWebClient();

				String url = AddressConfig.getInstance().getAddress(
						"PIPAddress")
						+ "Pelmedor.AMP.PIP.SV.UserInterestSV.svc/SetUserInterests";
				client.request(url, GsonUtil.format(request));

			} catch (ContextDTO.UnInitiateException e) {
				e.printStackTrace();
			}

		}

		/**
		 * 数据请求失败后处理数据
		 */
		@Override
		public void fail(String error) {

			gridview.setVisibility(View.GONE);
			showToastMsg();
			Log.i("TAG", "setFavorItems fail cause by" + error);

		};

		/**
		 * 数据请求成功后处理数据
		 */
		@Override
		public void success() {
			super.success();
			gridview.setVisibility(View.VISIBLE);
			showToast("提交成功");
			Log.i("TAG", "check 之后，发送金币");
			Log.i("TAG", "该给不" + String.valueOf(firstSet));
			if (firstSet) {
			}
			Log.i("TAG", "该不该的都完了");
		};

	};

	private BaseActivityTask checkFirst = new BaseActivityTask(this, null) {
		@Override
		public void doTask() throws JHException {
			try {
				JHHttpClient client = ContextDTO.getWebClient();
				String url = AddressConfig.getInstance().getAddress(
						"PIPAddress")
						+ "Pelmedor.AMP.PIP.SV.UserInterestSV.svc/CheckFirst";
				String ret = client
						.request(
								url,
								"{\"UserId\":\""
										+ ILoginService.getIntance()
												.getLastUserId() + "\"}");
				Log.i("TAG", "Result is=:" + ret);
				if (ret != null) {
					// Only a case-insensitive "true" counts: "TRUE" gives true, and any other text
					// gives false.
					firstSet = ret.equalsIgnoreCase("true") ? true : false;
					Log.i("TAG",
							"firstset 在执行中的值" + String.valueOf(firstSet));
					if (firstSet) {
						// Stores the current user with isFirst false, so the next save by the same
						// user skips the check.
						setProper(false);
					}
				}else{
					firstSet = false;
				}

			} catch (ContextDTO.UnInitiateException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void success() {
			super.success();

		}

		@Override
		public void fail(String error) {
			showToastMsg();
			Log.i("TAG", "checkFirst fail cause by" + error);
		}

	};

	/**
	 * Writes both keys and commits them synchronously before returning.
	 */
	public void setProper(boolean is) {
		editor.putString("userId", ILoginService.getIntance().getLastUserId());
		editor.putBoolean("isFirst", is);
		editor.commit();
	}

	/**
	 * 显示等待进度框
	 */
	private void showWaitingDialog() {
		dialog = new ProgressDialog(this, getString(R.string.loading), true);
		dialog.show();
	}

	private void showToastMsg() {
		BaseToastV.getInstance(this).showToastLong("网络不给力哦");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reacts only to the first back event of a press: it closes the dialog if it is showing,
		// otherwise it finishes the activity; false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			} else {
				finish();
			}
		}
		return false;
	}
}

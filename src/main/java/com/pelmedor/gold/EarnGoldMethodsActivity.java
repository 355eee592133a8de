/*
 * Shows a grid of ways to earn gold, loaded by GetEarnItemsTask, with local items from
 * LocalAppManager appended and the combined list stored through GoldEarnMethodDBHelper. Both task
 * callbacks end in initAdapter, which shows the grid or, when the list is empty, a failure layout
 * that reruns the same task on tap. A tapped item needs a logged-in user: with an hrefUrl it opens
 * BaseWebContentActivity, otherwise its webName is used as an activity class name. Logged-out
 * users also get a HeyDialog after one second.
 */
package com.pelmedor.gold;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.common.app.application.AppSystem;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.pelmedor.gold.adapter.GoldEarnMethodsAdapter;
import com.pelmedor.gold.controller.IClickEarnItemCallBack;
import com.pelmedor.gold.controller.IGetEarnItemsCallBack;
import com.pelmedor.gold.controller.LocalAppManager;
import com.pelmedor.gold.db.GoldEarnMethodDBHelper;
import com.pelmedor.gold.dto.GoldTuple;
import com.pelmedor.gold.dto.GoldTupleDTO;
import com.pelmedor.gold.hey.HeyDialog;
import com.pelmedor.gold.hey.IClickHeyDialogCallBack;
import com.pelmedor.gold.task.GetEarnItemsTask;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 赚金币方式
 */
public class EarnGoldMethodsActivity extends BaseCollectActivity {
	private GoldEarnMethodsAdapter adapter;
	private List<GoldTupleDTO> data;
	private GridView items;
	private Context context;
	private ImageView ivBg;
	private TextView tv;
	/**
	 * Read from the launching intent; when true, leaving this screen starts GoldMainActivity with
	 * notify set again.
	 */
	private boolean notify = false;
	private ImageView returnBtn;
	private TextView title;
	private LinearLayout gold_content_loading_faild;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		Intent intent = getIntent();
		if(intent!=null){
			notify = intent.getBooleanExtra("notify", false);
		}
		setContentView(R.layout.activity_earn_methods);
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the grid on each return to the foreground; adapter stays null until a task
		// callback has built it.
		if(adapter!=null)
			adapter.notifyDataSetChanged();
	}

	private void initData() {
		items = (GridView) findViewById(R.id.earn_methods_gold_gv);
		ivBg = (ImageView) findViewById(R.id.earn_methods_gold_bg);
		tv = (TextView) findViewById(R.id.earn_methods_gold_tv1);
		returnBtn = (ImageView) findViewById(R.id.iv_retu);
		gold_content_loading_faild = (LinearLayout) findViewById(R.id.gold_content_loading_faild);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishEarn();
			}
		});
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("赚金币");

		// Final so the callbacks and the retry listener can rerun the same task object.
		final GetEarnItemsTask task = new GetEarnItemsTask(context);
		task.setCallBack(new IGetEarnItemsCallBack() {

			@Override
			public void initItemsData(GoldTuple resultDto) {
				// A successful load replaces any earlier list with the server's items.
				data = resultDto.getData();
				initAdapter(task);
			}

			@Override
			public void getItemsFail() {
				// A failed load keeps any earlier list and only creates an empty one when there is
				// none.
				if(data == null){
					data = new ArrayList<GoldTupleDTO>();
				}
				initAdapter(task);
			}
		});
		this.excuteTask(task);
	}

	/**
	 * Only used to delay the HeyDialog; its pending callbacks are cleared in onDestroy.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		}
	};

	private void initAdapter(final GetEarnItemsTask task) {
		if(data!=null) {
			// Local items are appended after the server items, so a failed load with local items
			// still fills the grid.
			data.addAll(LocalAppManager.getUserEarnMethodItems());
			GoldEarnMethodDBHelper.getInstance().insertItems(data);
		}
		// An empty server list with no local items gives size 0, so the failure layout is shown
		// with tap-to-retry.
		if(data!=null&&data.size() != 0){
			items.setVisibility(View.VISIBLE);
			ivBg.setVisibility(View.VISIBLE);
			tv.setVisibility(View.VISIBLE);
			gold_content_loading_faild.setVisibility(View.GONE);
			adapter  = new GoldEarnMethodsAdapter(data, context);

			adapter.setCallBack(new IClickEarnItemCallBack() {

				@Override
				public void doClickTask(String hrefUrl, String webName, String code) {
					// Login is checked at tap time, so logging in elsewhere takes effect without
					// rebuilding the grid.
					if(ILoginService.getIntance().isUserLogin()) {
						initClickTask(hrefUrl, webName, code);
					} else {
						Intent intent=new Intent(EarnGoldMethodsActivity.this,LoginActivity.class);
						startActivity(intent);
					}
				}
			});
			items.setAdapter(adapter);
			if(!ILoginService.getIntance().isUserLogin()) {
				// Runs 1000 ms after the grid is set up, and only while the user is logged out at
				// that moment.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						showHeyDialog();
					}
				},1000);
			}

		}else{
			gold_content_loading_faild.setVisibility(View.VISIBLE);
			items.setVisibility(View.GONE);
			ivBg.setVisibility(View.GONE);
			tv.setVisibility(View.GONE);
			gold_content_loading_faild.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The rerun calls back into initAdapter through the same callback.
					excuteTask(task);
				}
			});
		}
	}

	private void showHeyDialog(){
		HeyDialog dialog = new HeyDialog(EarnGoldMethodsActivity.this);
		dialog.setCallBack(new IClickHeyDialogCallBack() {
			@Override
			public void gotoLoginTask() {
				Intent intent=new Intent(EarnGoldMethodsActivity.this,LoginActivity.class);
				startActivity(intent);
			}
		});
		dialog.showHeyDialog();
	}
	private void initClickTask(String hrefUrl ,String webName,String code) {
		// A non-empty hrefUrl wins; otherwise webName names the activity to open.
		if(!TextUtils.isEmpty(hrefUrl))
			startIUAppActivity(hrefUrl,webName,code);
		else
			startUserAppActivity(webName);
	}
	private void startIUAppActivity(String hrefUrl ,String webName,String code) {
		Intent intent = new Intent(context, BaseWebContentActivity.class);
		// The app ID is appended to hrefUrl as an appId query parameter.
		intent.putExtra("url", hrefUrl+"?appId="+AppSystem.getInstance().getAppId());
		intent.putExtra("name", webName);
		intent.putExtra("code", code);
		startActivity(intent);
	}

	private void startUserAppActivity(String webName) {
		String className = webName;
		if (!TextUtils.isEmpty(className)) {
			Intent intent = new Intent();
			// webName is taken as a full class name in this app's package; an empty name opens
			// nothing.
			intent.setClassName(context, className);
			startActivity(intent);
		}
	}

	private void finishEarn() {
		if(notify){
			Intent intent=new Intent(EarnGoldMethodsActivity.this,GoldMainActivity.class);
			intent.putExtra("notify", true);
			startActivity(intent);
		}
		finish();
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes the screen here, and the event is still passed to the superclass
			// afterwards.
			finishEarn();
		}

		return super.onKeyUp(keyCode, event);

	}



	@Override
	protected void onDestroy() {
		// Drops a pending HeyDialog runnable so it cannot run after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}

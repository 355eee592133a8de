/*
 * Shows the outcome of a cash withdrawal or a transfer, chosen by the integer "result" intent
 * extra. Each code picks a title string and an image. The two success codes also run ComeBackTask,
 * which opens GoldMainActivity after a pause. The back handler closes the screen only for the
 * failure codes.
 */
package com.pelmedor.gold;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.app.util.BaseTask;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.exception.JHException;

/**
 * 提现申请成功失败界面
 */
public class ResultActivity extends BaseCollectActivity {
	private LinearLayout successRemind;
	private int result;
	/**
	 * Codes matched against the "result" extra. They are plain static ints, not constants.
	 */
	public static int CASH_SUCCESS = 0;
	public static int CASH_FAILED = 1;
	public static int TRANS_SUCCESS = 2;
	public static int TRANS_FAILED = 3;
	public static final String TASK = "result";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gold_result);
		successRemind = (LinearLayout) findViewById(R.id.ll_success_remind);
		// A missing extra gives -1, which matches no branch, so the cash-failure title and image
		// set just below stay in place.
		result = getIntent().getIntExtra("result", -1);
		int title = R.string.cash_fails;
		int reid = R.drawable.request_failed;
		if (CASH_SUCCESS == result) {
			// The success reminder appears only for cash success, not for transfer success.
			successRemind.setVisibility(View.VISIBLE);
			title = R.string.cash_success;
			reid = R.drawable.request_success;
			excuteTask(new ComeBackTask());
		} else if (CASH_FAILED == result) {
			title = R.string.cash_fails;
			reid = R.drawable.request_failed;
		} else if (TRANS_SUCCESS == result) {
			title = R.string.trans_success;
			reid = R.drawable.request_success;
			excuteTask(new ComeBackTask());
		} else if (TRANS_FAILED == result) {
			title = R.string.trans_fails;
			reid = R.drawable.request_failed;
		}
		((TextView) findViewById(R.id.tv_title)).setText(title);
		((TextView) findViewById(R.id.tv_result_text)).setText(title);
		// The result image is set as the view's background, not as its image content.
		findViewById(R.id.iv_result_image).setBackgroundResource(reid);
	}

	/**
	 * 返回处理交易失败的返回
	 * 
	 * @param v
	 */
	public void onBack(View v) {
		// For success codes the button does nothing, leaving ComeBackTask to navigate away.
		if (result == TRANS_FAILED || result == CASH_FAILED) {
			finish();
		}
	}

	private class ComeBackTask extends BaseTask {

		@Override
		public void doTask() throws JHException {
			try {
				 // Waits three seconds before opening GoldMainActivity. If it is interrupted, it
				 // only prints the trace and no navigation happens.
				 Thread.sleep(3000);
				Intent intent = new Intent(ResultActivity.this,
						GoldMainActivity.class);
				startActivity(intent);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

	}
}

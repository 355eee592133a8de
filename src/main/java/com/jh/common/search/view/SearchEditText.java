package com.jh.common.search.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.Toast;

/**
 * 语音输入：启动系统的语音识别，结果（请求码1234）回到输入界面的onActivityResult
 */
public class SearchEditText {

	private static final int SEARCH_RESULT = 1234;

	private Activity activity;

	private SearchEditText(Activity activity) {
		this.activity = activity;
	}

	public static SearchEditText getInstance(Activity activity) {
		return new SearchEditText(activity);
	}

	public void startSoundSearch() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		try {
			activity.startActivityForResult(intent, SEARCH_RESULT);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "未找到语音识别程序", Toast.LENGTH_SHORT).show();
		}
	}
}

package com.jh.news.com.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;

/**
 * 评论朗读的状态：同一时间只朗读一条
 */
public class SpeechUtil {

	private static SpeechUtil instance;

	private boolean isReading;
	private boolean flag;

	public static synchronized SpeechUtil getInstance() {
		if (instance == null) {
			instance = new SpeechUtil();
		}
		return instance;
	}

	public void dataToZero() {
		flag = false;
	}

	public void setIsReading(boolean reading) {
		isReading = reading;
	}

	/** 朗读是否由用户点击开始（读完后不再继续） */
	public boolean isFlag() {
		return flag;
	}

	/**
	 * 朗读一段文字；正在朗读时再点击则停止
	 */
	public void playVoice(Context context, String text, boolean flag, boolean voiceEnable, View button,
			TextToSpeech textSpeech) {
		if (!voiceEnable || textSpeech == null) {
			Toast.makeText(context, "当前设备不支持中文朗读", Toast.LENGTH_SHORT).show();
			return;
		}
		if (isReading) {
			textSpeech.stop();
			isReading = false;
			dataToZero();
			return;
		}
		this.flag = flag;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, String.valueOf(button.hashCode()));
		textSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, params);
		isReading = true;
	}
}

/*
 * Shows the voice-recording overlay and drives AudioTool to record an AMR file under the app's
 * audio folder on external storage, named by the current time. startAudio builds the path and
 * starts recording with a countdown listener. That listener updates a seconds-left label, turns it
 * red near the end and, once time runs out, calls ContactDetailView with type 3 a single time.
 * CallMess lets a caller switch between the recording and swipe-up-to-cancel states.
 * setContactDetailView must be called before the countdown ends.
 */
package com.jh.contact.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.common.app.application.AppSystem;
import com.jh.contact.R;
import com.jh.contact.util.AudioTool;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

/**
 * 
 * 语音录制
 * 
 * */

public class SoundRecordingView extends LinearLayout {

	private ImageView soundRecordingIcon;
	private TextView soundRecordingHint;
	private ImageView soundRecordingCancel;
	private TextView soundCountDown;

	private View view;

	private AnimationDrawable animDance;

	/**
	 * Set by startAudio and returned by getAudioPath; when storage is unavailable it still holds a
	 * path beginning with "null".
	 */
	private String creenAudioNamePath;

	private AudioTool audioTool;

	/**
	 * Megabyte threshold compared with getSDFreeSize; falling below it only shows a toast, and the
	 * path is still returned.
	 */
	private static int MinVolume = 1;// 手机最小内存1M,只是用来做非空录音sd卡可提示错误
	
	private ContactDetailView contactDetailView;
	
	/**
	 * 1正常录制，2上划取消录制
	 * */
	interface CallMess {
		void Call(int type);
	}

	private CallMess callMess = new CallMess() {
		@Override
		public void Call(int type) {
			// Type 1 restarts the animation and shows the mic icon; type 2 stops it and shows the
			// cancel icon; other values change nothing.
			if (type == 1) {
				startAnim();
				soundRecordingIcon.setVisibility(View.VISIBLE);
				soundRecordingCancel.setVisibility(View.GONE);
				soundRecordingHint.setText("现在正在语音输入中");
			} else if (type == 2) {
				stopAnim();
				soundRecordingIcon.setVisibility(View.GONE);
				soundRecordingCancel.setVisibility(View.VISIBLE);
				soundRecordingHint.setText("向上松开后,取消发送");
			}
		}
	};

	public SoundRecordingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		initAudio();
	}

	public SoundRecordingView(Context context) {
		super(context);
		initView();
		initAudio();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.soundrecording, this);
		soundRecordingIcon = (ImageView) view
				.findViewById(R.id.soundrecording_icon);
		soundRecordingHint = (TextView) view
				.findViewById(R.id.soundrecording_hint);
		soundRecordingCancel = (ImageView) view
				.findViewById(R.id.soundrecording_cancel);
		soundCountDown = (TextView) view.findViewById(R.id.sound_countdown);
	}

	private void initAudio() {
		audioTool = AudioTool.getInstance();
		// The background must be an animation-list drawable for the cast to AnimationDrawable to
		// succeed.
		soundRecordingIcon.setBackgroundResource(R.drawable.animationlist);
		animDance = (AnimationDrawable) soundRecordingIcon.getBackground();
	}

	public void startAudio() {
		DateFormat df = new DateFormat();
		// hh is the 12-hour field, so 1 am and 1 pm format as the same two hour digits.
		CharSequence a_str = df.format("yyyyMMddhhmmss",
				Calendar.getInstance(Locale.CHINA));
		creenAudioNamePath = SoundRecordingView.getSdPath(getContext()) + a_str
				+ ".amr";
		// getSdPath returns the literal "null" when storage is not mounted; this prefix is how
		// that case is detected here.
		if(creenAudioNamePath.startsWith("null")){
			Toast.makeText(AppSystem.getInstance().getContext(),
					"当前SD卡不可用", Toast.LENGTH_SHORT).show();
		}else{
		// Resets the one-time flag for the limit callback and sets the countdown text back to
		// green for this recording.
		isTwo=false;
		soundCountDown.setTextColor(0xFF00FF00);
		File file = new File(creenAudioNamePath);
		if (file.exists()) {
			file.mkdirs();
		}
		audioTool.startRecord(file, micRealTimeListener, countDownTimeListener);
		startAnim();
		}
	}

	private void startAnim() {
		if (animDance != null) {
			animDance.start();
		}
	}
	
	private void stopAnim() {
		if (animDance != null) {
			animDance.stop();
		}
	}

	/**
	 * 得到Audio音频长度毫秒数
	 * */
	public long getMillionSeconds() {
		return audioTool.getMillionSeconds();
	}

	/**
	 * 停止录制
	 * */
	public void stopAudio() {
		try {
			audioTool.stopRecorder();
			stopAnim();
			// Restores the 60-second starting value. If stopRecorder throws, both this reset and
			// the animation stop are skipped.
			soundCountDown.setText("60");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 音频实时分贝值 */
	private AudioTool.MicRealTimeListener micRealTimeListener = new AudioTool.MicRealTimeListener() {
		@Override
		public void getMicRealTimeSize(float size) {
		}
	};

	private boolean isTwo;
	private AudioTool.CountDownTimeListener countDownTimeListener = new AudioTool.CountDownTimeListener() {

		@Override
		public void getCountDownTimeSize(float size) {
			// size is taken as seconds elapsed: 52.7 truncates to 52, leaving 8, which is at most
			// 10 and turns the label red. Below 1 second left, the label stops updating and the
			// limit callback fires once.
			int potion = 60 - (int) size;
			if (potion < 1) {
				if(!isTwo){
					contactDetailView.CallinputAudioType(3);
					isTwo=true;
				}
			} else {
				if (potion <= 10) {
					soundCountDown.setTextColor(0xFFFF0000);
				}
				soundCountDown.setText(potion + "");
			}
		}
	};

	/**
	 * 音频文件路径
	 * */
	public String getAudioPath() {
		return creenAudioNamePath;
	}

	public CallMess getCallMess() {
		return callMess;
	}
	
	public void setContactDetailView(
			ContactDetailView contactDetailView) {
		this.contactDetailView = contactDetailView;
	}
	
	/**
	 * 获得音频路径
	 * */
	public static String getSoundPath(Context context) {
		// Builds a path the same way as startAudio, but does not store it or check for the "null"
		// prefix.
		DateFormat df = new DateFormat();
		CharSequence a_str = df.format("yyyyMMddhhmmss",
				Calendar.getInstance(Locale.CHINA));
		String creenAudioNamePath = SoundRecordingView.getSdPath(context)
				+ a_str + ".amr";
		return creenAudioNamePath;
	}

	private static String getSdPath(Context context) {
		// Returns the app's audio folder with a trailing separator so a file name can be appended,
		// or "null" if storage is not mounted.
		String sdDir = "";
		String sdStatus = Environment.getExternalStorageState();
		if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			sdDir = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + context.getPackageName() + File.separator
					+ "audio" + File.separator;
			if (SoundRecordingView.getSDFreeSize() < SoundRecordingView.MinVolume) {
				Toast.makeText(AppSystem.getInstance().getContext(),
						"手机内存不足，请清理内存手再试", Toast.LENGTH_SHORT).show();
			}
		} else {
			sdDir = "null";
		}
		return sdDir;
	}

	private static long getSDFreeSize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(path.getPath());
		long blockSize = sf.getBlockSize();
		long freeBlocks = sf.getAvailableBlocks();
		// Free bytes divided by 1024 twice gives whole megabytes, truncated: 1,572,864 free bytes
		// gives 1.
		return (freeBlocks * blockSize) / 1024 / 1024;
	}

}

/*
 * Singleton that records microphone audio to an AMR file and plays local or remote clips.
 * startRecord creates the MediaRecorder and posts a once-per-second counter on a Handler.
 * stopRecorder sends a stop message that sets stoprecord, removes the counter and frees the
 * recorder. The runnables re-post themselves while stoprecord is false, updating shared fields
 * under a static lock. Only one MediaPlayer is kept, and starting new playback stops the previous
 * one.
 */
package com.jh.contact.util;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.jh.app.util.BaseToastV;

import java.io.File;
import java.io.FileInputStream;

/** 
 * 类描述：录音模块
 */
public enum AudioTool {
	
	INSTANCE;
	
    private static final int PREPARE = 1;
    private static final int STOP_RECORDER = 2;
    /**
     * The largest fall of the level angle per tick; rises are taken at once.
     */
    final static float DROPOFF_STEP = 0.18f;
    
    // 录音用
  	private 	MediaRecorder mMediaRecorder;
  	/**
  	 * Shared by both runnables so level and second updates never interleave.
  	 */
  	private static Object objLock = new Object();
  	private SecondCounter Timecounter; // 录音线程;
  	private MicrophoneThread mirophone;
  	public static AudioTool getInstance() {
		return INSTANCE;
	}
  	
	public void startRecord(File file, MicRealTimeListener micRealTimeListener,CountDownTimeListener downTimeListener) {
		// A non-null recorder means a recording is in progress, so a second call does nothing
		// until stopRecorder clears it.
		if (mMediaRecorder == null) { // 为确保同一时间只有一个录音文件生成
			millionSeconds = 0;
			// Any existing file at the path is deleted before recording into it.
			if (file.exists()) {
				file.delete();
			}
			if(mMediaRecorder != null) {
				mMediaRecorder = null;
			}
			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mMediaRecorder.setOutputFile(file.getAbsolutePath());
			// If prepare fails, the recorder is released and nulled and no counter starts, so a
			// later call can try again.
			try {
				mMediaRecorder.prepare();
			} catch (Exception e) {
				e.printStackTrace();
				mMediaRecorder.release();
				mMediaRecorder = null;
				return;
			}
			mMediaRecorder.start();
			
			// The counter starts immediately, and its first run reports 0.
			Timecounter = new SecondCounter(downTimeListener); // 处理录音后的秒数变化
			stoprecord = false;
			handlerConuter.post(Timecounter);
		}
	}

	/**
	 * Must follow a successful startRecord, because the recorder is reset and released without a
	 * null check.
	 */
	public void stopRecorder() {
		Message msg = new Message();
		msg.what = STOP_RECORDER;
		handlerConuter.sendMessage(msg);
		// Removing the callback drops a pending re-post, and the STOP_RECORDER message sets
		// stoprecord so that a run already in the queue does not re-post.
		handlerConuter.removeCallbacks(Timecounter);
		// MediaRecorder.stop throws a RuntimeException when no valid data was recorded, for
		// example when stopping right after starting. It is printed, and release still happens.
		try {
			mMediaRecorder.stop();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		mMediaRecorder.reset();
		mMediaRecorder.release();
		mMediaRecorder = null;
	}

	private MediaPlayer.OnCompletionListener mListener;
	public void playAudioFileAsy(
			final Context context,
			MediaPlayer.OnCompletionListener listener, String path) throws Exception {
		mListener = listener;

		File file = null;
		// Paths that are empty or don't start with HTTP, in any letter case, are opened as local
		// files by descriptor; all others go to setDataSource as URLs.
		if (isLocalSound(path)) {
			file = new File(path);
		}

		// Any previous clip is stopped and released before the new player is created.
		if (recordPlayer != null) {
			recordPlayer.stop();
			recordPlayer.release();
			recordPlayer = null;
		}
		recordPlayer = new MediaPlayer();
		try {
			if (file != null) {
				FileInputStream fis = new FileInputStream(file);
				recordPlayer.setDataSource(fis.getFD());
			} else {
				recordPlayer.setDataSource(path);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		// Preparation runs asynchronously, and the prepared listener starts playback.
		recordPlayer.prepareAsync();
		recordPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		recordPlayer.setOnCompletionListener(mListener);
		recordPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				BaseToastV.getInstance(context).showToastShort(
						"网络信号不稳定 请稍候再试");
				// Returning false makes MediaPlayer call the completion listener after the error
				// toast.
				return false;
			}
		});
	}

	public void setVolume(float volume) {
		if (recordPlayer != null) {
			recordPlayer.setVolume(volume, volume);
		}
	}



	/**
	 * 判断是否有sdcard
	 * 
	 * @return
	 */
	public boolean isSDCardExist() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 按文件名从媒体库查询音频时长
	 * 
	 * @param displayName
	 *            文件名 例如：test.mp3
	 * @return
	 */
	public String getAudioTime(Context context, String displayName) {
		// Reads the duration from MediaStore by display name, in milliseconds, as text. A null
		// cursor or no matching row gives "unKnow".
		String time = "unKnow";
		String selection = MediaStore.MediaColumns.DISPLAY_NAME + "=?";
		String[] projection = { MediaStore.Audio.AudioColumns.DURATION };
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				projection,
				selection,
				new String[] { displayName }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				time = cursor.getLong(0) + "";
			}
			cursor.close();
		}
		return time;
	}

	private boolean stoprecord = false;
	private MediaPlayer recordPlayer;
	
	// 录音帮助取音频显示图
	class MicrophoneThread implements Runnable {
		private MicRealTimeListener realTimeListener;

		public MicrophoneThread(MicRealTimeListener l) {
			this.realTimeListener = l;
		}

		public void run() {
			synchronized (objLock) {
				if (!stoprecord) {
					if(mMediaRecorder!= null){
						// Scales the peak amplitude, which is at most 32768, to an angle; an
						// amplitude of 16384 gives about 1.178.
						angle = (mMediaRecorder.getMaxAmplitude() * 2.3561947f)/ 32768.0f;
					}
					if (angle > mCurrentAngle) {
						mCurrentAngle = angle;
					} else {
						// Example: from 2.0 with a new reading of 1.0, the angle falls to max(1.0,
						// 1.82) = 1.82.
						mCurrentAngle = Math.max(angle, mCurrentAngle - DROPOFF_STEP);
					}
					// The angle is capped at maxAngle, and the 100 ms re-post repeats this until
					// stoprecord is set.
					mCurrentAngle = Math.min(maxAngle, mCurrentAngle);
					if (realTimeListener != null) {
						realTimeListener.getMicRealTimeSize(mCurrentAngle);
					}
					handlerConuter.postDelayed(mirophone, 100);
				}
			}
		}

	}

	// 录音帮助线程：取当前录音秒数
	class SecondCounter implements Runnable {

		private int recordTime = 0; // 默认为零上线未定
		private CountDownTimeListener downTimeListener;

		public SecondCounter(CountDownTimeListener downTimeListener) {
			this.downTimeListener = downTimeListener;
		}

		public void run() {
			synchronized (objLock) {
				if (!stoprecord) {
					if (downTimeListener != null) {
						// Reports the value before incrementing, so the listener sees 0, 1, 2 and
						// so on; millionSeconds then holds the number of runs.
						downTimeListener.getCountDownTimeSize(recordTime++);
						millionSeconds = recordTime;
					}
					handlerConuter.postDelayed(Timecounter, 1000);
				}
			}
		}
	}
	
	// 播放录音帮助线程    暂时未用
	private Handler handlerPlayer = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PREPARE:
				try {
					//try-catch防止异常奔溃
					recordPlayer.prepareAsync();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};
	
	// 音量显示角度

   final float minAngle;
   final float maxAngle;

   float angle;
   float mCurrentAngle;
	private long millionSeconds = 0;
	
	/**
	 * The level angle starts at minAngle and the smoothed angle at zero.
	 */
	AudioTool(){
		minAngle=0.3926991f;
        maxAngle=2.7488937f;
        angle=minAngle;
        mCurrentAngle=0;
	}
	
	/**
	 * After runs reporting 0 through 4, millionSeconds is 5 and this returns 4, the last value
	 * reported; before any run it returns -1.
	 */
	public long getMillionSeconds(){
		return (millionSeconds-1);
		
	}
	
	/**
	 * Does nothing unless the player is currently playing.
	 */
	public void StopPlayRecord(){
		if(recordPlayer != null && recordPlayer.isPlaying()) {
			recordPlayer.stop();
			recordPlayer.release();
			recordPlayer = null;
		}
	}
	
	public boolean isPlaying(){
		if(recordPlayer != null) {
			return recordPlayer.isPlaying();
		}
		return false;
	}
	
	private boolean isLocalSound(String string) {
		if (TextUtils.isEmpty(string)
				|| !string.toUpperCase().startsWith("HTTP")) {
			return true;
		}
		return false;
	}
	
	public interface MicRealTimeListener {
		public void getMicRealTimeSize(float size);
	}
	
	public interface CountDownTimeListener {
		public void getCountDownTimeSize(float size);
	}
	
	/**
	 * Created without a Looper argument, this Handler binds to the thread that first touches
	 * AudioTool, so that thread needs a Looper.
	 */
	private Handler handlerConuter = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STOP_RECORDER:
				stoprecord = true;
				break;

			default:
				break;
			}
		};
	};
}

/*
 * Collects a feedback text of up to 300 characters plus picked images and submits them through
 * AboutService. Text alone is sent in a BaseActivityTask. Each picked image becomes a thumbnail in
 * one of two rows of three, and a background thread compresses it, storing the compressed path in
 * the thumbnail's tag while compressCount counts pending jobs. On send with images, a polling
 * thread waits for that counter to reach zero, then the handler starts one UpLoadService task per
 * thumbnail. Once the successful uploads match the thumbnail count, the server file names are
 * appended to the text in a single AboutService call.
 */
package com.jh.news.more.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jh.app.util.BaseActivityTask;
import com.jh.app.util.BaseToast;
import com.jh.app.util.ImageFactory;
import com.jh.common.about.listener.SelectImageViewAdapter;
import com.jh.common.about.service.AboutService;
import com.jh.common.exception.POAException;
import com.jh.common.image.ImageProcessor;
import com.jh.common.upload.UpLoadService;
import com.jh.common.upload.UploadListener;
import com.jh.common.utils.CommonImageFactory;
import com.jh.exception.JHException;
import com.jh.net.NetStatus;
import com.jh.news.R;
import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.util.DensityUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 意见反馈activity,发送文字和图片
 */
public class NewsFeedBackActivity extends NewsBaseActivity implements View.OnClickListener {

	private Context context;
	/**
	 * Built in onCreate on the UI thread, so messages posted from the polling thread in queryLoad
	 * are handled on the UI thread, where uploading reads the views.
	 */
	private FeedHandle feedHandle;

	Button sendButton;

	/**
	 * 意见框字符上限
	 */
	private int feedBackContentUpLimit = 300;

	/**
	 * The send button's own text color, read before any greying so setSendButtonStatus can restore
	 * it.
	 */
	private int normalColor;

	private EditText feedbackEdit;

	/**
	 * 反馈图片布局
	 */
	private LinearLayout llImg1, llImg2;

	/**
	 * item图片选择
	 */
	private SelectImageViewAdapter iamgeViewAdapter;

	/**
	 * 屏幕宽度
	 */
	private int width;

	/**
	 * Passed to upLoadPic for every image, and changed only through setDeletePic.
	 */
	private boolean deletePic = true;

	/**
	 * 正在进行的压缩数量
	 */
	private final AtomicInteger compressCount = new AtomicInteger(0);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_feedback_content);
		context = this;
		feedHandle = new FeedHandle();

		Button backButton = (Button) findViewById(R.id.common_feedback_return);
		backButton.setOnClickListener(this);

		sendButton = (Button) findViewById(R.id.common_feedback_send);
		normalColor = sendButton.getCurrentTextColor();
		sendButton.setOnClickListener(this);

		ImageButton uploadImage = (ImageButton) findViewById(R.id.common_feedback_showimage_button);
		uploadImage.setVisibility(View.INVISIBLE);
		uploadImage.setOnClickListener(this);

		llImg1 = (LinearLayout) findViewById(R.id.common_ll_feedback_img1);
		llImg2 = (LinearLayout) findViewById(R.id.common_ll_feedback_img2);

		feedbackEdit = (EditText) findViewById(R.id.common_feedback_show_edit);
		feedbackEdit.setSelection(0);
		
		feedbackEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The length is checked on the trimmed text, and a too-long entry is replaced by
				// its first 300 trimmed characters. For example, pasting 305 characters keeps the
				// first 300. The setText call fires this listener again, but the new length is
				// exactly the limit, so the branch does not repeat.
				String str=s.toString().trim();
				setSendButtonStatus();
				if(str.length()>feedBackContentUpLimit){
					NewsFeedBackActivity.this.feedbackEdit.setText(str.substring(0, feedBackContentUpLimit));
					// Puts the cursor after the last kept character, so the user keeps typing at
					// the end.
					Selection.setSelection(NewsFeedBackActivity.this.feedbackEdit.getText(), feedBackContentUpLimit);
					BaseToast.getInstance(NewsFeedBackActivity.this, getString(R.string.feedback_content_should_less)+feedBackContentUpLimit+"!").show();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				feedbackEdit.setFocusable(true);
			}
		});
		
		// Screen width in pixels, used to bound decoding of picked images.
		width = getWindowManager().getDefaultDisplay().getWidth();
		// Runs once with an empty field and no thumbnails, so the button starts disabled and grey.
		setSendButtonStatus();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void init() {
	}

	@Override
	public void onClick(View v) {
		// The three ids are tested separately, not as else-if, so each check runs on every click.
		if (v.getId() == R.id.common_feedback_return) {
			this.finish();
		}
		if (v.getId() == R.id.common_feedback_send) {
			// Without a network nothing is sent and the input is kept.
			if (NetStatus.hasNet(context)) {
				checkSendInfoThenUpload();
			} else {
				BaseToast.getInstance(context, "网络连接失败，请检查网络").show();
			}
		}
		if (v.getId() == R.id.common_feedback_showimage_button) {
			showPictureSelectView();
		}
	}

	private void checkSendInfoThenUpload() {
		final String feedBackContent = feedbackEdit.getText().toString().trim();
		// Nothing to send gives a toast; text without thumbnails goes through AboutService
		// directly; any thumbnail takes the image path.
		if (TextUtils.isEmpty(feedBackContent) && llImg1.getChildCount() == 0 && llImg2.getChildCount() == 0) {
			Toast.makeText(this, getString(R.string.not_null), Toast.LENGTH_SHORT).show();
		} else if (llImg1.getChildCount() == 0 && llImg2.getChildCount() == 0) {
			BaseActivityTask uploadDescriptionTask = new BaseActivityTask(this, getString(R.string.uploading_holdon)) {
				@Override
				public void doTask() throws JHException {
					AboutService aboutService = new AboutService();
					aboutService.setUserFeed(feedBackContent);
					
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					BaseToast.getInstance(context, getString(R.string.upload_fail)).show();
				}

				@Override
				public void success() {
					super.success();
					// The field is cleared only on success, so a failed send keeps the text for a
					// retry.
					feedbackEdit.setText("");
					BaseToast.getInstance(context, getString(R.string.sendsuccess_3ks)).show();
				}
			};
			excuteTask(uploadDescriptionTask);
		} else {
			// The dialog must exist before uploading starts, since the upload callbacks dismiss
			// it.
			createProgressDialog();
			queryLoad();
		}
	}

	/**
	 * 根据线程监控是否压缩成功
	 */
	private void queryLoad() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				boolean ff = true;
				while (ff) {
					// The counter is checked before sleeping, so if nothing is compressing the
					// message goes out at once. The thread then sleeps one more 2-second period
					// before it exits.
					if (compressCount.get() == 0) {
						feedHandle.sendEmptyMessage(0);
						ff = false;
					}
					try {
						sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * 图片压缩完成后开始上传
	 */
	class FeedHandle extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					// Re-checked on the UI thread; if a new compression started after the message
					// was posted, this message starts nothing.
					if (compressCount.get() == 0) {
						uploading();
					}
					break;
				default:
					break;
			}
		}

	}

	/**
	 * 上传操作
	 */
	private void uploading() {
		// Reset for every send, so the success count compared in upLoadPic starts from zero.
		serverImageList = new ArrayList<String>();
		List<String> list1 = new ArrayList<String>();
		// 添加所有要上传的图片
		for (int i = 0; i < llImg1.getChildCount(); i++) {
			// The tag holds the compressed path set by asynCompress, not the original file path.
			list1.add((String) llImg1.getChildAt(i).getTag());
		}

		for (int i = 0; i < llImg2.getChildCount(); i++) {
			list1.add((String) llImg2.getChildAt(i).getTag());
		}
		// 开始上传图片到服务器
		for (String filePath : list1) {
			// All uploads are started together, without waiting for the one before.
			upLoadPic(filePath, deletePic);
		}
	}

	public void showPictureSelectView() {
		// Both rows full means six images, the most the picker allows.
		if ((llImg2.getChildCount() == 3) && (llImg1.getChildCount() == 3)) {
			BaseToast.getInstance(this, getString(R.string.lessthan_six_pic)).show();
		} else {
			// Created once and reused, because onActivityResult asks the same adapter for the
			// picked file path.
			if (iamgeViewAdapter == null) {
				iamgeViewAdapter = new SelectImageViewAdapter(this);
			}

			iamgeViewAdapter.createSelectImageDialogView();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			try {
				String filePath = iamgeViewAdapter.getFilePath(requestCode, data);
				if (filePath != null) {
					setUIPic(filePath);
				}
				setSendButtonStatus();
			} catch (POAException e) {
				e.printStackTrace();
			}
		}

		// 请求码4105且结果码2000时重新发送
		if (requestCode == 4105 && resultCode == 2000) {
			checkSendInfoThenUpload();
		}
	}

	/**
	 * 设置图片
	 */
	private void setUIPic(String filePath) {
		File file = new File(filePath);
		// Decodes within a square of a third of the screen width; a 1080 px screen gives a 360 by
		// 360 bound.
		Bitmap bitmap1 = ImageFactory.getFileBitmapNoException(filePath, width / 3, width / 3, this);
		if (bitmap1 == null) {
			BaseToast.getInstance(context, getString(R.string.getphotofailed)).show();
		} else {
			final RelativeLayout oneImageLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.news_show_feedback, null);

			oneImageLayout.findViewById(R.id.common_about_feedback_delete).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							((LinearLayout) oneImageLayout.getParent()).removeView(oneImageLayout);
							// The button is refreshed after removal so it greys out when the last
							// input is gone.
							setSendButtonStatus();
						}
					});

			ImageView iv = (ImageView) oneImageLayout.findViewById(R.id.common_about_iv_feedback);

			// The displayed thumbnail is scaled to 65 dp square with corners rounded at radius 10,
			// and the decoded bitmap is recycled after it is set.
			Bitmap bitmap = ImageProcessor
					.zoomImage(bitmap1, DensityUtil.dip2px(context, 65),
							DensityUtil.dip2px(context, 65));
			iv.setImageBitmap(ImageProcessor.toRoundCorner(this, bitmap, 10));
			
			bitmap1.recycle();
			
			// Compression starts before the view is added to a row, and the counter rises at once,
			// so a send pressed right after waits for it.
			asynCompress(filePath, oneImageLayout);
			// Cell size is the first row's width minus 10 dp, split three ways. For a 1000 px row
			// at 3x density, (1000 - 30) / 3 gives 323 px squares. Row one fills to three before
			// row two is used.
			int width_ = llImg1.getWidth() - DensityUtil.dip2px(context, 10);
			if (llImg1.getChildCount() < 3) {
				llImg1.addView(oneImageLayout, new ViewGroup.LayoutParams(width_ / 3, width_ / 3));
			} else {
				llImg2.addView(oneImageLayout, new ViewGroup.LayoutParams(width_ / 3, width_ / 3));
			}
		}
	}

	/**
	 * 异步压缩图片
	 */
	private void asynCompress(final String path, final View view) {
		// Incremented on the caller's thread before the worker starts, so the polling thread
		// cannot see zero while this job is pending.
		compressCount.incrementAndGet();
		new Thread() {
			public void run() {
				super.run();
				try {
					// 压缩后的图片地址存入tag
					view.setTag(CommonImageFactory.compressPic(path, false));
				} finally {
					// In finally, so the counter drops even if compression throws and the polling
					// thread can still finish.
					compressCount.decrementAndGet();
				}
			};
		}.start();
	}

	private ProgressDialog progress;
	private List<String> serverImageList;

	/**
	 * 图片上传到服务器
	 * 
	 * @param filePath
	 *            本地路径
	 */
	private void upLoadPic(String filePath, boolean deletePic) {
		if (!TextUtils.isEmpty(filePath)) {
			// The server name is the part after the last slash: "/sdcard/a/b.jpg" gives "b.jpg". A
			// path with no slash is used whole, because lastIndexOf returns -1.
			final String serverFileName = filePath.substring(filePath.lastIndexOf("/") + 1);
			UpLoadService.getInstance().executeUploadTask(filePath, serverFileName, new UploadListener() {

				@Override
				public void success(String filePath, String serverFileName) {
					serverImageList.add(serverFileName);
					// Completion is detected by comparing successful names with the current
					// thumbnail count, so the feedback is posted only after every image has
					// uploaded.
					if (serverImageList.size() == (llImg1.getChildCount() + llImg2.getChildCount())) {
						new AsyncTask<Void, Void, Void>() {

							@Override
							protected Void doInBackground(Void... params) {
								String string = "";
								for (String dd : serverImageList) {
									// Each name is followed by "-", then the last dash is cut:
									// "a.jpg" and "b.jpg" become "a.jpg-b.jpg", appended straight
									// after the trimmed text.
									string = string + dd + "-";
								}
								
								AboutService aboutService = new AboutService();
								aboutService.setUserFeed(feedbackEdit.getText().toString().trim() + string.substring(0, string.lastIndexOf("-")));
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								super.onPostExecute(result);
								// Runs on the UI thread after the post. It clears the text and
								// both rows, closes the dialog, stops the upload service, and
								// greys the button again.
								feedbackEdit.setText("");
								llImg1.removeAllViews();
								llImg2.removeAllViews();
								progress.dismiss();
								stopService(new Intent(context, UpLoadService.class));
								setSendButtonStatus();
								BaseToast.getInstance(context, getString(R.string.feedback_success_thanjs)).show();
							}

						}.execute();
					}
				}

				@Override
				public void failed(String filePath, Exception e) {
					// A single failed image ends the whole send with a failure toast, while the
					// text and thumbnails stay for a retry.
					progress.dismiss();
					stopService(new Intent(context, UpLoadService.class));
					BaseToast.getInstance(context, getString(R.string.send_fail)).show();
				}

				@Override
				public void setUploadedSize(float readedSize) {
						
				}

				@Override
				public void setUpAllSize(float upAllSize) {
				}
			});

		}
	}

	public void setDeletePic(boolean deletePic) {
		this.deletePic = deletePic;
	}

	private void setSendButtonStatus() {
		// Only the first row is checked for images, since thumbnails fill it before the second.
		if (feedbackEdit.getText().toString().trim().length() > 0 || llImg1.getChildCount() > 0) {
			sendButton.setEnabled(true);
			sendButton.setTextColor(normalColor);
		} else {
			sendButton.setEnabled(false);
			sendButton.setTextColor(Color.GRAY);
		}
	}

	/**
	 * 进度条
	 */
	public void createProgressDialog() {
		progress = new ProgressDialog(this);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setIcon(null);
		progress.setMessage(getString(R.string.uploading_holdon));
		progress.setIndeterminate(false);
		progress.setMax(100);
		// Cancelable, so the user can dismiss the spinner while uploads go on in the background.
		progress.setCancelable(true);
		progress.show();
	}
}

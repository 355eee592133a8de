/*
 * Shows a QR code and a share panel for recommending the app. Tapping the QR code opens an
 * enlarged copy in a dialog. The dialog's save button runs a BaseTask that writes the bundled QR
 * bitmap as a JPEG into the camera folder and registers it with the media store. When the
 * ShareView asks for content, the activity checks for a network and an installed share app. It
 * then fetches share text for this app id in another BaseTask and hands it to the ShareView to
 * start sharing. The progress bar is visible while either task runs.
 */
package com.jh.common.about.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import com.jh.app.util.BaseExcutor;
import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToast;
import com.jh.app.util.BaseToastV;
import com.jh.common.about.service.AboutService;
import com.jh.common.about.view.GetShareInfoDTO;
import com.jh.common.about.view.ShareReq;
import com.jh.common.app.activity.R;
import com.jh.common.app.application.AppSystem;
import com.jh.common.cache.JHExternalStorage;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.share.Control.ShareAppContentController;
import com.jh.common.share.ShareView;
import com.jh.exception.JHException;
import com.jh.net.NetStatus;
import com.jh.util.GsonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class ShareToFriendActivity extends BaseCollectActivity implements View.OnClickListener {

	private Button back;
	private ImageButton imageBack;
	private ProgressBar progressBar;
	private ShareView shareView;
	/**
	 * Time of the last "no network" toast, in milliseconds. Starting at 1 lets the first toast
	 * show; after that a toast appears at most once every two seconds.
	 */
	private long lastTime = 1;
	/**
	 * The enlarged QR code dialog. The click handler dismisses it when the big image or the save
	 * button is tapped.
	 */
	private Dialog dialog;
	/**
	 * Decoded once in onCreate from the QR drawable. addImage compresses this bitmap, so saving
	 * never reads the ImageView.
	 */
	private Bitmap bitmap;
	/**
	 * Full path, set by addImage and read afterwards by the media-scanner broadcast in savePhoto.
	 */
	private String saveLocation;
	private String filename;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharefriend_layout);
		back = (Button) findViewById(R.id.menu_config_back);
		back.setOnClickListener(this);
		ImageView qrcodeIV = (ImageView) findViewById(R.id.qrcode_qrcode);
		qrcodeIV.setOnClickListener(this);
		bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.share_qrcode);
		ImageButton imageBack = (ImageButton) findViewById(R.id.menu_config_back_imagebutton);
		imageBack.setOnClickListener(this);
		if(back.getVisibility() == View.VISIBLE){
			CharSequence text = back.getText();
			if(text.length()>0){
				back.setVisibility(View.VISIBLE);
				imageBack.setVisibility(View.GONE);
			}else{
				imageBack.setVisibility(View.VISIBLE);
				back.setVisibility(View.GONE);
				
			}
		}
		
		
		ScrollView scrolView = (ScrollView) findViewById(R.id.scrollview);
		// Scrolls to the top so the screen opens at its start.
		scrolView.smoothScrollTo(0, 0);
		progressBar = (ProgressBar) findViewById(R.id.shareview_progress);
		shareView = (ShareView) findViewById(R.id.qrcode_shareview);
		shareView.setBackgroundColor(0);
		shareView.setBackgroundResource(R.drawable.papernormal_white);
		
		shareView.setShareTitleVisibility(View.GONE);
		shareView.setShareDownLineVisibility(View.GONE);
		shareView.setShareUpLineVisibility(View.GONE);
		shareView.setCancleButtonVisibile(false);
		shareView.setGridView(3, 10);
		shareView.setShareContentEvent(new ShareView.ShareContentEvent() {
			
			@Override
			public void getShareContent() {
				if(!NetStatus.hasNet(ShareToFriendActivity.this)){
					// Example: offline taps at 5000 ms and 6500 ms show only the first toast,
					// since the 1500 ms gap is not over 2000.
					if(System.currentTimeMillis() - lastTime > 2000){
						Toast.makeText(ShareToFriendActivity.this, "没有网络，无法分享内容", Toast.LENGTH_SHORT)
								.show();
						lastTime = System.currentTimeMillis();
					}
				}else if(!shareView.checkSupportShare()){
					Toast.makeText(ShareToFriendActivity.this, "您手机上没有安装支持分享的软件", Toast.LENGTH_SHORT)
					.show();
				}else{
					getShareContentFromWeb();
				}
			}
		});
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.menu_config_back
				|| v.getId() == R.id.menu_config_back_imagebutton) {
			finish();
		} else if (v.getId() == R.id.qrcode_qrcode) {
			LayoutInflater inflater = LayoutInflater.from(this);
			// A new layout and Dialog are built on every tap and stored in the dialog field, so
			// the dismiss branches act on the most recent one.
			View view = inflater.inflate(R.layout.qrcode_big_layout, null);
			ImageView bigQrcodeIV = (ImageView) view.findViewById(R.id.bigQrcodeIV);
			bigQrcodeIV.setOnClickListener(this);
			Button savePhotoBT = (Button) view.findViewById(R.id.savephotoBT);
			savePhotoBT.setOnClickListener(this);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display defaultDisplay = wm.getDefaultDisplay();
			// The enlarged QR code is a square 80% of the screen width, e.g. 576 by 576 pixels on
			// a 720-pixel-wide display.
			int width = (int) (defaultDisplay.getWidth() * 0.8);
			ViewGroup.LayoutParams para;
			para = bigQrcodeIV.getLayoutParams();
			para.height = width;
			para.width = width;
			bigQrcodeIV.setLayoutParams(para);
			dialog = new Dialog(this, R.style.dialog_qrcode);
			dialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			// Touching outside does not close the dialog; tapping the image or the save button
			// dismisses it.
			dialog.setCanceledOnTouchOutside(false);
			Window dialogWindow = dialog.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);
			dialog.setContentView(view);
			if (!dialog.isShowing()) {
				dialog.show();
			}
		} else if (v.getId() == R.id.bigQrcodeIV) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} else if (v.getId() == R.id.savephotoBT) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Saving needs mounted external storage and a JHExternalStorage.isFull check with 1024
			// * 1024 (1 MB). Otherwise a toast reports the failure and nothing is written.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				if (JHExternalStorage.isFull(1024 * 1024)) {
					BaseToast.getInstance(this, "SD卡空间不足，保存图片失败").show();
				} else {
					savePhoto();
				}
			} else {
				BaseToast.getInstance(this, "无SD卡，保存图片失败").show();
			}
		}
	}

	/**
	 * 保存图片
	 */
	private void savePhoto() {
		BaseTask loadAdvertiseInfosTask = new BaseTask() {
			private Uri uri;

			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
				// prepareTask shows the progress bar; both fail and success hide it again.
				progressBar.setVisibility(View.VISIBLE);
			}

			public void doTask() throws JHException {
				// The scan broadcast is sent only when the media store insert returned a uri, so a
				// failed save never triggers a scan.
				uri = addImage();
				if (uri != null) {
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(saveLocation))));
				}
			}

			public void fail(String errorMessage) {
				progressBar.setVisibility(View.GONE);
				BaseToast.getInstance(ShareToFriendActivity.this, "保存图片失败").show();
			}

			public void success() {
				super.success();
				progressBar.setVisibility(View.GONE);
				// A null uri means compression failed, writing threw, or the media store insert
				// returned null; all of these report failure.
				if (uri == null) {
					BaseToast.getInstance(ShareToFriendActivity.this, "保存图片失败").show();
				} else {
					BaseToast.getInstance(ShareToFriendActivity.this, "保存图片成功").show();
				}
			}
		};
		BaseExcutor baseExcutor = new BaseExcutor(loadAdvertiseInfosTask);
		baseExcutor.execute();
	}

	private Uri addImage() {
		// A fixed name, so every save targets the same file path.
		String filename = "qrcode.jpg";
		saveLocation = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera/"
				+ filename;// save to gallery
		File file = new File(saveLocation);
		File pfile;
		// Missing parent folders are created before the file. A failure here is only printed, and
		// opening the stream below decides whether the save goes on.
		if (!file.exists()) {

			try {
				pfile = file.getParentFile();
				if (pfile != null && !pfile.exists()) {
					pfile.mkdirs();// 先创建父目录
				}
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();

			}

		}

		FileOutputStream out = null;

		try {
			// Any exception while opening or writing, or compress returning false, makes addImage
			// return null and skips the media store registration.
			out = new FileOutputStream(file, true);
			boolean isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			if (!isSuccess) {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The stream is flushed and closed on every path, including the early returns; errors
			// here are only printed.
			if (out != null) {
				try {
					out.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Register the saved image in the media store.
		ContentValues values = new ContentValues();
		// The DATA column points the media store at the file written above. The returned uri is
		// the save result that savePhoto checks.
		values.put(MediaStore.Images.Media.DATA, new File(saveLocation).getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "qrcode");
		return this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * 获得分享的内容
	 */
	protected void getShareContentFromWeb() {
		BaseTask getShareContentTask = new BaseTask() {

			// Raw response text. It stays null if the request yields nothing, and success treats
			// that as a failure.
			String sharecontent = null;

			@Override
			public void doTask() throws JHException {
				AboutService aboutServer = new AboutService();
				ShareReq reqInfo = new ShareReq();
				// The request carries only the app id from AppSystem.
				reqInfo.setAppId(AppSystem.getInstance().getAppId());
				sharecontent = aboutServer.getShareContent(null, reqInfo);

			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void success() {
				super.success();
				progressBar.setVisibility(View.GONE);
				// A null or empty response shows a "share failed" toast and shares nothing.
				if (TextUtils.isEmpty(sharecontent)) {
					BaseToastV.getInstance(ShareToFriendActivity.this).showToastShort("分享失败");
				} else {
					GetShareInfoDTO dto = GsonUtil.parseMessage(sharecontent, GetShareInfoDTO.class);
					String sharContent;
					if (TextUtils.isEmpty(dto.getShareContent())) {// 如果能获取到云端的推送内容就取云端的，取不到云端的就取分享标题的
						sharContent = dto.getShareTopic();
					} else {
						sharContent = dto.getShareContent();
					}

					// The same URL, topic and source go into both the per-platform content map and
					// the ShareView. shareContentToOthers then starts the share with them.
					HashMap<Integer, String> shareContentMap = ShareAppContentController.getShareContentForNews(
							dto.getShareGotoUrl(), dto.getShareTopic(), sharContent, "shareApp",
							dto.getShareMessSrc());
					shareView.setShareContentMap(dto.getShareGotoUrl(), dto.getShareTopic(), shareContentMap,
							dto.getIcon(), "shareApp", dto.getShareMessSrc());
					shareView.shareContentToOthers();
				}

			}

			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
				progressBar.setVisibility(View.VISIBLE);
			}
		};
		BaseExcutor baseExcutor = new BaseExcutor(getShareContentTask);
		baseExcutor.execute();
	}

}

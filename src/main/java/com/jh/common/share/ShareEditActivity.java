/*
 * Lets the user edit a share before it is posted. The launching intent's extras fill the title, a
 * text box capped at 100 characters and an optional image path, and the send button hands the
 * edited values to ShareToRenRen. initShareData must run after initUI because it writes into the
 * views that initUI looks up. The image can be restored from the launch value, cleared, taken with
 * the camera or picked from the gallery. Both pickers return through onActivityResult, which puts
 * a path in careraUrl, copies it to shareImageUrl and redraws the image with setBitmap, while the
 * delete icon's visibility records whether an image is shown.
 */
package com.jh.common.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.app.util.BaseToastV;
import com.jh.app.util.ImageFactory;
import com.jh.common.app.activity.R;
import com.jh.common.cache.CacheManager;
import com.jh.common.cache.FileCache;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.exception.POAException;

import java.io.File;

@SuppressLint("NewApi")
public class ShareEditActivity extends BaseCollectActivity implements
		View.OnClickListener {
	private Button top_back_btn;
	private Button top_send_btn;
	private LinearLayout share_image_add;
	private LinearLayout share_image_add_camera;
	private LinearLayout share_image_add_file;
	private LinearLayout share_app_info;
	private EditText share_content_et;
	private ImageView share_image, share_image_delete;
	private TextView top_title_tv, share_title_tv, share_content_len,
			share_getoldpic_tv;

	private String shareMessage;
	private String shareTitle;
	private String shareContent;
	private String actionName;
	private String shareImageUrl;
	private String shareWebPageUrl;
	/**
	 * Keeps the image path given at launch, so that tapping add-image can restore it after
	 * shareImageUrl has been cleared or replaced.
	 */
	private String oldImaUrl;
	/**
	 * 通过图库返回
	 */
	public static final int FILE = 200;
	/**
	 * 通过摄像头返回
	 */
	public static final int CAMERA = 201;
	/**
	 * Holds the path of the last picked or captured image. It is set before the camera starts and
	 * read when the result comes back, so it carries state between the two calls.
	 */
	private String careraUrl;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shareeditlayout);
		initUI();
		initShareData();
	}

	private void initUI() {
		top_back_btn = (Button) findViewById(R.id.share_back_btn);
		top_send_btn = (Button) findViewById(R.id.share_send_btn);
		top_title_tv = (TextView) findViewById(R.id.share_title_tv);
		share_title_tv = (TextView) findViewById(R.id.share_content_title);
		share_content_len = (TextView) findViewById(R.id.share_content_limit);
		share_content_et = (EditText) findViewById(R.id.share_content_et);
		share_image_add = (LinearLayout) findViewById(R.id.share_img_add);
		share_image = (ImageView) findViewById(R.id.share_image);
		share_image_delete = (ImageView) findViewById(R.id.share_image_delete);
		share_image_add_camera = (LinearLayout) findViewById(R.id.share_img_add_camera);
		share_image_add_file = (LinearLayout) findViewById(R.id.share_img_add_file);
		share_getoldpic_tv = (TextView) findViewById(R.id.share_get_oldpic);

		ImageButton imageBt = (ImageButton) findViewById(R.id.menu_config_back_imagebutton);
		imageBt.setOnClickListener(this);
	}

	/**
	 * Reads the extras that startActivity writes, under the same keys. If there are no extras, the
	 * fields stay null and only the listeners are attached.
	 */
	private void initShareData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			shareMessage = bundle.getString("shareMessage");
			shareTitle = bundle.getString("shareTitle");
			shareContent = bundle.getString("shareContent");
			actionName = bundle.getString("actionName");
			shareImageUrl = bundle.getString("shareImageUrl");
			shareWebPageUrl = bundle.getString("shareWebPageUrl");
			oldImaUrl = shareImageUrl;
			top_title_tv.setText(bundle.getString("topTitle"));
			share_title_tv.setText(shareTitle);
			share_content_et.setText(shareContent);
			if (!TextUtils.isEmpty(shareContent)) {
				// Launch text longer than the limit is cut to its first 100 characters, so a
				// 130-character text is shown as its first 100 with the counter at 100/100.
				if (shareContent.length() > 100) {
					shareContent = shareContent.substring(0, 100);
					share_content_et.setText(shareContent);
					share_content_len.setText("100/100");
				} else {
					share_content_len.setText(shareContent.length() + "/100");
				}
				// Puts the cursor after the last character so that typing continues at the end.
				share_content_et.setSelection(shareContent.length());
			}

			if (TextUtils.isEmpty(oldImaUrl)) {
				share_getoldpic_tv.setText(getString(R.string.share_nooldpic));
			} else {
				share_getoldpic_tv.setText(getString(R.string.share_getoldpic));
			}
		}
		// The watcher is added after the initial setText calls, so loading the launch text does
		// not go through its trimming logic.
		share_content_et.addTextChangedListener(mTextWatcher);

		top_back_btn.setOnClickListener(this);
		top_send_btn.setOnClickListener(this);
		share_image_add.setOnClickListener(this);
		share_image_delete.setOnClickListener(this);
		share_image_add_camera.setOnClickListener(this);
		share_image_add_file.setOnClickListener(this);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.share_back_btn
				|| v.getId() == R.id.menu_config_back_imagebutton) {
			finish();
		} else if (v == top_send_btn) {
			// Sending needs non-empty text; otherwise a toast asks for the content and the screen
			// stays open.
			if (!TextUtils.isEmpty(share_content_et.getText())) {
				shareContent = share_content_et.getText().toString();
				ShareToRenRen.getInstance(ShareEditActivity.this)
						.doShareToRenRen(shareMessage, shareTitle, shareContent,
								actionName, shareImageUrl, shareWebPageUrl);
				finish();
			} else {
				BaseToastV.getInstance(ShareEditActivity.this).showToastLong(
						"请先填写分享的内容");
			}
		} else if (v == share_image_add) {
			// A hidden delete icon means no image is shown, and only then is the launch image
			// restored; while an image is shown, this tap does nothing.
			if (share_image_delete.getVisibility() == View.GONE) {
				shareImageUrl = oldImaUrl;
				setBitmap(shareImageUrl);
			}
		} else if (v == share_image_delete) {
			// After a delete, the send call passes null as the image.
			shareImageUrl = null;
			setBitmap(null);
		} else if (v == share_image_add_camera) {
			getImageByCamero();
		} else if (v == share_image_add_file) {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, FILE);
		}
	}

	/**
	 * Asks a camera app for a photo. On one model name, the intent is sent without an output file.
	 * On the other models, a temp image file is created in the cache, its path is stored in
	 * careraUrl and in the "Common" preferences under "CameraPath", and it is passed as
	 * EXTRA_OUTPUT. If creating the file throws, the stack trace is printed and no camera is
	 * started.
	 */
	private void getImageByCamero() {
		Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (android.os.Build.MODEL.contains("SCH-I535")) {
			try {
				File out = new File(CacheManager.getInstance().getFileCache()
						.createTempFile(FileCache.FileEnum.IMAGE));
				careraUrl = out.getAbsolutePath();
				SharedPreferences settings = getSharedPreferences("Common",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("CameraPath", careraUrl);
				editor.commit();
				Uri uri = Uri.fromFile(out);
				intent1.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent1, CAMERA);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (android.os.Build.MODEL.contains("GT-N7100")) {
			startActivityForResult(intent1, CAMERA);
		} else {
			try {
				File out = new File(CacheManager.getInstance().getFileCache()
						.createTempFile(FileCache.FileEnum.IMAGE));
				careraUrl = out.getAbsolutePath();

				SharedPreferences settings = getSharedPreferences("Common",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("CameraPath", careraUrl);
				editor.commit();
				Uri uri = Uri.fromFile(out);
				intent1.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent1, CAMERA);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled picker leaves the current image as it was.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			/** 相册 */
			case FILE:
				if (data != null && data.getData() != null) {
					String realPath = data.getData().toString();
					if (realPath.toLowerCase().contains("file:///")) {
						careraUrl = realPath.replace("file:///", "/");
					} else if (realPath.toLowerCase().contains("content://")) {
						careraUrl = ImageFactory
								.GetImagePath(realPath, this);
					}
				} else {
					throw new POAException(22);
				}
				break;
			/**
			 * 摄像头返回
			 */
			case CAMERA:
				// When the camera was started without an output file, careraUrl can be null here,
				// and the returned data string is used as the path instead.
				if (careraUrl == null && data != null)// 有些手机虽然不设置拍照存储的文件，但还是会返回值
					careraUrl = data.getDataString();
				break;

			}
			// Runs after every RESULT_OK, whatever the request code, and makes whatever careraUrl
			// holds the image to send.
			shareImageUrl = careraUrl;
			setBitmap(shareImageUrl);
			break;
		}
	}

	/**
	 * Loads the file scaled to the image view's current height and width and shows the delete
	 * icon. A null or empty path clears the view and hides the icon, which is the state that
	 * onClick checks before restoring the launch image.
	 */
	private void setBitmap(String picPath) {
		if (!TextUtils.isEmpty(picPath)) {
			Bitmap bitmap = ImageFactory.getFileBitmapNoException(picPath,
					share_image.getHeight(), share_image.getWidth(), null);
			share_image.setImageBitmap(bitmap);
			// 显示删除按钮
			share_image_delete.setVisibility(View.VISIBLE);
		} else {
			share_image.setImageBitmap(null);
			share_image_delete.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds an intent with the extras that initShareData reads, under the same key names, and
	 * starts this screen from the given context. It is an instance method, so a caller needs an
	 * existing instance to use it.
	 */
	public void startActivity(Context context, String shareMessage,
			String shareTitle, String shareContent, String actionName,
			String shareImageUrl, String shareWebPageUrl, String topTitle) {
		Intent intent = new Intent();
		intent.setClass(context, ShareEditActivity.class);
		intent.putExtra("shareMessage", shareMessage);
		intent.putExtra("shareTitle", shareTitle);
		intent.putExtra("shareContent", shareContent);
		intent.putExtra("actionName", actionName);
		intent.putExtra("shareImageUrl", shareImageUrl);
		intent.putExtra("shareWebPageUrl", shareWebPageUrl);
		intent.putExtra("topTitle", topTitle);
		context.startActivity(intent);
	}

	/**
	 * Keeps the text box to 100 characters and refreshes the counter after each edit.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void afterTextChanged(Editable s) {
			editStart = share_content_et.getSelectionStart();
			editEnd = share_content_et.getSelectionEnd();
			// Above the limit, the one character just before the cursor is deleted: typing a 101st
			// character with the cursor ending at 51 deletes range 50 to 51, then the text is set
			// again, the cursor is moved to the saved start and the counter shows 100/100.
			if (temp.length() > 100) {
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				share_content_et.setText(s);
				share_content_et.setSelection(tempSelection);
				share_content_len.setText("100/100");
			} else {
				share_content_len.setText(temp.length() + "/100");
			}
		}
	};
}

/*
 * Handles taps on the two choices of the image-picker dialog and later turns the activity result
 * into a file path. onClick dismisses the dialog stored on the tapped view, reads the request code
 * from the view's plain tag and starts either a gallery pick (FILE) or a camera capture (CAMERA)
 * for result. For most camera captures it creates a temp file, records its path both in filePath
 * and in the "Common" shared preferences, and asks the camera to write there. getFilePath, called
 * from onActivityResult with the same request code, reads that path back or takes it from the
 * returned intent.
 */
package com.jh.common.about.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import com.jh.app.util.ImageFactory;
import com.jh.common.cache.CacheManager;
import com.jh.common.cache.FileCache;
import com.jh.common.exception.POAException;
import com.jh.common.test.R;

import java.io.File;

public class SelectImageOnClickListener implements View.OnClickListener {

	private Activity activity;
	// 文件
	public static final int FILE = 200;
	// 照相
	public static final int CAMERA = FILE + 1;
	String resultName;
	// 存储拍摄图片文件路径
	private String filePath;

	/**
	 * Instances come only from getInstance, which makes a new one on each call, so filePath is
	 * known only to the instance that launched the camera.
	 */
	private SelectImageOnClickListener(Activity activity) {
		this.activity = activity;
	}

	public static SelectImageOnClickListener getInstance(Activity activity) {
		return new SelectImageOnClickListener(activity);
	}

	@Override
	public void onClick(View v) {
		// The dialog is stored under a keyed tag so the plain tag stays free for the request code.
		AlertDialog alertDiag = (AlertDialog) v.getTag(R.id.common_select_imageview_onclick);
		if (alertDiag != null) {
			alertDiag.dismiss();
		}
		// The plain tag must be an Integer; a view without one makes this unboxing throw.
		int openType = (Integer) v.getTag();
		switch (openType) {
		case FILE:
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			activity.startActivityForResult(intent, FILE);
			break;
		case CAMERA:
			Intent camIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			// 部分机型单独处理
			if (Build.MODEL.contains("SCH-I535")) {
				// Creates a temp image file, keeps its path in memory and in shared preferences,
				// then passes it as EXTRA_OUTPUT so the camera writes the picture there.
				try {
					File out = new File(
							CacheManager.getInstance().getFileCache().createTempFile(FileCache.FileEnum.IMAGE));
					filePath = out.getAbsolutePath();

					// 将filePath存入本地已备后用
					SharedPreferences sp = activity.getSharedPreferences("Common", activity.MODE_PRIVATE);
					// The preference copy lets getFilePath recover the path when it runs on an
					// instance whose filePath is null.
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("CameraPath", filePath);
					editor.commit();

					Uri uri = Uri.fromFile(out);
					camIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					activity.startActivityForResult(camIntent, CAMERA);

				} catch (Exception e) {
					// If creating the temp file or saving the preference throws, the camera is not
					// started.
					e.printStackTrace();
					break;
				}

			} else if (Build.MODEL.contains("GT-N7100")) {
				// 不指定输出文件
				activity.startActivityForResult(camIntent, CAMERA);
			} else {
				// Every other model takes the same temp-file route as the first branch.
				try {
					File out = new File(
							CacheManager.getInstance().getFileCache().createTempFile(FileCache.FileEnum.IMAGE));
					filePath = out.getAbsolutePath();

					// 将filePath存入本地已备后用
					SharedPreferences sp = activity.getSharedPreferences("Common", activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("CameraPath", filePath);
					editor.commit();

					Uri uri = Uri.fromFile(out);
					camIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					activity.startActivityForResult(camIntent, CAMERA);

				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 图片选择 一般在onActivityResult中使用
	 */
	public String getFilePath(int requestCode, Intent data) throws POAException {
		// Both cases write resultName, which is returned; a request code other than FILE or CAMERA
		// returns whatever resultName last held.
		switch (requestCode) {
		case SelectImageOnClickListener.FILE:
			if (data != null && data.getData() != null) {
				String path = data.getData().toString();
				if (path.toLowerCase().contains("file:///")) {
					resultName = path.replace("file:///", "/");
				} else if (path.toLowerCase().contains("content://")) {
					// 获取绝对路径
					resultName = ImageFactory.GetImagePath(path, activity);
				}
			} else
				throw new POAException(22);
			break;
		case SelectImageOnClickListener.CAMERA:
			// 已记录拍摄图片路径时直接使用
			if (filePath != null) {
				resultName = filePath;
			} else {
				// With no in-memory path and no returned intent, the path comes from the
				// preference saved at launch, or an empty string if none was saved; otherwise the
				// returned intent's data string is used, as when the camera got no output file.
				if (data == null) {
					// 获取本地已存的filePath
					SharedPreferences sp = activity.getSharedPreferences("Common", activity.MODE_PRIVATE);
					resultName = sp.getString("CameraPath", "");
				} else {
					resultName = data.getDataString();
				}
			}
			break;
		default:
			break;
		}
		return resultName;
	}
}

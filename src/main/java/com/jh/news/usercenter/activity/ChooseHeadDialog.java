/*
 * Builds a dialog with camera, file and cancel buttons for choosing a head image. Cancel only
 * closes it. The owner constructs the dialog, then attaches its own handlers to the camera and
 * file buttons through the two setter methods.
 */
package com.jh.news.usercenter.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.jh.news.R;

public class ChooseHeadDialog extends Dialog {

	private Context mContext;
	private Button btCamera;
	private Button btFile;
	private Button btCancel;

	public Button getBtCamera() {
		return btCamera;
	}

	public Button getBtFile() {
		return btFile;
	}

	public ChooseHeadDialog(Context context) {
		super(context, R.style.process_dialog);
		// The layout must be set before init runs, because init looks up the buttons in it.
		setContentView(R.layout.choose_head_dialog);
		mContext = context.getApplicationContext();
		init(context);
		this.setCancelable(true);

	}

	private void init(Context context) {
		// The back key still closes the dialog, because the constructor makes it cancelable
		// afterwards.
		this.setCanceledOnTouchOutside(false);// 按对话框以外的地方不起作用
		btCamera = (Button) findViewById(R.id.choose_head_dialog_camera);
		btFile = (Button) findViewById(R.id.choose_head_dialog_file);
		btCancel = (Button) findViewById(R.id.choose_head_dialog_cancel);
		btCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	/**
	 * 设置照片选中事件。
	 * 
	 * @param listener
	 */
	public void setCameraOnClickListener(View.OnClickListener listener) {
		btCamera.setOnClickListener(listener);
	}

	/**
	 * 设置选择文件夹选中事件。
	 * 
	 * @param listener
	 */
	public void setFileOnClickListener(View.OnClickListener listener) {
		btFile.setOnClickListener(listener);
	}

}

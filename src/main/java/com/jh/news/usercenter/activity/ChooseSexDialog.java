/*
 * Shows a two-option sex picker, preselected from the value passed in, and keeps the current
 * choice in the sex field. Tapping either row swaps the selected and unselected backgrounds of the
 * two images. It records 1 for the woman row and 2 for the man row. The caller reads getSex from
 * its own confirm handler, since this dialog attaches nothing to the confirm button itself.
 */
package com.jh.news.usercenter.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jh.news.R;

public class ChooseSexDialog extends Dialog {

	private Context mContext;
	private  Button btConfirm;
	private  ImageView ivMan;
	private  ImageView ivWoman;
	private  RelativeLayout rlMan;
	private  RelativeLayout rlWoman;
	private int sex; /** 1:女 2：男*/
	/** 获取性别值*/
	public int getSex() {
		return sex;
	}

	/** 设置性别*/
	public void setSex(int sex) {
		this.sex = sex;
	}

	public ChooseSexDialog(Context context,Integer sex) {
		super(context, R.style.process_dialog);
		setContentView(R.layout.choose_sex_dialog);
		mContext = context.getApplicationContext();	
		// sex is stored before init because init reads it to decide which image starts
		// highlighted.
		this.sex=sex;
		init(context);
		this.setCancelable(true);		
	}

	private void init(Context context) {
		this.setCanceledOnTouchOutside(false);// 按对话框以外的地方不起作用
		btConfirm = (Button) findViewById(R.id.choose_sex_dialog_confirm);
		ivMan=(ImageView)findViewById(R.id.choose_sex_dialog_man_image);
		ivWoman=(ImageView)findViewById(R.id.choose_sex_dialog_woman_image);
		// Only 1 highlights the woman image. Any other value, including 0, highlights the man
		// image while sex keeps that value. So confirming with no tap returns it unchanged:
		// passing 0 shows the man selected, but getSex still gives 0.
		if(sex==1)
		{
			ivMan.setBackgroundResource(R.drawable.choose_sex_no_selected);
			ivWoman.setBackgroundResource(R.drawable.choose_sex_selected);
		}else
		{
			ivMan.setBackgroundResource(R.drawable.choose_sex_selected);
			ivWoman.setBackgroundResource(R.drawable.choose_sex_no_selected);
		}
		rlMan=(RelativeLayout)findViewById(R.id.choose_sex_dialog_man_rl);
		rlWoman=(RelativeLayout)findViewById(R.id.choose_sex_dialog_woman_rl);
		// Each row sets both images so exactly one is highlighted, whatever was selected before.
		rlMan.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ivMan.setBackgroundResource(R.drawable.choose_sex_selected);
				ivWoman.setBackgroundResource(R.drawable.choose_sex_no_selected);
				setSex(2);
			}
		});
		rlWoman.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ivMan.setBackgroundResource(R.drawable.choose_sex_no_selected);
				ivWoman.setBackgroundResource(R.drawable.choose_sex_selected);
				setSex(1);
			}
		});
	}
	/** 确定事件*/
	public void setConfirmOnClickListener(View.OnClickListener listener) {
		btConfirm.setOnClickListener(listener);
	}
}

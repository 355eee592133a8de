/*
 * Shows the photo of the user held by NewsApplication: a default head image is set first, then
 * ImageLoader is asked to load the URL from that user's ReturnUserDTO, sized to the screen width
 * and height.
 */
package com.jh.news.more.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.jh.common.hardware.HardwareInfo;
import com.jh.common.image.ImageLoader;
import com.jh.news.R;
import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.usercenter.model.ReturnUserDTO;
import com.jh.news.usercenter.model.User;

/**
 * 头像查看界面
 * 
 */
public class PhotoActivity extends NewsBaseActivity {

	
	private ImageView imagePhoto;
	private User user;
	private ReturnUserDTO returnUserDTO;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.phone_activity);
		user = NewsApplication.getUser_2();

		// user and its ReturnUserDTO are dereferenced without checks, so both must be present when
		// this screen opens.
		returnUserDTO = user.getReturnUserDTO();
		

		imagePhoto = (ImageView) findViewById(R.id.photo_activity_image);
		imagePhoto.setImageResource(R.drawable.head_image);
		
		HardwareInfo info = new HardwareInfo(this);
		ImageLoader.load(this, imagePhoto, returnUserDTO.getPhoto(), 0, info.getScreenWidth(), info.getScreenHeight());
		
	}
	
	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

}

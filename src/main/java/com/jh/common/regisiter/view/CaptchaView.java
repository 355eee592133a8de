package com.jh.common.regisiter.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.regisiter.task.GetCaptchaPicTask;
import com.jh.common.test.R;

import org.apache.http.Header;

/**
 * 图形验证码：显示服务器生成的验证码图片，点击刷新；记下应答的Cookie，获取短信验证码时带上
 */
public class CaptchaView extends RelativeLayout {

	private ImageView captchaImage;
	private GetCaptchaPicTask task;

	public CaptchaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.captcha_layout, this, true);
		captchaImage = (ImageView) findViewById(R.id.captcha_iv);
		findViewById(R.id.captcha_refresh_iv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getCaptchaPic();
			}
		});
		getCaptchaPic();
	}

	/**
	 * 验证码类型：注册为register
	 */
	protected String getType() {
		return "register";
	}

	public void getCaptchaPic() {
		task = new GetCaptchaPicTask(getContext(), getType());
		task.setCallback(new GetCaptchaPicTask.IGetCaptchaPicCallback() {
			@Override
			public void notifyCaptchaView(byte[] picData) {
				if (picData != null) {
					captchaImage.setImageBitmap(BitmapFactory.decodeByteArray(picData, 0, picData.length));
				}
			}
		});
		ConcurrenceExcutor.getInstance().addTask(task);
	}

	/**
	 * 获取验证码图片时服务器返回的Cookie
	 */
	public Header[] getResCookie() {
		return task == null ? null : task.getHead();
	}
}

package com.pelmedor.gold.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmedor.gold.R;

/**
 * 左右两个页签，每个页签可显示小红点
 */
public class TipRadioButtonLayout extends LinearLayout implements View.OnClickListener {

	public interface OnClickRadioListener {
		void onClickLeftEvent();

		void onClickRightEvent();
	}

	private View leftLayout, rightLayout;
	private TextView leftText, rightText;
	private View leftTip, rightTip;
	private OnClickRadioListener listener;

	public TipRadioButtonLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.tip_radio_layout, this);
		leftLayout = findViewById(R.id.tip_layout_rank);
		rightLayout = findViewById(R.id.tip_layout_earn);
		leftText = (TextView) findViewById(R.id.tip_tv_left);
		rightText = (TextView) findViewById(R.id.tip_tv);
		leftTip = findViewById(R.id.tip_iv_left);
		rightTip = findViewById(R.id.tip_iv);
		leftLayout.setOnClickListener(this);
		rightLayout.setOnClickListener(this);
		leftLayout.setSelected(true);
	}

	public void setLeftText(String text) {
		leftText.setText(text);
	}

	public void setRightText(String text) {
		rightText.setText(text);
	}

	public void setLeftTipVisibility(int visibility) {
		leftTip.setVisibility(visibility);
	}

	public void setRightTipVisibility(int visibility) {
		rightTip.setVisibility(visibility);
	}

	public void setOnClickRadioListener(OnClickRadioListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		leftLayout.setSelected(v == leftLayout);
		rightLayout.setSelected(v == rightLayout);
		if (listener == null) {
			return;
		}
		if (v == leftLayout) {
			listener.onClickLeftEvent();
		} else {
			listener.onClickRightEvent();
		}
	}
}

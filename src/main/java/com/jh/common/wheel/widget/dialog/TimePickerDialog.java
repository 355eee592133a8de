/*
 * A dialog for picking a time-of-day range. It shows four wheels, one hour/minute pair for the
 * start and one for the end, with a single fixed "至" label wheel between them. onCreate builds the
 * adapters and sets the starting wheel positions, taken from the defaults passed to
 * setDefaultStartTime/setDefaultEndTime or else from the current clock. Tapping any of the four
 * time wheels scrolls it to the tapped item. Callers read the result through
 * getStartTime/getEndTime, and attach OK/Cancel handlers through the exposed buttons, which are
 * only found once onCreate has run.
 */
package com.jh.common.wheel.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;

import com.jh.common.wheel.R;
import com.jh.common.wheel.widget.OnWheelChangedListener;
import com.jh.common.wheel.widget.OnWheelClickedListener;
import com.jh.common.wheel.widget.OnWheelScrollListener;
import com.jh.common.wheel.widget.WheelView;
import com.jh.common.wheel.widget.adapters.ArrayWheelAdapter;
import com.jh.common.wheel.widget.adapters.NumericWheelAdapter;

import java.util.Calendar;

public class TimePickerDialog extends Dialog {
	// 起始时间
	private Calendar startTime;
	// 结束时间
	private Calendar endTime;
	// 默认的起始时间
	private Calendar defaultStartTime = null;
	// 默认的结束时间
	private Calendar defaultEndTime = null;
	private Context mContext;
	// 时分
	private WheelView hours, mins, hours2, mins2;

	/**
	 * Stays null until onCreate looks it up, so getOKButton and getCancelButton only return a
	 * usable button after the dialog has been created.
	 */
	private Button btnOK;
	private Button btnCancel;

	public TimePickerDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public TimePickerDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	public TimePickerDialog(Context context, boolean cancelable,
							DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_timepicker_dialog);
		setCanceledOnTouchOutside(false);
		// getStartTime and getEndTime write into these instances, so those getters only work after
		// onCreate has run.
		startTime = Calendar.getInstance();
		endTime = Calendar.getInstance();

		// hours (0-23)
		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(mContext, 0,
				23, "%02d时");
		// minutes (0-59)
		NumericWheelAdapter minAdapter = new NumericWheelAdapter(mContext, 0,
				59, "%02d分");
		// The two hour wheels share this one adapter instance, so this single setting covers both
		// of them.
		hourAdapter.setTextSize(16);

		minAdapter.setTextSize(16);
		// hours
		hours = (WheelView) findViewById(R.id.hour);
		hours.setViewAdapter(hourAdapter);
		// 第二个hours
		hours2 = (WheelView) findViewById(R.id.hour2);
		// The adapter range starts at 0, so an item index equals the hour it shows. For example,
		// index 9 displays "09时".
		hours2.setViewAdapter(hourAdapter);
		// 自定义时分View
		hours.setDrawShadows(false);
		hours2.setDrawShadows(false);

		// mins
		mins = (WheelView) findViewById(R.id.mins);
		mins.setViewAdapter(minAdapter);
		// Minutes wrap, so scrolling past 59 continues at 00. The hour wheels are not made cyclic
		// and stop at 0 and 23.
		mins.setCyclic(true);
		// 第二个mins
		mins2 = (WheelView) findViewById(R.id.mins2);
		mins2.setViewAdapter(minAdapter);
		mins2.setCyclic(true);
		// 自定义分秒View
		mins.setDrawShadows(false);
		mins2.setDrawShadows(false);

		// 设置“至”View
		WheelView ampm = (WheelView) findViewById(R.id.ampm);
		// A one-item adapter that acts as a fixed separator label between the start wheels and the
		// end wheels.
		ArrayWheelAdapter<String> ampmAdapter = new ArrayWheelAdapter<String>(
				mContext, new String[] { "至" });
		ampmAdapter.setItemResource(R.layout.wheel_text_item);
		ampmAdapter.setItemTextResource(R.id.text);
		ampm.setViewAdapter(ampmAdapter);
		ampm.setCurrentItem(0);
		ampm.setDrawShadows(false);
		// A single snapshot of the clock serves both fallbacks, so both pairs start on the same
		// current time when no defaults were given.
		Calendar c = Calendar.getInstance();
		int curHours, curMinutes,curHours2, curMinutes2;
		// The defaults are read only here, at creation. Calling setDefaultStartTime after the
		// dialog has been created does not move the wheels.
		if (null != defaultStartTime) {
			curHours = defaultStartTime.get(Calendar.HOUR_OF_DAY);
			curMinutes = defaultStartTime.get(Calendar.MINUTE);

		} else {
			curHours = c.get(Calendar.HOUR_OF_DAY);
			curMinutes = c.get(Calendar.MINUTE);

		}

		if (null != defaultEndTime) {
			curHours2 = defaultEndTime.get(Calendar.HOUR_OF_DAY);
			curMinutes2 = defaultEndTime.get(Calendar.MINUTE);

		} else {
			curHours2 = c.get(Calendar.HOUR_OF_DAY);
			curMinutes2 = c.get(Calendar.MINUTE);

		}

		// set current time
		hours.setCurrentItem(curHours);
		// The position equals the value because both adapters start at 0. For example, 14:05
		// selects hour item 14 and minute item 5.
		mins.setCurrentItem(curMinutes);

		hours2.setCurrentItem(curHours2);
		mins2.setCurrentItem(curMinutes2);
		addChangingListener(mins, "min");
		addChangingListener(hours, "hour");
		addChangingListener(mins2, "min2");
		addChangingListener(hours2, "hour2");

		// set hours and mins listeners
		OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

			}
		};
		hours.addChangingListener(wheelListener);
		mins.addChangingListener(wheelListener);

		// set click listeners(WheelView item点击)
		OnWheelClickedListener click = new OnWheelClickedListener() {
			@Override
			public void onItemClicked(WheelView wheel, int itemIndex) {
				// The true flag makes the wheel animate to the tapped item instead of jumping
				// there.
				wheel.setCurrentItem(itemIndex, true);
			}
		};
		hours.addClickingListener(click);
		mins.addClickingListener(click);

		hours2.addClickingListener(click);
		mins2.addClickingListener(click);

		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {

			}

		};

		hours.addScrollingListener(scrollListener);
		mins.addScrollingListener(scrollListener);
		hours2.addScrollingListener(scrollListener);
		mins2.addScrollingListener(scrollListener);

		btnOK = (Button) findViewById(R.id.btn_datetime_sure);
		btnCancel = (Button) findViewById(R.id.btn_datetime_cancel);

	}

	/**
	 * 当滚轮滑动时
	 * @param wheel 时分中的一项
	 * @param label 标签（"min"/"hour"/"min2"/"hour2"）
	 */
	private void addChangingListener(final WheelView wheel, final String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		});
	}

	/**
	 * 获取起始时间
	 * @return 起始时间
	 */
	public Calendar getStartTime(){
		// Only the hour and minute fields are overwritten. The date and seconds stay as they were
		// when onCreate created the Calendar. The same instance is returned on each call, so a
		// later call changes a value an earlier caller still holds.
		startTime.set(Calendar.HOUR_OF_DAY, hours.getCurrentItem());
		startTime.set(Calendar.MINUTE, mins.getCurrentItem());
		return startTime;
	}
	/**
	 * 获取结束时间
	 * @return 结束时间
	 */
	public Calendar getEndTime(){
		endTime.set(Calendar.HOUR_OF_DAY, hours2.getCurrentItem());
		endTime.set(Calendar.MINUTE, mins2.getCurrentItem());
		return endTime;
	}

	public Button getOKButton(){
		return this.btnOK;
	}

	public Button getCancelButton(){
		return this.btnCancel;
	}

	/**
	 * This must be called before the dialog is first shown to have any effect, because onCreate is
	 * the only reader.
	 */
	public void setDefaultStartTime(Calendar defaultStartTime) {
		this.defaultStartTime = defaultStartTime;
	}
	public void setDefaultEndTime(Calendar defaultEndTime) {
		this.defaultEndTime = defaultEndTime;
	}


}

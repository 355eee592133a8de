package com.jh.common.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本滚轮适配器基类：默认用代码创建居中的 TextView，
 * 也可通过 setItemResource / setItemTextResource 指定项布局及其中的 TextView。
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	/** 默认文字颜色 */
	public static final int DEFAULT_TEXT_COLOR = 0xFF585858;
	/** 默认文字大小(sp) */
	public static final int DEFAULT_TEXT_SIZE = 18;

	protected Context context;
	protected LayoutInflater inflater;
	private int textSize = DEFAULT_TEXT_SIZE;
	private int itemResourceId;
	private int itemTextResourceId;
	private List<DataSetObserver> observers;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 返回指定索引项的文本
	 * @param index 项索引
	 * @return 文本
	 */
	protected abstract CharSequence getItemText(int index);

	/**
	 * 设置文字大小(sp)，仅作用于代码创建的 TextView
	 * @param textSize 文字大小
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
		notifyDataChangedEvent();
	}

	/**
	 * 设置项布局资源
	 * @param itemResourceId 布局 id，0 表示用代码创建 TextView
	 */
	public void setItemResource(int itemResourceId) {
		this.itemResourceId = itemResourceId;
	}

	/**
	 * 设置项布局中显示文本的 TextView 的 id
	 * @param itemTextResourceId TextView 的 id
	 */
	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			convertView = createView(parent);
		}
		TextView textView = getTextView(convertView);
		if (textView != null) {
			CharSequence text = getItemText(index);
			textView.setText(text == null ? "" : text);
			if (itemResourceId == 0) {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			}
		}
		return convertView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		if (observers == null) {
			observers = new ArrayList<DataSetObserver>();
		}
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observers != null) {
			observers.remove(observer);
		}
	}

	/**
	 * 通知观察者数据已改变
	 */
	protected void notifyDataChangedEvent() {
		if (observers != null) {
			for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
				observer.onChanged();
			}
		}
	}

	private View createView(ViewGroup parent) {
		if (itemResourceId != 0) {
			return inflater.inflate(itemResourceId, parent, false);
		}
		TextView textView = new TextView(context);
		// 没有 LayoutParams 时，测量后再 setText 会在 TextView.checkForRelayout 中出错
		textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
		textView.setPadding(0, padding, 0, padding);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(DEFAULT_TEXT_COLOR);
		textView.setMaxLines(1);
		return textView;
	}

	private TextView getTextView(View view) {
		if (itemResourceId != 0 && itemTextResourceId != 0) {
			View textView = view.findViewById(itemTextResourceId);
			return textView instanceof TextView ? (TextView) textView : null;
		}
		return view instanceof TextView ? (TextView) view : null;
	}
}

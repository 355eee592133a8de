/*
 * Wraps the text itself, one character at a time, and draws each line with Canvas.drawText instead
 * of using TextView's own layout. Measuring splits the text into lines at the measured width.
 * Height then comes from a fixed line count or from the number of wrapped lines. The paint and
 * line height are read once from TextView's paint, and measuring and drawing share them. onDraw
 * splits the text again only when setText has marked the stored lines as stale since the last
 * split.
 */
package com.pelmedor.gold.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DrawAllocation")
public class CZText extends TextView {
	public CZText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CZText(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public CZText(Context context) {
		super(context);

	}

	/**
	 * TextView's own paint, fetched on first use by initTextHeight and null until the first
	 * measure or draw.
	 */
	TextPaint paint;
	/**
	 * Font metrics bottom (descent below the baseline), subtracted from each line's lower edge to
	 * get its baseline.
	 */
	private int bottom;

	/**
	 * 设定TextView显示的行数。根据lines的值决定高度；
	 * <ul>
	 * <li>L > 0 : 显示L行，高度等于L行文字的高度</li>
	 * <li>L <= 0 : 显示所有文字，高度等于文字的高度</li>
	 * </ul>
	 */
	private int lines = -1;
	private int color = -1;
	/**
	 * Holds the line being built by divideText; it is cleared and reused for every line.
	 */
	StringBuffer buffer = new StringBuffer();
	List<CharSequence> textLen = new ArrayList<CharSequence>(); // 每行显示的文本
	/**
	 * True after setText until the next divideText, telling onDraw that textLen no longer matches
	 * the text.
	 */
	boolean firstFlag = true;

	/**
	 * Only stores the value and does not call the superclass, so TextView's own line limit is
	 * unchanged; the value is used at the next measure.
	 */
	public void setLines(int lines) {
		this.lines = lines;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Forces onDraw to split the new text again even if no measure pass runs first.
		firstFlag = true;
		super.setText(text, type);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The superclass measure runs first, then its result is replaced: width comes from the
		// spec and height from the lines wrapped at that width.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec, width);
		setMeasuredDimension(width, height);
	}

	/** 显示区域的高度 **/
	int m_iTextHeight;

	/**
	 * * Determines the height of this view
	 * 
	 * @param measureSpec
	 *            A measureSpec packed into an int
	 * @return The height of the view, honoring constraints from measureSpec
	 */
	private int measureHeight(int measureSpec, int width) {
		// With lines > 0 the computed height is used whatever the spec says. Otherwise an AT_MOST
		// or EXACTLY size wins and only UNSPECIFIED uses the text height. Example: lines = 2 and
		// textHeight = 20 give 40.
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		initHeight(width);
		Log.i("textSize", getLineCount() + "");
		result = m_iTextHeight;
		// 指定了行数时使用计算出的高度
		if (lines <= 0) {
			if (specMode == MeasureSpec.AT_MOST) {
				// Respect AT_MOST value if that was what is called for by
				// measureSpec
				result = specSize;
			} else if (specMode == MeasureSpec.EXACTLY) {
				result = specSize;
			}
		}
		return result;
	}

	private void initHeight(int width) {
		m_iTextHeight = 0;
		initTextHeight();
		divideText(width);
		if (lines > 0) {
			m_iTextHeight = lines * textHeight;
		} else {
			// Each wrapped line gets one extra pixel: 3 lines with textHeight 20 give 63. Empty
			// text gives 0.
			m_iTextHeight = textLen.size() * (textHeight + 1);
		}
	}

	private int measureWidth(int measureSpec) {
		// Used only when the spec is UNSPECIFIED.
		int result = 500;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.AT_MOST) {
			// Respect AT_MOST value if that was what is called for by
			// measureSpec
			result = specSize;

		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		initTextHeight();
		if (firstFlag) {
			divideText(getWidth());
		}

		if (textLen.size() > 0) {
			// y counts from 1, so the baseline is textHeight*y - bottom. With textHeight 30 and
			// bottom 6, the baselines fall at 24, 54 and so on, all drawn at x = 0 with padding
			// ignored.
			for (int ii = 0, y = 1; ii < textLen.size(); ii++, ++y) {
				canvas.drawText(textLen.get(ii).toString(), 0, textHeight * y
						- bottom, paint);
			}
		}

		canvas.save();
	}

	int textHeight = 0;

	/**
	 * Metrics are read only on the first call, so later changes to text size or colour are not
	 * picked up.
	 */
	private void initTextHeight() {
		if (paint == null) {
			paint = getPaint();
			paint.setColor(getCurrentTextColor());
			paint.setTextSize(getTextSize());
			Paint.FontMetricsInt fmi = new Paint.FontMetricsInt();
			paint.getFontMetricsInt(fmi);
			// Full font box plus 3 px of line spacing.
			textHeight = fmi.bottom - fmi.top + 3;
			bottom = fmi.bottom;
		}
	}

	/**
	 * Greedy wrap by character width. Each newline ends the current line, even an empty one, so
	 * "\n\n" yields two empty lines. A trailing newline adds no extra line.
	 */
	private void divideText(int width) {

		textLen.clear();
		buffer.delete(0, buffer.length());

		// 换行处理
		CharSequence text = getText();// 拿到TextView的text
		float textLength = 0;// 当前行已经显示的长度
		char[] textTochars = text.toString().toCharArray();

		for (int ii = 0; ii < textTochars.length; ++ii) {
			if (textTochars[ii] == '\n') {// 遇到换行符,直接输出
				textLen.add(buffer.toString());
				buffer.delete(0, buffer.length());
				textLength = 0;

			} else {// 普通字符
				// 测量指定字符的宽度
				float textWidth = paint.measureText(textTochars, ii, 1);

				// 判断如果加一个字符本行是否溢出
				if ((textLength + textWidth) < width) {// 没有溢出
					buffer.append(text.charAt(ii));
					// 记录当前行已经显示的数据
					textLength += textWidth;

				} else {// 溢出则新起一行输出
					// 先把遗留的字符缓存，再输出
					char character = text.charAt(ii);
					textLen.add(buffer.toString());
					buffer.delete(0, buffer.length());
					// 再缓存当前字符
					buffer.append(character);
					// 最后记录当前行已经显示的数据
					textLength = textWidth;

				}
			}
		}

		firstFlag = false;

		if (buffer.length() > 0) {
			textLen.add(buffer.toString());
		}

	}
}

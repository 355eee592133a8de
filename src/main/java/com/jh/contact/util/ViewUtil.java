/*
 * Collects helpers for a contact chat screen: a touch listener that turns taps on link spans into
 * actions, a scanner that wraps web addresses in a TextView with URLSpan, one shared progress
 * dialog, and bitmap down-scaling with JPEG compression to a size limit. For links,
 * setLinkedTextView takes start and end offsets from isURL and targets from addHttpHeader, and the
 * listener from getLinkedTextViewListener routes URLSpan taps to openWebView. For images, the
 * path-based zoomImage decodes with a sample size, then passes the bitmap, rotation and normalized
 * target to the Bitmap-based zoomImage, which scales, rotates, compresses, writes the file and
 * returns the decoded result.
 */
package com.jh.contact.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jh.common.dialog.ProgressDialog;
import com.jh.common.image.ImageProcessor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 消息管理对话View加载工具
 */
public class ViewUtil {

	private ViewUtil() {

	}

	private static ViewUtil instance = new ViewUtil();

	public static ViewUtil getInstance() {
		return instance;
	}

	/**
	 * Holds a listener only while getLinkedTextViewListener builds it; it is cleared before
	 * returning, so every call gets a fresh listener with its own timing and position state.
	 */
	private View.OnTouchListener onTouchListener;

	// 获取view中的text域的点击监听
	public View.OnTouchListener getLinkedTextViewListener(final Activity activity) {
		// A press held for 650 ms becomes a long click, and a shorter press and release becomes a
		// tap on the ClickableSpan under the finger; the activity is captured for opening URLs.
		if (onTouchListener == null) {
			onTouchListener = new View.OnTouchListener() {
				long startTime = 0;
				private long endTime = 0;
				private final int LONG_PRESSED_TIME = 650;
				private Handler handler = new Handler();
				private Runnable runnable;
				private float oldX;
				private float oldY;
				private float newX;
				private float newY;
				private final float DEVIATION = 4;

				// Returning true consumes every event, so the TextView's own click handling does
				// not run; long clicks come only from the posted runnable.
				public boolean onTouch(final View v, MotionEvent event) {
					if (Looper.myLooper() == null) {
						Looper.prepare();
					}
					// Recreated here because every cancel below also sets it to null.
					if (runnable == null) {
						runnable = new Runnable() {
							public void run() {
								v.performLongClick();
							}
						};
					}

					// Action 2 is ACTION_MOVE. The test multiplies the x and y deltas, so with
					// DEVIATION 4 a 5 by 5 pixel move (25 > 16) cancels the pending long click,
					// while a 10 by 0 move gives 0 and keeps it.
					if (2 == event.getAction()) {
						oldX = newX;
						newX = event.getX();
						oldY = newY;
						newY = event.getY();
						if (Math.abs((newX - oldX) * (newY - oldY)) > DEVIATION * DEVIATION) {
							handler.removeCallbacks(runnable);
							runnable = null;
						}
					}
					// Actions 3 and 4 are ACTION_CANCEL and ACTION_OUTSIDE; both drop the pending
					// long click.
					if (3 == event.getAction() || 4 == event.getAction()) {
						handler.removeCallbacks(runnable);
						runnable = null;
					}
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						newX = event.getX();
						newY = event.getY();
						startTime = System.currentTimeMillis();
						handler.postDelayed(runnable, LONG_PRESSED_TIME);
					} else if (1 == event.getAction()) {
						// Action 1 is ACTION_UP; only a release under 650 ms after the press
						// counts as a tap.
						endTime = System.currentTimeMillis();
						handler.removeCallbacks(runnable);
						runnable = null;
						if ((endTime - startTime) < LONG_PRESSED_TIME) {
							TextView widget = (TextView) v;
							 CharSequence text= ((TextView) v).getText();
					            Spannable stext = Spannable.Factory.getInstance().newSpannable(text);
							int x = (int) event.getX();
							int y = (int) event.getY();

							// Touch coordinates become layout coordinates by removing padding and
							// adding the scroll offset, which is how Layout measures lines and
							// offsets.
							x -= widget.getTotalPaddingLeft();
							y -= widget.getTotalPaddingTop();

							x += widget.getScrollX();
							y += widget.getScrollY();

							Layout layout = widget.getLayout();
							int line = layout.getLineForVertical(y);
							int off = layout.getOffsetForHorizontal(line, x);

							ClickableSpan[] link = stext.getSpans(off, off, ClickableSpan.class);
							if (link.length != 0) {

								// Only the first span at the offset is used; URLSpan targets go to
								// openWebView instead of the span's own onClick.
								if (link[0] instanceof URLSpan) {
									URLSpan urlSpan = ((URLSpan) link[0]);
									String url = urlSpan.getURL();
									openWebView(activity, url);

								} else {

									link[0].onClick(widget);
								}

							}

						}

					}
					return true;

				}

			};
		}
		View.OnTouchListener listener = onTouchListener;
		onTouchListener = null;
		return listener;

	}

	/**
	 * 跳转到浏览器 弹出框tab
	 *
	 * @param activity
	 *            从某Activity传递过来
	 * @param url
	 *            网址
	 */
	public void openWebView(Activity activity, String url) {
		String htmlWeb = "com.jh.advertisement.activity.CustomHtmlUrlActivity";

		String webViewTable = "com.jh.paymentcomponent.web.CusTomTable";

		try {

			// Both classes are resolved by name at run time; if either is absent, the exception is
			// printed and swallowed and nothing opens.
			Class<?> htmlActivity = Class.forName(htmlWeb);
			Class<?> customTable = Class.forName(webViewTable);

			Object target = customTable.newInstance();

			// The URL goes into the private hrefUrl field of a new instance, which is passed with
			// the activity to startHtmlActivity.
			Field field = customTable.getDeclaredField("hrefUrl");
			field.setAccessible(true);

			field.set(target, url);

			Method method2 = htmlActivity.getMethod("startHtmlActivity", Context.class, customTable);
			method2.invoke(htmlActivity, activity, target);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setLinkedTextView(final TextView tv) {
		String sendContent = tv.getText().toString();
		SpannableString ss = new SpannableString(sendContent);

		List<Integer> urlIndexs = isURL(sendContent);

		// isURL returns a flat list of start and end pairs, so pair i uses entries 2i and 2i+1;
		// only the span target gets a scheme, and the visible text stays as typed.
		for (int i = 0; i < (urlIndexs.size() / 2); i++) {
			ss.setSpan(new URLSpan(addHttpHeader(sendContent.substring(urlIndexs.get(i * 2), urlIndexs.get(i * 2 + 1)))), urlIndexs.get(i * 2),
					urlIndexs.get(i * 2 + 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		tv.setText(ss);

	}

	public String addHttpHeader(String url) {
		if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://") || url.toLowerCase().startsWith("rtsp://")) {
			return url;
		} else {
			return "http://" + url;
		}
	}

	public List<Integer> isURL(String text) {

		List<Integer> list = new ArrayList<Integer>();
		int index = 0;
		Pattern pattern = Patterns.WEB_URL;

		Matcher matcher = pattern.matcher(text);
		// Each match is located again with indexOf, searching from the previous match's end, so a
		// repeated address maps to its next occurrence. Example: a 5-character match at offset 4
		// adds 4 and 9. Text without matches gives an empty list.
		while (matcher.find()) {
			int start;
			if (list.size() > 0) {
				start = text.indexOf(matcher.group(), list.get(index - 1));
			} else {
				start = text.indexOf(matcher.group());
			}
			list.add(start);
			list.add(start + matcher.group().length());
			index += 2;
		}
		return list;
	}

	/**
	 * One dialog shared by all callers; the show and dismiss methods are synchronized on the
	 * class.
	 */
	private static ProgressDialog progressDialog;

	// 显示进度条
	public static synchronized void showProgressView(Context con, int resStrId) {
		// A new dialog is made only when none exists or the last one is no longer showing, so
		// calls while one is visible keep the first message.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new ProgressDialog(con, true);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(con.getString(resStrId));
			progressDialog.show();
		}
	}

	// 进度条消失
	public static synchronized void dimissProgressView() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/**
	 * @param bgimage
	 *            源图片资源
	 * @param newWidth
	 *            缩放后宽度
	 * @param newHeight
	 *            缩放后高度
	 */
	public static Bitmap zoomImage(Bitmap bgimage, float newWidth, float newHeight, int compressedSize, File file, int degree) {
		// 规定一定的尺寸后必须符合如下规定
		// 如果原始图像宽大于高，则无论所提供的参数设定如何的，均为宽大于高。
		// 如果原始图像宽小于高，则无论所提供的参数设定如何的，均为高大于宽。
		Space newSpace = new Space();
		newSpace.width = newWidth;
		newSpace.height = newHeight;

		Space oldSpace = new Space();
		oldSpace.width = bgimage.getWidth(); // 源图片的宽
		oldSpace.height = bgimage.getHeight();// 源图片的高

		// May replace a zero or negative target with 1280 by 960, and swaps the target sides to
		// match the source orientation.
		checkWidthHeight(oldSpace, newSpace);

		// 构造Matrix进行缩放
		Matrix matrix = new Matrix();
		float scaleWidth = newSpace.width / oldSpace.width; // 根据所要缩放的比重，构造缩放比例
		float scaleHeight = newSpace.height / oldSpace.height;
		// One uniform factor keeps the aspect ratio. Example: 4000 by 3000 to 1280 by 960 gives
		// 0.32 on both axes.
		scaleWidth = scaleHeight = Math.min(scaleWidth, scaleHeight);

		// A target wider than the source keeps the scale at 1, so this path does not enlarge the
		// image.
		if (newSpace.width > oldSpace.width) {
			// 如果原图比指定的宽高有较大的缩放，那么就按原图的比例来，已经很小了没必要再缩放了。
			scaleWidth = 1;
			scaleHeight = 1;
		}

		matrix.postScale(scaleWidth, scaleHeight);
		matrix.postRotate(degree);

		// 得到新的图片
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) oldSpace.width, (int) oldSpace.height, matrix, true);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		 ByteArrayOutputStream baos = new ByteArrayOutputStream();
		 bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		 int options = 100;
		 // JPEG quality starts at 100 and drops by 10 while the encoded size exceeds
		 // compressedSize kilobytes; at quality 0 the loop stops whatever the size.
		 while (baos.toByteArray().length / 1024 > compressedSize && options > 0) { // 循环判断压缩后图片是否大于compressedSize（KB），大于继续压缩
		 baos.reset(); // 重置baos即清空baos
		 options -= 10; // 每次都减少10
		
		 bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
		 }
		 ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		 // The file gets a fresh encoding at the final quality; the returned bitmap is decoded
		 // from the in-memory bytes, so it shows the compression loss.
		 bitmap.compress(Bitmap.CompressFormat.JPEG, options, fos);
		 return BitmapFactory.decodeStream(isBm, null, null);
	}

	private static void checkWidthHeight(Space oldSpace, Space newSpace) {
		if (newSpace.width <= 0 || newSpace.height <= 0) {
			// 如果没指定则采用最普通手机像素
			newSpace.width = 1280;
			newSpace.height = 960;
		}

		// A square source takes the else branch, so its target ends with width not above height.
		if (oldSpace.width > oldSpace.height) {
			// 原图为长图 即宽大于高的图片
			if (newSpace.width < newSpace.height) {
				// 如果没遵循以上set 则在此互相转换一下
				float tempLength = newSpace.width;
				newSpace.width = newSpace.height;
				newSpace.height = tempLength;
			}
		} else {
			// 原图宽度小于与高度 ，高度大于宽度
			if (newSpace.width > newSpace.height) {
				// 如果没遵循以上set 则在此互相转换一下
				float tempLength = newSpace.width;
				newSpace.width = newSpace.height;
				newSpace.height = tempLength;
			}
		}
	}

	public static Bitmap zoomImage(String src, float newWidth, float newHeight, int compressedSize, File file) {
		// 先获取经过计算采样率的bitmap
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled; no pixels are
		// decoded.
		BitmapFactory.decodeFile(src, newOpts);// 此时返回bm为空

		int degree = ImageProcessor.readPictureDegree(src);

		newOpts.inJustDecodeBounds = false;

		// 规定一定的尺寸后必须符合如下规定
		// 如果原始图像宽大于高，则无论所提供的参数设定如何的，均为宽大于高。
		// 如果原始图像宽小于高，则无论所提供的参数设定如何的，均为高大于宽。

		Space newSpace = new Space();
		newSpace.width = newWidth;
		newSpace.height = newHeight;

		Space oldSpace = new Space();
		oldSpace.width = newOpts.outWidth;// 源图片的宽
		oldSpace.height = newOpts.outHeight;// 源图片的高

		checkWidthHeight(oldSpace, newSpace);

		// Integer ratio of source to target. Example: 4000 by 3000 to 1280 by 960 gives 4000 /
		// 1280 = 3.125, truncated to 3. A square source matches neither branch and keeps 1.
		int be = 1;
		if (oldSpace.width > oldSpace.height) {
			if (oldSpace.width > newSpace.width) {
				be = (int) (newOpts.outWidth / newSpace.width);
			}
		} else if (oldSpace.width < oldSpace.height) {
			if (oldSpace.height > newSpace.width) {
				be = (int) (newOpts.outHeight / newSpace.height);
			}
		}

		// Truncation gives 0 when the ratio is below 1, which this resets.
		if (be <= 0) {
			be = 1;
		}
		newOpts.inSampleSize = be;// 设置采样率

		Bitmap sampled = BitmapFactory.decodeFile(src, newOpts);

		// The sampled bitmap is usually still above the target; the Bitmap overload does the exact
		// scale, rotation and compression.
		return zoomImage(sampled, newSpace.width, newSpace.height, compressedSize, file, degree);

	}

}

package com.jh.common.wheel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.test.R;
import com.jh.common.wheel.widget.WheelView;
import com.jh.common.wheel.widget.dialog.TimePickerDialog;

import com.jh.test.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WidgetsTest extends AppTest {

	/** A finger put down at (x, y0), moved to y1 and lifted. */
	private static void drag(View view, float x, float y0, float y1) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y1, 0));
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
	}

	@Test
	public void theTimePickerWheelsSetTheRange() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		TimePickerDialog picker = new TimePickerDialog(host);
		Calendar start = Calendar.getInstance();
		start.set(Calendar.HOUR_OF_DAY, 22);
		start.set(Calendar.MINUTE, 0);
		Calendar end = Calendar.getInstance();
		end.set(Calendar.HOUR_OF_DAY, 7);
		end.set(Calendar.MINUTE, 30);
		picker.setDefaultStartTime(start);
		picker.setDefaultEndTime(end);
		picker.show();
		ShadowLooper.idleMainLooper();
		assertEquals(22, picker.getStartTime().get(Calendar.HOUR_OF_DAY));
		assertEquals(30, picker.getEndTime().get(Calendar.MINUTE));

		// dragging the minutes up by one item moves 30 to 31
		WheelView minutes = (WheelView) picker.findViewById(com.jh.common.wheel.R.id.mins2);
		int item = minutes.getHeight() / 5;
		drag(minutes, minutes.getWidth() / 2, minutes.getHeight() / 2, minutes.getHeight() / 2 - item);
		assertEquals(31, picker.getEndTime().get(Calendar.MINUTE));
	}

	@Test
	public void pullingTheListRefreshesItsHeadAndFoot() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		host.setContentView(R.layout.feedbacklayout);
		PullToRefreshView refresh = (PullToRefreshView) host.findViewById(R.id.refreshcontroler);
		ListView list = (ListView) host.findViewById(R.id.feedbacklistview);
		list.setAdapter(new ArrayAdapter<String>(host, android.R.layout.simple_list_item_1, new String[] { "一", "二" }));
		final List<String> refreshed = new ArrayList<String>();
		refresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			public void onHeaderRefresh(PullToRefreshView view) {
				refreshed.add("head");
				view.onHeaderRefreshComplete();
			}
		});
		refresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			public void onFooterRefresh(PullToRefreshView view) {
				refreshed.add("foot");
				view.onFooterRefreshComplete();
			}
		});
		ShadowLooper.idleMainLooper();
		drag(refresh, 50, 20, 720);
		drag(refresh, 50, 150, -550);
		refresh.setNoRefresh(true);
		drag(refresh, 50, 20, 720);
		assertEquals("[head, foot]", refreshed.toString());
	}
}

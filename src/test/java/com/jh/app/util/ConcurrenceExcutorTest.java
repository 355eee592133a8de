package com.jh.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jh.exception.JHException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class ConcurrenceExcutorTest {

	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	private final CountDownLatch started = new CountDownLatch(1);
	private final CountDownLatch queued = new CountDownLatch(1);

	private BaseTask task(final String name, final boolean ok) {
		return new BaseTask() {
			@Override
			public void doTask() throws JHException {
				try {
					started.countDown();
					queued.await();
				} catch (InterruptedException e) {
					throw new JHException(e);
				}
				if (!ok) {
					throw new JHException(name + " failed");
				}
			}

			@Override
			public void success() {
				assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
				events.add(name + " ok");
			}

			@Override
			public void fail(String errorMessage) {
				assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
				events.add(errorMessage);
			}
		};
	}

	@Test
	public void resultsReachTheUiThreadInOrder() throws Exception {
		ConcurrenceExcutor excutor = new ConcurrenceExcutor(1);
		excutor.addTask(task("a", true));
		started.await();
		excutor.addTask(task("b", false));
		excutor.addTask(task("c", true));
		BaseTask first = task("first", true);
		excutor.addTaskFirst(first);
		queued.countDown();
		long end = System.currentTimeMillis() + 5000;
		while (events.size() < 4 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("[a ok, first ok, b failed, c ok]", events.toString());
	}
}

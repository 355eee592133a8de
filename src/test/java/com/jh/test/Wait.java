package com.jh.test;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * Waits for work that the app does on its own threads, running the main looper meanwhile.
 */
public final class Wait {

	/** Waits for the session that the application's start opens (anonymously at first start). */
	public static void forSession() throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return com.jh.common.bean.ContextDTO.contextInit() ? true : null;
			}
		});
	}

	/** Returns the first non-null answer of the condition, failing after ten seconds. */
	public static <T> T until(Callable<T> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			T answer = condition.call();
			if (answer != null) {
				return answer;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}
}

package com.jh.app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 执行Runnable的线程池
 */
public class RunnableExecutor {

	private static RunnableExecutor instance = new RunnableExecutor();

	private final ExecutorService service = Executors.newCachedThreadPool();

	public static RunnableExecutor getInstance() {
		return instance;
	}

	/**
	 * 不等待，立即在新的或空闲的线程中执行
	 */
	public void executeTaskNoWaiting(Runnable runnable) {
		service.execute(runnable);
	}
}

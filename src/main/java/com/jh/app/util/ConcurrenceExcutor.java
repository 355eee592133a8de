package com.jh.app.util;

import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 并发任务执行器：等待队列加上固定数目的工作线程
 */
public class ConcurrenceExcutor {

	private static ConcurrenceExcutor instance;

	private final int maxThreads;
	private int runningThreads;
	private final LinkedList<BaseTask> waiting = new LinkedList<BaseTask>();
	private final List<BaseTask> running = new ArrayList<BaseTask>();

	public ConcurrenceExcutor(int maxThreads) {
		this.maxThreads = Math.max(maxThreads, 1);
	}

	public static synchronized ConcurrenceExcutor getInstance() {
		if (instance == null) {
			instance = new ConcurrenceExcutor(5);
		}
		return instance;
	}

	/**
	 * 任务加到等待队列末尾
	 */
	public void addTask(BaseTask task) {
		appendTask(task);
	}

	public void appendTask(final BaseTask task) {
		prepare(task, false);
	}

	/**
	 * 任务加到等待队列最前，最先执行
	 */
	public void addTaskFirst(BaseTask task) {
		prepare(task, true);
	}

	/**
	 * 同一任务不在等待或执行中时才加入
	 */
	public void executeTaskIfNotExist(BaseTask task) {
		if (!hasTask(task)) {
			appendTask(task);
		}
	}

	public synchronized boolean hasTask(BaseTask task) {
		return waiting.contains(task) || running.contains(task);
	}

	public synchronized void removeTask(BaseTask task) {
		waiting.remove(task);
	}

	/**
	 * 清除等待的任务，取消执行中的任务
	 */
	public synchronized void clearall() {
		waiting.clear();
		for (BaseTask task : running) {
			task.cancelTask();
		}
	}

	public synchronized int getTaskSize() {
		return waiting.size();
	}

	/**
	 * 等待队列只保留前size个任务
	 */
	public synchronized void trimSize(int size) {
		while (waiting.size() > size) {
			waiting.removeLast();
		}
	}

	synchronized List<BaseTask> getTasks() {
		List<BaseTask> tasks = new ArrayList<BaseTask>(waiting);
		tasks.addAll(running);
		return tasks;
	}

	private void prepare(final BaseTask task, final boolean first) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.prepareTask();
			enqueue(task, first);
			return;
		}
		MainHandler.getHandler().post(new Runnable() {
			@Override
			public void run() {
				task.prepareTask();
				enqueue(task, first);
			}
		});
	}

	private synchronized void enqueue(BaseTask task, boolean first) {
		if (first) {
			waiting.addFirst(task);
		} else {
			waiting.addLast(task);
		}
		if (runningThreads < maxThreads) {
			runningThreads++;
			new Thread(new Worker(), "ConcurrenceExcutor").start();
		}
	}

	private synchronized BaseTask next(BaseTask finished) {
		running.remove(finished);
		BaseTask task = waiting.poll();
		if (task == null) {
			runningThreads--;
		} else {
			running.add(task);
		}
		return task;
	}

	private class Worker implements Runnable {
		@Override
		public void run() {
			BaseTask task = next(null);
			while (task != null) {
				task.runTask();
				final BaseTask done = task;
				MainHandler.getHandler().post(new Runnable() {
					@Override
					public void run() {
						done.notifyResult();
					}
				});
				task = next(task);
			}
		}
	}
}

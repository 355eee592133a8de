package com.jh.common.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;

import com.jh.app.util.MainHandler;
import com.jh.common.app.application.AppSystem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 下载队列：任务在队列的工作线程中逐个下载，回调在UI线程中执行。
 * 断点续传的任务(executeAdvanceDownloadTask)记录在DownloadDBCache中，并从已下载的长度处继续。
 */
public class DownloadService {

	/**
	 * 在通知栏显示下载进度，并转给原监听
	 */
	public static class NotifyListener implements DownloadListener {
		private final Context context;
		private final DownloadListener listener;
		private final int id = (int) System.currentTimeMillis();
		private float allSize;

		public NotifyListener(Context context, DownloadListener listener) {
			this.context = context;
			this.listener = listener;
		}

		private void notify(String text, boolean ongoing) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification.Builder(context)
					.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(text).setOngoing(ongoing)
					.build();
			manager.notify(id, notification);
		}

		@Override
		public void success(String srcUrl, String savePath) {
			notify("100%", false);
			if (listener != null) {
				listener.success(srcUrl, savePath);
			}
		}

		@Override
		public void failed(String srcUrl, Exception e) {
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
			if (listener != null) {
				listener.failed(srcUrl, e);
			}
		}

		@Override
		public void setDownloadedSize(float downloadedSize) {
			if (allSize > 0) {
				notify((int) (downloadedSize * 100 / allSize) + "%", true);
			}
			if (listener != null) {
				listener.setDownloadedSize(downloadedSize);
			}
		}

		@Override
		public void setDownAllSize(float allSize) {
			this.allSize = allSize;
			if (listener != null) {
				listener.setDownAllSize(allSize);
			}
		}
	}

	private static DownloadService instance;

	private final int maxThreads;
	private int workers;
	private final LinkedList<Task> waiting = new LinkedList<Task>();
	private final List<Task> running = new ArrayList<Task>();
	private final List<GlobalDownLoadListener> globalListeners = new CopyOnWriteArrayList<GlobalDownLoadListener>();

	private DownloadService(int maxThreads) {
		this.maxThreads = maxThreads;
	}

	public static synchronized DownloadService getInstance() {
		if (instance == null) {
			instance = new DownloadService(3);
		}
		return instance;
	}

	/**
	 * 另建一个有threadCount个工作线程的下载队列
	 */
	public static DownloadService newDownLoadQueue(int threadCount) {
		return new DownloadService(threadCount);
	}

	public static Uri encodeUTF8(String url) throws UnsupportedEncodingException {
		return Uri.parse(UriEncoder.encode(url));
	}

	public void executeDownloadTask(String url, String savePath, DownloadListener listener) {
		add(new Task(url, savePath, null, listener, false, false, 1));
	}

	public void executeAdvanceDownloadTask(String url, String savePath, DownloadListener listener) {
		executeAdvanceDownloadTask(url, savePath, null, listener, false, 1);
	}

	public void executeAdvanceDownloadTask(String url, String savePath, DownloadListener listener,
			boolean deleteWhenFailed) {
		executeAdvanceDownloadTask(url, savePath, null, listener, deleteWhenFailed, 1);
	}

	/**
	 * @param guid 任务标识，可用于停止任务，为空时用地址
	 * @param retryTimes 最多尝试的次数
	 */
	public void executeAdvanceDownloadTask(String url, String savePath, String guid, DownloadListener listener,
			boolean deleteWhenFailed, int retryTimes) {
		add(new Task(url, savePath, guid, listener, true, deleteWhenFailed, retryTimes));
	}

	/**
	 * 在调用线程中下载，失败时抛出DownloadException
	 */
	public void syncAdvanceTask(String url, String savePath) {
		Task task = new Task(url, savePath, null, null, true, false, 1);
		task.run();
		if (task.error != null) {
			throw new DownloadException(task.error);
		}
	}

	/**
	 * 停止地址或任务标识为urlOrGuid的任务
	 */
	public synchronized void stopDownload(String urlOrGuid) {
		for (Task task : new ArrayList<Task>(waiting)) {
			if (task.matches(urlOrGuid)) {
				waiting.remove(task);
			}
		}
		for (Task task : running) {
			if (task.matches(urlOrGuid)) {
				task.stopped = true;
			}
		}
	}

	public synchronized boolean isDownLoadingByGuid(String guid) {
		for (Task task : waiting) {
			if (guid.equals(task.guid)) {
				return true;
			}
		}
		for (Task task : running) {
			if (guid.equals(task.guid)) {
				return true;
			}
		}
		return false;
	}

	public void addGlobalListener(GlobalDownLoadListener listener) {
		globalListeners.add(listener);
	}

	public void removeGlobalListener(GlobalDownLoadListener listener) {
		globalListeners.remove(listener);
	}

	public synchronized boolean isTaskFull() {
		return running.size() >= maxThreads;
	}

	public synchronized boolean hasWaitingTask() {
		return !waiting.isEmpty();
	}

	/**
	 * 取出下一个等待的任务并记为执行中，没有时返回null
	 */
	public synchronized Runnable getNextTask() {
		Task task = waiting.poll();
		if (task != null) {
			running.add(task);
		}
		return task;
	}

	private synchronized void add(Task task) {
		waiting.add(task);
		if (workers < maxThreads) {
			workers++;
			new Thread(new Runnable() {
				@Override
				public void run() {
					Runnable next;
					while ((next = nextForWorker()) != null) {
						next.run();
					}
				}
			}, "DownloadService").start();
		}
	}

	private synchronized Runnable nextForWorker() {
		Runnable next = getNextTask();
		if (next == null) {
			workers--;
		}
		return next;
	}

	private synchronized void finished(Task task) {
		running.remove(task);
	}

	private class Task implements Runnable {
		final String url;
		final String path;
		final String guid;
		final DownloadListener listener;
		final boolean advance;
		final boolean deleteWhenFailed;
		final int retryTimes;
		volatile boolean stopped;
		Exception error;

		Task(String url, String path, String guid, DownloadListener listener, boolean advance,
				boolean deleteWhenFailed, int retryTimes) {
			this.url = url;
			this.path = path;
			this.guid = guid;
			this.listener = listener;
			this.advance = advance;
			this.deleteWhenFailed = deleteWhenFailed;
			this.retryTimes = retryTimes;
		}

		boolean matches(String urlOrGuid) {
			return urlOrGuid != null && (urlOrGuid.equals(url) || urlOrGuid.equals(guid));
		}

		String key() {
			return guid != null ? guid : url;
		}

		@Override
		public void run() {
			DownloadDBCache cache = advance ? DownloadDBCache.getInstance(AppSystem.getInstance().getContext()) : null;
			if (cache != null) {
				cache.save(url, path, guid, DownloadDBCache.RUNNING);
			}
			error = null;
			for (int i = 0; i < Math.max(retryTimes, 1) && !stopped; i++) {
				try {
					download();
					error = null;
					break;
				} catch (IOException e) {
					error = e;
				}
			}
			finished(this);
			if (stopped) {
				return;
			}
			if (error == null) {
				if (cache != null) {
					cache.save(url, path, guid, DownloadDBCache.FINISHED);
				}
				post(new Runnable() {
					public void run() {
						if (listener != null) {
							listener.success(url, path);
						}
						for (GlobalDownLoadListener global : globalListeners) {
							global.success(url, path);
						}
					}
				});
			} else {
				if (cache != null) {
					cache.save(url, path, guid, DownloadDBCache.FAILED);
				}
				if (deleteWhenFailed) {
					new File(path).delete();
				}
				final Exception e = error;
				post(new Runnable() {
					public void run() {
						if (listener != null) {
							listener.failed(url, e);
						}
						for (GlobalDownLoadListener global : globalListeners) {
							global.failed(url, e);
						}
					}
				});
			}
		}

		private void download() throws IOException {
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			long start = advance && file.exists() ? file.length() : 0;
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(30000);
			if (start > 0) {
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			}
			try {
				int code = conn.getResponseCode();
				if (code == 416) {
					return;
				}
				if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
					throw new IOException("HTTP " + code + ": " + url);
				}
				if (code == HttpURLConnection.HTTP_OK) {
					start = 0;
				}
				final float all = start + conn.getContentLength();
				post(new Runnable() {
					public void run() {
						if (listener != null) {
							listener.setDownAllSize(all);
						}
						for (GlobalDownLoadListener global : globalListeners) {
							global.setDownloadAllSize(key(), all);
						}
					}
				});
				InputStream in = conn.getInputStream();
				FileOutputStream out = new FileOutputStream(file, start > 0);
				try {
					byte[] buffer = new byte[8192];
					long done = start;
					int len;
					while ((len = in.read(buffer)) != -1) {
						if (stopped) {
							return;
						}
						out.write(buffer, 0, len);
						done += len;
						final float size = done;
						post(new Runnable() {
							public void run() {
								if (listener != null) {
									listener.setDownloadedSize(size);
								}
								for (GlobalDownLoadListener global : globalListeners) {
									global.setDownloadedSize(key(), size);
								}
							}
						});
					}
				} finally {
					out.close();
					in.close();
				}
			} finally {
				conn.disconnect();
			}
		}
	}

	private static void post(Runnable runnable) {
		MainHandler.getHandler().post(runnable);
	}
}

/*
 * A background service that moves DownloadService's waiting tasks into its own thread pool. Each
 * onStart hands iterateTask to RunnableExecutor. That loop waits 100 ms while DownloadService
 * reports the task limit reached, otherwise takes the next task and runs it on the pool, and ends
 * once no task is waiting.
 */
package com.jh.common.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jh.app.util.RunnableExecutor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadAndroidService extends Service{
	
	// 核心池大小  
    private static final int CORE_POOL_SIZE = 7;  
    // 最大线程数  
    private static final int MAXIMUM_POOL_SIZE = 7;  
    // 闲置线程生存期  
    private static final int KEEP_ALIVE = 6;  
	
	
    private final ThreadFactory sThreadFactory;
    private ThreadPoolExecutor executor;
    private BlockingQueue<Runnable> workQueue;
    
    public DownloadAndroidService(){
    	this.sThreadFactory = new ThreadFactory() {

			private final AtomicInteger mCount = new AtomicInteger(1);

			public Thread newThread(Runnable r) {
				// Threads are named DownloadTask#1, DownloadTask#2 and so on.
				return new Thread(r, "DownloadTask#" + mCount.getAndIncrement());
			}
		};
		// The queue holds at most 20 tasks. With all 7 fixed threads busy and the queue full,
		// execute rejects further tasks under the pool's default policy.
		this.workQueue = new LinkedBlockingQueue<Runnable>(20);
		this.executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
				TimeUnit.SECONDS, workQueue, sThreadFactory);
    }
    
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		RunnableExecutor.getInstance().executeTaskNoWaiting(
				iterateTask);
		
	}
	
	private Runnable iterateTask = new Runnable() {

		@Override
		public void run() {
			// A do-while, so the full check runs at least once even when nothing is waiting.
			do {
				if (DownloadService.getInstance().isTaskFull()) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					Runnable task = DownloadService.getInstance().getNextTask();
					if (task != null) {
						executor.execute(task);
					}
				}
			} while (DownloadService.getInstance().hasWaitingTask());
		}
	};

}

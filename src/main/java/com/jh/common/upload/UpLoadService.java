/*
 * Queues local files for upload and sends each one to a file server as a series of chunked HTTP
 * POSTs, resuming from an offset stored in UploadDBCache. The execute methods register a task in
 * taskMap under its GUID or file path, offer it to a bounded queue exposed by getTaskQueue, and
 * start UploadAndroidService. While running, an UploadTask posts a progress message to a
 * main-looper Handler after each chunk response, and it posts success and failure messages there
 * too. The Handler calls the task's own listener and every global listener, drops finished tasks
 * from the map and queue, and records the final state in UploadDBCache.
 */
package com.jh.common.upload;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 附件上传服务
 * 
 */
public class UpLoadService {
    /**
     * Instances are only created through getInstance.
     */
    private UpLoadService(){};
	private static UpLoadService instance;
	
	/*
	 * 以文件路径为key分别记录上传任务,用于停止上传功能
	 */
	private Map<String, BaseTask> taskMap = new HashMap<String, BaseTask>(0);

	/**
	 * The queue holds at most 100 waiting tasks; offer returns false without blocking when it is
	 * full, and the callers here ignore that result.
	 */
	private BlockingQueue<BaseTask> taskQueue = new LinkedBlockingQueue<>(100);
	
	/**
	 * Read once when the singleton is built. It also prefixes the intermediate resultUrl, and
	 * doTask strips that prefix off again to recover the server path.
	 */
	private String UPLOAD_SERVICE_URL = AddressConfig.getInstance().getFileServerAddress() + "Pelmedor.JAP.BaseApp.FileServer.UI/FileManage/UploadFile";

	public String getUPLOAD_SERVICE_URL() {
		return UPLOAD_SERVICE_URL;
	}

	/**
	 * doTask compares stored URLs against the current value, so a URL stored under an earlier
	 * value no longer yields a server path to resume with.
	 */
	public void setUPLOAD_SERVICE_URL(String uPLOAD_SERVICE_URL) {
		UPLOAD_SERVICE_URL = uPLOAD_SERVICE_URL;
	}


	public void setDownloadPREFIX(String downloadPREFIX) {
		DownloadPREFIX = downloadPREFIX;
	}

	/**
	 * A finished upload is reported as this prefix followed by the URL-encoded server path from
	 * the last response.
	 */
	private String DownloadPREFIX = AddressConfig.getInstance().getFileServerAddress() + "Pelmedor.JAP.BaseApp.FileServer.UI/FileManage/GetFile?"
			+ "fileURL=";

	/**
	 * Size of a single read from the file; the amount sent per request is packSize in doTask.
	 */
	private static final int maxBufferSize = 1024 * 100;
	private final String UPLOADEDSIZESTRING = "uploadedSize";
	private final String AllSIZESTRING = "allFileSize";

	public static UpLoadService getInstance() {
		if (instance == null){
			instance = new UpLoadService();
		}
		return instance;
	}

	/**
	 * 重试上传任务,可以延续上传
	 * @param filePath
	 * @param fileName
	 * @param listener
	 * @throws UploadException
	 */
	public synchronized void executeRetryUploadTask(String filePath, String fileName,String GUID,
			UploadListener listener) throws UploadException {
		// The GUID, when present, becomes the task's tag for listeners, map removal and DB cache
		// updates (see getFileTag).
		UploadTask task = new UploadTask(filePath, fileName, listener,GUID);
		AdvanceUploadTask advanceUploadTask = new AdvanceUploadTask(task);
		// The key chosen here matches getFileTag, so the handler's removeUploadCache finds this
		// entry. An earlier task under the same key is replaced in the map without being
		// cancelled.
		if(TextUtils.isEmpty(GUID)){
			taskMap.put(filePath, advanceUploadTask);	
		}else{
			taskMap.put(GUID, advanceUploadTask);	

		}
		
		taskQueue.offer(advanceUploadTask);
		// Starting an already running service delivers the intent to it again instead of creating
		// a second instance.
		Intent intent = new Intent(AppSystem.getInstance().getContext(), UploadAndroidService.class);
		AppSystem.getInstance().getContext().startService(intent);	
	}
	
	public synchronized void executeUploadTask(String filePath, String fileName) throws UploadException {
		executeUploadTask(filePath, fileName, null);
	}
	
	public synchronized void executeAdvanceTask(String filePath, String fileName) throws UploadException {
		executeAdvanceTask(filePath, fileName, null);
	}
	
	/**
	 * Counts tasks that are queued or running; an entry leaves the map only on success, failure,
	 * stopUpload or cancelAll.
	 */
	public int getTaskSize(){
		return taskMap.size();
	}
	/**
	 * With a null GUID the task is keyed and cached by its file path.
	 */
	public synchronized void executeAdvanceTask(String filePath, String fileName, UploadListener listener)
			throws UploadException {
		//默认为空
		executeRetryUploadTask(filePath, fileName, null, listener);
	}
	
	
	public synchronized void executeUploadTask(String filePath, String fileName, UploadListener listener)
			throws UploadException {
		// Any earlier task for this path is cancelled and unregistered first, so at most one task
		// per path is tracked.
		stopUpload(filePath);
		UploadTask task = new UploadTask(filePath, fileName, listener);
		taskMap.put(filePath, task);
		taskQueue.offer(task);
		Intent intent = new Intent(AppSystem.getInstance().getContext(), UploadAndroidService.class);
		AppSystem.getInstance().getContext().startService(intent);

	}

	/**
	 * Runs on the calling thread and is never put in taskMap or the queue, so stopUpload and
	 * cancelAll cannot reach it; its progress still goes through the handler.
	 */
	public void synExecuteUploadTask(String filePath, String fileName, UploadListener listener) {
		UploadTask task = new UploadTask(filePath, fileName, listener);
		task.doTask();
	}

	/**
	 * The queue is cleared first so no waiting task starts; running tasks stop at their next
	 * isCancel check, which doTask makes before each chunk.
	 */
	public synchronized void cancelAll() {
		taskQueue.clear();
		Collection<BaseTask> allTasks = taskMap.values();
		for (BaseTask task : allTasks) {
			task.cancelTask();
		}
		taskMap.clear();
	}

	/**
	 * localPath may also be a GUID, because that is the key used for GUID tasks. With no entry,
	 * task is null and LinkedBlockingQueue.remove(null) just returns false.
	 */
	public synchronized void stopUpload(String localPath) {
		BaseTask task = taskMap.remove(localPath);
		taskQueue.remove(task);
		if (task != null) {
			task.cancelTask();
		}
	}

	/**
	 * Same as stopUpload without cancelling; the handler calls it once a task has ended.
	 */
	private void removeUploadCache(String key) {
		BaseTask task = taskMap.remove(key);
		taskQueue.remove(task);
	}

	public boolean hasTask(String localPath) {
		return(taskMap.get(localPath)!=null);
	}

	/**
	 * Uploads one file chunk by chunk, and each chunk gets its own connection.
	 */
	public class UploadTask extends BaseTask {

		HttpURLConnection conn;
		String tmpUrlString;
		String uploadUrl;
		/**
		 * Offset of the next byte to send; it starts from the cached value and the handler reads
		 * it for progress.
		 */
		long uploadedSize = 0;
		long allSize = 0;
		String resultUrl = null;
		private String filePath;
		private String fileName;
		private UploadListener listener;
		RandomAccessFile randomAccessFile = null;
		String GUID;
		
		public UploadTask(String filePath, String fileName, UploadListener listener) {
			this(filePath, fileName, listener, null);
		}
		
		public UploadTask(String filePath, String fileName, UploadListener listener ,String GUID) {
			this.filePath = filePath;
			this.fileName = fileName;
			this.listener = listener;
			this.GUID = GUID;
		}

		/**
		 * The headers carry the offset, the total size and the URL-encoded fileName field.
		 * FilePath is added only once an earlier response or the cache has given a server path, so
		 * the first chunk of a fresh upload goes without it.
		 */
		private HttpURLConnection initConnection(String urlString, long StartPosition, long FileSize,
				String UploadFileName, String tmpUrlString) throws IOException {
			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true); // Allow Inputs
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true); // Allow Outputs
			conn.addRequestProperty("content-type", "application/json; charset=utf-8");
			conn.setRequestProperty("IsClient", "true");
			conn.setRequestProperty("StartPosition", StartPosition + "");
			conn.setRequestProperty("FileSize", FileSize + "");
			if (!TextUtils.isEmpty(fileName)){
				conn.setRequestProperty("UploadFileName", URLEncoder.encode(fileName, "utf-8"));
			}else{
				conn.setRequestProperty("UploadFileName", "");
			}
			if (!TextUtils.isEmpty(tmpUrlString))
				conn.setRequestProperty("FilePath", tmpUrlString);
			conn.connect();
			return conn;
		}

		/**
		 * Reading the response completes the request. The body is taken as the server path, with
		 * quotes removed and doubled backslashes collapsed. An empty body throws, and doTask ends
		 * the task as failed.
		 */
		private boolean updateProcess(HttpURLConnection conn,long uploaded,long allLen) throws IOException {
			boolean finish;
			// -------- read ---------
			tmpUrlString = new String(JHHttpClient.readStream(conn.getInputStream()));
			// -------- read ---------

			tmpUrlString = tmpUrlString.replace("\"", "").replace("\\\\", "\\");
			Log.e("tmpUrlString", "" + tmpUrlString);
			if (TextUtils.isEmpty(tmpUrlString))
				throw new JHException();

			Message msg = handler.obtainMessage();
			// For example, with allLen 1000, uploaded 600 gives an upload URL with ?fileUrl= and
			// returns false; uploaded 1000 gives the download URL and returns true.
			if (uploaded < allLen) {
				resultUrl = UPLOAD_SERVICE_URL + "?fileUrl=" + URLEncoder.encode(tmpUrlString, "UTF-8");
				finish= false;
			} else {
				resultUrl = DownloadPREFIX + URLEncoder.encode(tmpUrlString, "UTF-8");
				finish = true;
			}
			msg.obj = this;
			Bundle bundle = new Bundle();
			bundle.putBoolean("progresss", true);
			bundle.putString("filePath", filePath);
			bundle.putString("uploadPath", resultUrl);
			bundle.putLong(UPLOADEDSIZESTRING, uploaded);
			bundle.putLong(AllSIZESTRING, allLen);
			msg.setData(bundle);
			// The cache is updated before the progress message is sent, so a later retry resumes
			// from this offset and server path.
			UploadDBCache.getInstance(AppSystem.getInstance().getContext()).updateUploadProcess(GUID,
					resultUrl, uploaded);
			handler.sendMessage(msg);
			return finish;
		}

		@Override
		public void doTask() throws JHException {

			File file = new File(filePath);
			
			UploadDBCache.QueryResult previousUrl;
			try {
				// Returns the stored URL and offset for this path or GUID, or null when nothing is
				// stored; a cache error becomes an UploadException thrown to the caller.
				previousUrl = UploadDBCache.getInstance(AppSystem.getInstance().getContext()).startUpload(filePath,GUID);
			} catch (JHException e1) {
				throw new UploadException(e1);
			}
			if (previousUrl!=null){
				uploadUrl = previousUrl.httpUrl;
				uploadedSize = previousUrl.uploadedLen;
				// Only an intermediate URL, which is the upload URL with more text after it,
				// yields a server path. A stored download URL fails this check and leaves
				// tmpUrlString null.
				if (!TextUtils.isEmpty(uploadUrl) && !uploadUrl.equalsIgnoreCase(UPLOAD_SERVICE_URL)
						&& uploadUrl.startsWith(UPLOAD_SERVICE_URL)) {
					tmpUrlString = uploadUrl.replace(UPLOAD_SERVICE_URL + "?fileUrl=", "").replace(UPLOAD_SERVICE_URL,
							"");
				}
			}
			// For a missing path or a directory, doTask returns without sending anything or
			// setting the success flag.
			if (file.exists() && file.isFile()) {

				if (uploadUrl == null)
					uploadUrl = UPLOAD_SERVICE_URL;

				try {
					 randomAccessFile = new RandomAccessFile(filePath, "r");
					// Skips the bytes the server already holds.
					randomAccessFile.seek(uploadedSize);
					// The chunk is 10% of the file, at least 128 KB, capped at a sixteenth of free
					// heap. A 5 MB file gives 524288; a 500 KB file gives 51200, raised to 131072.
					int packSize = (int) (file.length() > 0 ? file.length() * 0.1f : 0);
					allSize = file.length();
					//最小为128k
					packSize = Math.max(128 * 1024 ,packSize);
					//取剩余内存和包大小中的最小值
					packSize = (int) Math.min(packSize, (Runtime.getRuntime().freeMemory()/16));
					Log.i("packSize", "" + packSize+"====="+allSize);

					byte[] buf = new byte[maxBufferSize];
					while (true) {
						// Cancellation is seen only between chunks; a request already started runs
						// to its response.
						if (isCancel()) {
							return;
						}
						int bytesRead = 0;

						conn = initConnection(uploadUrl, uploadedSize, allSize, file.getName(), tmpUrlString);
						OutputStream outputStream = conn.getOutputStream();
						int readLen = 0;
						while ((readLen = randomAccessFile.read(buf)) > 0) {
							outputStream.write(buf, 0, readLen);
							outputStream.flush();
							bytesRead += readLen;
							// The loop stops after the total passes packSize or at end of file, so
							// a chunk can exceed packSize by up to one buffer. With packSize
							// 131072, reads of 102400 and then 102400 send 204800 bytes.
							if (bytesRead > packSize) {
								break;
							}
						}
						
						uploadedSize += bytesRead;
						// The task finishes once the running offset reaches the file length.
						if(updateProcess(conn,uploadedSize,allSize)){
							Log.i("result", "end======" + resultUrl);
							setSuccessFlag(true);
							return ;
						}
					}
					
				} catch (FileNotFoundException e) {
					// Every exception from the chunk loop only marks the task as failed and is not
					// rethrown.
					setSuccessFlag(false);
					e.printStackTrace();
				} catch (IOException e) {
					setSuccessFlag(false);
					e.printStackTrace();
				} catch (Exception e) {
					setSuccessFlag(false);
					e.printStackTrace();
				} finally {
					if(randomAccessFile!=null)
						try {
							randomAccessFile.close();
						} catch (IOException e) {
							
						}
				}

			} 

		}

		@Override
		public void fail(String errorString) {
			super.fail(errorString);
			Message msg = handler.obtainMessage();
			msg.obj = this;
			handler.sendMessage(msg);
		}

		@Override
		public void success() {
			// The bundle carries the final download URL that the handler passes to listeners.
			super.success();
			Message msg = handler.obtainMessage();
			msg.obj = this;
			Bundle bundle = new Bundle();
			bundle.putString("uploadPath", resultUrl);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}

	}
	
	private class RetryUpLoadTask extends IRetryTask{

		public RetryUpLoadTask(BaseTask task) {
			super(task);
		}
	}

	/**
	 * Runs on the main thread. Every message posted in this file holds an UploadTask, because
	 * AdvanceUploadTask passes fail and success to its inner task.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			UploadTask task = (UploadTask) msg.obj;
			// Sizes are read from the task when the message is handled, not from the bundle, so
			// they can be ahead of the chunk that sent the message.
			long uploadedSize = task.uploadedSize;
			long allFileSize = task.allSize;
			String path = task.filePath;
			Bundle bundle = msg.getData();
			boolean progresss = false;
			if (bundle != null)
				progresss = bundle.getBoolean("progresss", false);
			String upLoadPath = null;
			// A cancelled task gets no callbacks, and its DB state is left as is.
			if (!task.isCancel()) {
				if (!progresss) {
					if (task.isSuccess()) {
						if (bundle != null)
							upLoadPath = bundle.getString("uploadPath");
						// The map entry is removed before listeners run, so hasTask is already
						// false inside the success callback.
						removeUploadCache(getFileTag(task));
						if (task.listener != null) {
							task.listener.success(getFileTag(task), upLoadPath);
						}
						synchronized (globalListeners) {
							for (GlobalUploadListener listener : globalListeners) {
								if (listener != null) {
									listener.success(getFileTag(task), upLoadPath);
								}
							}
						}
						if(!TextUtils.isEmpty(task.GUID)){
							UploadDBCache.getInstance(AppSystem.getInstance().getContext()).setSuccess(task.GUID);
						}
						else{
							UploadDBCache.getInstance(AppSystem.getInstance().getContext()).setSuccessByPath(task.filePath);
						}
					} else {
						removeUploadCache(getFileTag(task));

						if (task.listener != null) {
							task.listener.failed(getFileTag(task), task.getException());
						}
						synchronized (globalListeners) {
							for (GlobalUploadListener listener : globalListeners) {
								if (listener != null) {
									listener.failed(getFileTag(task), task.getException());
								}
							}
						}
						if(!TextUtils.isEmpty(task.GUID)){
							UploadDBCache.getInstance(AppSystem.getInstance().getContext()).setFailed(task.GUID);
						}
						else{
							UploadDBCache.getInstance(AppSystem.getInstance().getContext()).setFailedByPath(task.filePath);
						}
					}
				} else {
					// Progress leaves the task registered and the DB state unchanged;
					// updateProcess has already stored the offset.
					if (task.listener != null) {
						task.listener.setUpAllSize(allFileSize);
						task.listener.setUploadedSize(uploadedSize);
					}
					synchronized (globalListeners) {
						for (GlobalUploadListener listener : globalListeners) {
							if (listener != null) {
								listener.setUpAllSize(getFileTag(task), allFileSize);
								listener.setUploadedSize(getFileTag(task), uploadedSize);
							}
						}
					}
				}
			}
		}
		
	};

	private String getFileTag(UploadTask task){
		
		// A GUID tag is used whenever one was given; otherwise the file path.
		return TextUtils.isEmpty(task.GUID) ? task.filePath : task.GUID;
	}
	
	/**
	 * 获取任务队列
	 * @return
	 */
	public BlockingQueue<BaseTask> getTaskQueue() {
		return taskQueue;
	}
	
	/**
	 * 全局监听上传进度和状态
	 */
	private List<GlobalUploadListener> globalListeners = new ArrayList<GlobalUploadListener>();

	/**
	 * Replaces all registered global listeners with this one.
	 */
	public void setListener(GlobalUploadListener listener) {
		synchronized (globalListeners) {
			globalListeners.clear();
			globalListeners.add(listener);
		}
	}

	public void addListener(GlobalUploadListener listener) {
		synchronized (globalListeners) {
			globalListeners.add(listener);
		}
	}

	public void removeListener(GlobalUploadListener listener) {
		synchronized (globalListeners) {
			globalListeners.remove(listener);
		}
	}
	
	
	/**
	 * Runs on the calling thread; listener must be non-null, since it is called here without a
	 * check.
	 */
	public void syncRetryUploadTask(String filePath, String fileName,String GUID,
			 UploadListener listener){
		UploadTask task = new UploadTask(filePath, fileName, listener,GUID);
		AdvanceUploadTask advanceUploadTask = new AdvanceUploadTask(task);
		advanceUploadTask.doTask();
		if (!advanceUploadTask.isCancel()) {
			if (advanceUploadTask.isSuccess()) {
				listener.success(getFileTag(task), task.resultUrl);
			} else {
				listener.failed(getFileTag(task), advanceUploadTask.getException());
			}
		}
	}
	
	/**
	 * Passes fail and success straight to the wrapped task, whose own overrides post the result to
	 * the handler.
	 */
	public class AdvanceUploadTask extends IRetryTask{

		public AdvanceUploadTask(BaseTask task) {
			super(task);
		}

		@Override
		public void fail(JHException e) {
			task.fail(e);
		}

		@Override
		public void success() {
			task.success();
		}
		
	}

}

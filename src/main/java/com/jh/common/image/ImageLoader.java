/*
 * Loads URL images into ImageViews, answering from memory caches when it can and otherwise showing
 * a placeholder while a pooled task downloads the file, decodes it to the requested size and
 * caches it. Each request stores its url, size, placeholder and flags as tags on the view, and the
 * url tag decides whether a finished bitmap still belongs to that view or the request is repeated.
 * Only one task per URL downloads, tracked in downUrlMap. Views that find their URL already in
 * progress, or whose decode yields nothing, are parked in cacheList and reloaded when
 * iteratorCache runs for that URL, after a decode or on a DownloadService success. View updates
 * are posted to the main thread.
 */
package com.jh.common.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.app.util.ImageFactory;
import com.jh.common.cache.FileCache;
import com.jh.common.cache.SaveToLocalSync;
import com.jh.common.download.DownloadService;
import com.jh.common.download.GlobalDownLoadListener;
import com.jh.common.hardware.HardwareInfo;
import com.jh.common.test.R;
import com.jh.util.LogUtil;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

public class ImageLoader {

	
	/**
	 * On success the URL is released from downUrlMap and, on the task pool, views parked for it
	 * are posted for reload; on failure only the URL is released.
	 */
	private GlobalDownLoadListener downloadListener = new GlobalDownLoadListener() {

		@Override
		public void success(final String srcUrl, String saveLocation) {
			executeTask(new BaseTask() {

				@Override
				public void doTask() {
					downUrlMap.remove(srcUrl);
					iteratorCache(srcUrl, null);
				}
			});

		}

		@Override
		public void setDownloadAllSize(String url_or_Guid, float allSize) {

		}

		@Override
		public void setDownloadedSize(String url_or_Guid, float downloadedSize) {

		}

		@Override
		public void failed(String srcUrl, Exception e) {
			downUrlMap.remove(srcUrl);
		}

		@Override
		public void setDownAllSize(float downLoadAllSize) {

		}

		@Override
		public void setDownloadedSize(float downloadedSize) {

		}

	};
	private static final int POOLNUM = 5;
	private static final int MAXTASK = 25;
	private static final int CORETASK = 15;
	private static ImageLoader mInstance;
	private Context mContext;
	private FileCache fileCache;
	/**
	 * largeBitmapCache takes full-sample or screen-sized decodes, smallBitmapCache smaller ones,
	 * and defaultBitmapCache decoded placeholder resources keyed by their id as a string.
	 */
	private MemoryCache largeBitmapCache;
	private MemoryCache smallBitmapCache;
	private MemoryCache defaultBitmapCache;
	private ConcurrenceExcutor loadBitmapService;
	/**
	 * URLs with a fetch in progress; PhotosLoader also locks on this set so its check-then-add is
	 * atomic.
	 */
	private Set<String> downUrlMap;
	private Handler handler;
	private HardwareInfo hardwareInfo;
	private LogUtil logUtil;
	private LoadResult loadResult;
	
	/**
	 * Views waiting on a URL that another task is fetching or that failed to decode; soft
	 * references let discarded views drop out, and iteratorCache and clearTmpImageView prune them.
	 */
	private LinkedList<SoftReference<ImageView>> cacheList = new LinkedList<SoftReference<ImageView>>();

	public static interface LoadResult {
		void success(String url, ImageView imageView);

		void fail(String url, ImageView imageView);
	}

	public ImageLoader(Context context) {
		mContext = context;
		fileCache = FileCache.getInstance(context);
		hardwareInfo = new HardwareInfo(context);
		largeBitmapCache = MemoryCache.newInstance(context);
		smallBitmapCache = MemoryCache.newInstance(context);
		defaultBitmapCache = MemoryCache.newInstance(context);
		loadBitmapService = new ConcurrenceExcutor(POOLNUM);
		downUrlMap = Collections.synchronizedSet(new HashSet<String>());
		// Bound to the main looper so BitmapDisplayer and ReloadRunnable touch views on the UI
		// thread.
		handler = new Handler(Looper.getMainLooper());
		DownloadService.getInstance().addGlobalListener(downloadListener);
		logUtil = LogUtil.newInstance(context);
	}

	public static void load(Context context, ImageView imageview, String url, int defaultImageId) {
		load(context, imageview, url, defaultImageId, -1, -1);
	}

	public void load1(ImageView imageView, String url, int defaultImageId) {
		// The measured size is used only when both dimensions are positive; an unmeasured view
		// gets -1 (MAXVALUE), which getNewSize turns into the screen size.
		if (imageView.getWidth() > 0 && imageView.getHeight() > 0) {
			load1(imageView, url, defaultImageId, imageView.getWidth(), imageView.getHeight());
		} else {
			load1(imageView, url, defaultImageId, -1, -1);
		}
	}

	public static void load(Context context, ImageView imageView, String url, int defaultImageId, int w, int h) {
		getInstance(context).load1(imageView, url, defaultImageId, w, h);
	}

	public void load1(final ImageView imageView, String url, int defaultImageId, int w, int h) {
		load1(imageView, url, defaultImageId, w, h, false);
	}

	/**
	 * MAXVALUE in a dimension is replaced by that screen dimension; ORIGINVALUE in either
	 * dimension makes getFileBitmap decode without resizing.
	 */
	public static final int MAXVALUE=-1;
	// 原尺寸的常量
	public static final int ORIGINVALUE=-2;
	
	public void loadOrigin(final ImageView imageView, String url, int defaultImageId) {
		load1(imageView, url, defaultImageId, ORIGINVALUE, ORIGINVALUE, false);
	}

	public void load1(final ImageView imageView, final String url, final int defaultImageId, final int width,
			final int height, final boolean deleteWhenFailed) {
		// Tags go on first because BitmapDisplayer, imageViewReused and reloadImage read them to
		// decide whether the view still wants this URL and to repeat the request.
		setImageTag(imageView, url, defaultImageId, width, height, deleteWhenFailed);
		displayImage(url, imageView, defaultImageId, null, width, height, deleteWhenFailed);
	}

	public void setImageTag(ImageView imageView, final String url, final int defaultImageId, final int width, final int height,
							final boolean deleteWhenFailed){
		imageView.setTag(url);
		imageView.setTag(R.id.imageload_height, height);
		imageView.setTag(R.id.imageload_width, width);
		imageView.setTag(R.id.imageload_defaultImage, defaultImageId);
		imageView.setTag(R.id.imageload_success, false);
		imageView.setTag(R.id.delete_atfailed, deleteWhenFailed);
	}

	public static boolean delete(Context context, String url) {
		ImageLoader loader = getInstance(context);
		// largeBitmapCache is tried only if the small cache reported no deletion; true needs both
		// a file deletion and a memory deletion.
		boolean deleted = loader.smallBitmapCache.delete(url) || loader.largeBitmapCache.delete(url);
		return loader.fileCache.delete(url) && deleted;
	}

	private void stopLoading() {
	}

	private void loadFailed(ImageView imageView, int defaultImageId, String url) {
		showDefaultImage(imageView, defaultImageId);
		if (loadResult != null)
			loadResult.fail(url, imageView);
	}

	private void showDefaultImage(ImageView imageView, int defaultImageId) {
		// An id of 0 or less means no placeholder and leaves a transparent image; otherwise the
		// decoded resource is reused from defaultBitmapCache unless it is missing or recycled.
		if (defaultImageId > 0) {
			Bitmap defaulBitmap = defaultBitmapCache.get("" + defaultImageId);
			if (defaulBitmap == null || defaulBitmap.isRecycled()) {
				defaulBitmap = BitmapFactory.decodeResource(mContext.getResources(), defaultImageId);
				defaultBitmapCache.put("" + defaultImageId, defaulBitmap);
			}
			imageView.setImageBitmap(defaulBitmap);
		} else {
			imageView.setImageResource(android.R.color.transparent);
		}
	}

	public void loadDefault(ImageView imageview){
		loadFailed(imageview, (Integer) imageview.getTag(R.id.imageload_defaultImage), (String)imageview.getTag());
	}

	private void loadSuccess(ImageView imageView, Bitmap bitmap, String url) {
		if (loadResult != null)
			loadResult.success(url, imageView);
		imageView.setTag(R.id.imageload_success, true);
		imageView.setImageBitmap(bitmap);
	}

	public void preLoadImage(String url, int w, int h) {
		// On a memory miss this downloads and decodes synchronously on the calling thread, then
		// caches the result without touching any view.
		Bitmap bmp = getMemoryCache(w, h).get(url);
		if (bmp == null) {
			ImageFactory.BitmapInfo bmpInfo = getBitmap(url, w, h, false);
			if (bmpInfo != null)
				saveBitmapToCache(bmpInfo, url, w, h);
		}
	}

	class LoadFailed implements Runnable {
		private ImageView imageView;
		private int defaultImageId;
		private String url;

		public LoadFailed(ImageView imageView, int defaultImageId, String url) {
			this.imageView = imageView;
			this.defaultImageId = defaultImageId;
			this.url = url;
		}

		@Override
		public void run() {
			loadFailed(imageView, defaultImageId, url);
		}

	}
	public void displayImage(String url, final ImageView imageView, final int defaultImageId, final Runnable action,
			int w, int h, boolean deleteWhenFailed) {
		if (TextUtils.isEmpty(url)) {
			// A null url always falls back to the placeholder; an empty string does so only when
			// it matches the view's current tag.
			if (url == null || url.equalsIgnoreCase((String) imageView.getTag()))
				loadFailed(imageView, defaultImageId, url);
		} else {
			// A memory hit is shown at once on the caller's thread; a miss shows the placeholder
			// and queues a PhotosLoader.
			Bitmap bitmap = getCacheBitmap(url, w, h);
			if (bitmap != null) {
				loadSuccess(imageView, bitmap, url);
			} else {
				getBitmapNet(url, imageView, defaultImageId, action, w, h, deleteWhenFailed);
			}
		}
		long availMemory = Runtime.getRuntime().maxMemory()
				- (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
	}

	protected void getBitmapNet(String url, ImageView imageView, int defaultImageId, Runnable action, int w, int h,
			boolean deleteWhenFailed) {
		showDefaultImage(imageView, defaultImageId);
		queuePhoto(url, imageView, defaultImageId, action, w, h, deleteWhenFailed);
	}

	private void queuePhoto(String url, ImageView imageView, int defaultImageId, Runnable action, int w, int h,
			boolean deleteWhenFailed) {
		PhotoToLoad p = new PhotoToLoad(url, imageView);
		BaseTask task = new PhotosLoader(p, defaultImageId, action, w, h, deleteWhenFailed);
		executeTask(task);
	}

	private void executeTask(BaseTask task) {
		// New tasks go to the head, so the newest request runs first; once more than MAXTASK are
		// pending, the pool is trimmed to CORETASK.
		if (loadBitmapService.getTaskSize() > MAXTASK) {
			loadBitmapService.trimSize(CORETASK);
		}
		loadBitmapService.addTaskFirst(task);
	}

	private class PhotoToLoad {
		private String url;
		private ImageView imageView;

		public PhotoToLoad(String u, ImageView i) {
			url = u;
			imageView = i;
		}

	}

	class PhotosLoader extends BaseTask {
		private PhotoToLoad photoToLoad;
		private int defaultImageId;
		private Runnable completeAction;
		private int width;
		private int height;
		private boolean deleteWhenFailed;

		PhotosLoader(PhotoToLoad photoToLoad, int defaultImageId, Runnable action, int width, int height,
				boolean deleteWhenFailed) {
			this.photoToLoad = photoToLoad;
			this.defaultImageId = defaultImageId;
			this.deleteWhenFailed = deleteWhenFailed;
			this.completeAction = action;
			this.width = width;
			this.height = height;
		}

		@Override
		public void doTask() {
			try {
				// Re-check memory, since another task may have filled it after this one was
				// queued.
				Bitmap bCache = getCacheBitmap(photoToLoad.url, width, height);
				if (bCache == null) {
					// Under the lock, a second task for a URL already in progress parks its view
					// for iteratorCache and stops. The cache is re-read here in case the first
					// task finished between the check above and the lock.
					synchronized (downUrlMap) {
						if (downUrlMap.contains(photoToLoad.url)) {
							addImage(photoToLoad.imageView);
							return;
						}
						downUrlMap.add(photoToLoad.url);
						bCache = getCacheBitmap(photoToLoad.url, width, height);
					}
					if (bCache == null) {
						ImageFactory.BitmapInfo info = getBitmap(photoToLoad.url, width, height, deleteWhenFailed);
						if (info != null) {
							bCache = info.getBitmap();
							saveBitmapToCache(info, photoToLoad.url, width, height);
							downUrlMap.remove(photoToLoad.url);
						} else {
							// Nothing decoded: park the view so a later iteratorCache call for
							// this URL reloads it.
							addImage(photoToLoad.imageView);
						}
					}
				}
				if (bCache != null) {
					// Wake other views waiting for the same URL, then post the display to the main
					// thread.
					iteratorCache(photoToLoad.url, bCache);
					BitmapDisplayer bd = new BitmapDisplayer(bCache, photoToLoad, defaultImageId, completeAction);
					handler.post(bd);
				}

			} catch (Throwable th) {
				th.printStackTrace();
			}

		}
	}

	/**
	 * Only MAXVALUE is replaced: on a 1080x1920 screen, (-1, 200) becomes (1080, 200), while 0 or
	 * ORIGINVALUE pass through unchanged.
	 */
	private int[] getNewSize(int width, int height) {
		int[] newSize = new int[2];
		newSize[0] = width;
		newSize[1] = height;
		if (width == MAXVALUE) {
			newSize[0] = hardwareInfo.getScreenWidth();
		}
		if (height == MAXVALUE) {
			newSize[1] = hardwareInfo.getScreenHeight();
		}
		return newSize;
	}

	private ImageFactory.BitmapInfo getFileBitmap(String filepath, int width, int height) {
		ImageFactory.BitmapInfo bmpInfo = null;
		long availMemory = Runtime.getRuntime().maxMemory()
				- (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
		// Skip decoding when less than 0x200000 bytes of heap remain, counted as maxMemory minus
		// the memory in use.
		if (availMemory < 0x200000)
			return null;
		if(width==ORIGINVALUE||height ==ORIGINVALUE){
			bmpInfo = new ImageFactory.BitmapInfo();
			bmpInfo.setInSampleSize(1);
			Bitmap bitmap = ImageFactory.getImageBitmap(filepath, mContext);
			bmpInfo.setBitmap(bitmap);

		}else{
			int[] newSize = getNewSize(width, height);
			int newWidth = newSize[0];
			int newHeight = newSize[1];
			// Each target dimension is capped at 3600 * 1.024 = 3686.4, which truncates to 3686.
			if (newWidth > 3600 * 1.024) {
				newWidth = (int) (3600 * 1.024);
			}

			if (newHeight > 3600 * 1.024) {
				newHeight = (int) (3600 * 1.024);
			}
			// 获取压缩后的图片大小
			bmpInfo = ImageFactory.getFileBitmapInfo(filepath, newHeight, newWidth ,mContext);
			//把图片竖起来
			int degree = ImageProcessor.readPictureDegree(filepath);
			// Because && binds tighter than ||, rescaling happens when the decode is larger than
			// the target in both dimensions, or whenever rotation is needed; the old bitmap is
			// recycled once zoomImage returns the new one.
			if (bmpInfo != null
					&& (bmpInfo.getBitmap().getWidth() > newWidth && bmpInfo.getBitmap().getHeight() > newHeight|| degree != 0)) {
				Bitmap bmp = ImageProcessor.zoomImage(bmpInfo.getBitmap(), newWidth, newHeight,degree);
				bmpInfo.getBitmap().recycle();
				bmpInfo.setBitmap(bmp);
			}
		}
		return bmpInfo;

	}

	private MemoryCache getMemoryCache(int w, int h) {
		// The 3 only keeps selection out of the inSampleSize-1 branch, so the choice depends on
		// the requested size alone.
		return getMemoryCache(3, w, h);
	}

	/**
	 * A request is large when every positive dimension reaches the screen size, or when both are 0
	 * or less. Example on a 1080x1920 screen: w=500, h=-1 gives small; w=1080, h=-1 gives large;
	 * w=1080, h=500 gives small.
	 */
	private MemoryCache getMemoryCache(int inSampleSize, int w, int h) {
		MemoryCache cache = null;
		if (inSampleSize == 1) {
			cache = largeBitmapCache;
		} else {
			// 判断图片的使用大图还是小图
			if (w <= 0) {
				if (h <= 0) {
					cache = largeBitmapCache;
				} else {
					if (h >= hardwareInfo.getScreenHeight()) {
						cache = largeBitmapCache;
					} else {
						cache = smallBitmapCache;
					}
				}
			} else {
				if (h <= 0) {
					if (w >= hardwareInfo.getScreenWidth()) {
						cache = largeBitmapCache;
					} else {
						cache = smallBitmapCache;
					}
				} else {
					if (w >= hardwareInfo.getScreenWidth() && h >= hardwareInfo.getScreenHeight()) {
						cache = largeBitmapCache;
					} else {
						cache = smallBitmapCache;
					}
				}
			}
		}
		return cache;
	}

	private ImageFactory.BitmapInfo getBitmap(String url, int width, int height, boolean deleteWhenFailed) {
		ImageFactory.BitmapInfo info = null;
		try {
			String filepath = "";
			// SaveToLocalSync is given a millisecond timestamp name ending in .jpg, and getFile
			// supplies the local path; an empty path means nothing is decoded.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmssSSS");
			String fileName = dateFormat.format(new Date()) + ".jpg";
			SaveToLocalSync sync = new SaveToLocalSync(url, fileName, mContext);
			filepath = sync.getFile();
			if (!TextUtils.isEmpty(filepath)) {
				info = getFileBitmap(filepath, width, height);
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
			// On OutOfMemoryError both bitmap caches are emptied, and the null info makes the
			// caller treat the request as failed.
			if (ex instanceof OutOfMemoryError) {
				largeBitmapCache.clear();
				smallBitmapCache.clear();
			}
		}
		return info;
	}

	/**
	 * When the size-matched cache misses, largeBitmapCache is tried, and its copy is kept only if
	 * it is no larger than the request in either dimension: a 1080x720 bitmap is rejected for a
	 * 200x200 request.
	 */
	private Bitmap getCacheBitmap(String url, int width, int height) {
		MemoryCache cache = getMemoryCache(width, height);
		Bitmap b = cache.get(url);
		if (b == null || b.isRecycled()) {
			b = largeBitmapCache.get(url);
			if (b != null) {
				if (b.getWidth() > width || b.getHeight() > height|| b.isRecycled()) {
					b = null;
				}
			}
		}
		return b;
	}

	/**
	 * Any earlier entry for the same view is removed first, so each view is parked at most once.
	 */
	public synchronized void addImage(ImageView imageView) {
		removeImage(imageView);
		cacheList.add(new SoftReference<ImageView>(imageView));
	}

	@SuppressLint("NewApi")
	private synchronized void removeImage(ImageView imageView) {
		Iterator<SoftReference<ImageView>> it = cacheList.iterator();
		while(it.hasNext()){
			SoftReference<ImageView>  item = it.next();
			if(item != null) {
				ImageView itemValue = item.get();
				if(itemValue == imageView) {
					it.remove();
				}
			}
		}
	}

	/**
	 * Drops entries whose view was collected; each view whose tag matches url, ignoring case, is
	 * removed and reloaded through the main-thread handler.
	 */
	public synchronized void iteratorCache(String url, Bitmap bmp) {
		// 替换缓存或重新加载
		if (!TextUtils.isEmpty(url)) {
			Iterator<SoftReference<ImageView>> it = cacheList.iterator();
			while(it.hasNext()){
				SoftReference<ImageView>  item = it.next();
				if(item != null) {
					ImageView itemValue = item.get();
					if(itemValue == null) {
						it.remove();
					}else{
						if (itemValue.getTag() != null) {
							if (url.equalsIgnoreCase((String) itemValue.getTag())) {
								it.remove();
								handler.post(new ReloadRunnable(itemValue));
							}
						}
					}
				}
			}
		}
	}
	private class ReloadRunnable implements Runnable {
		private ImageView imageView;

		public ReloadRunnable(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void run() {
			reloadImage(imageView);
		}
	}

	public void setLoadResult(LoadResult loadResult) {
		this.loadResult = loadResult;
	}

	class BitmapDisplayer implements Runnable {
		private int defaultImageId;
		private Bitmap bitmap;
		private PhotoToLoad photoToLoad;
		private Runnable action;

		public BitmapDisplayer(Bitmap b, PhotoToLoad p, int defaultImageId, Runnable action) {
			bitmap = b;
			photoToLoad = p;
			this.defaultImageId = defaultImageId;
			this.action = action;
		}

		public void run() {
			// A view retagged for another URL since the request gets no bitmap, but the completion
			// action still runs.
			if (imageViewReused(photoToLoad)) {
				if (action != null) {
					photoToLoad.imageView.post(action);
				}
				return;
			}
			if (bitmap != null) {
				if (!TextUtils.isEmpty((String) photoToLoad.imageView.getTag())) {
					// Here the tag already equals url exactly, so the reload branch runs only when
					// the bitmap was recycled in the meantime.
					if (photoToLoad.url.equalsIgnoreCase((String) photoToLoad.imageView.getTag()) 
							&& !bitmap.isRecycled()) {
						loadSuccess(photoToLoad.imageView, bitmap, photoToLoad.url);
					}else{
						// 替换缓存或重新加载
						handler.post(new ReloadRunnable(photoToLoad.imageView));
					}
				}
			} else {
				if (defaultImageId > 0) {
				}
			}
			if (action != null) {
				photoToLoad.imageView.post(action);
			}
		}
	}

	private void saveBitmapToCache(ImageFactory.BitmapInfo info, String url, int width, int height) {
		if (info != null && info.getBitmap()!=null) {
			// Non-full-sample decodes go to the cache chosen from the requested size, which is the
			// same choice getCacheBitmap makes on lookup.
			if (info.getInSampleSize() == 1) {
				largeBitmapCache.put(url, info.getBitmap());
			} else {
			    MemoryCache temp=getMemoryCache(info.getInSampleSize(),width, height) ;
			    temp.put(url, info.getBitmap());
			}
		}
	}

	public void reloadImage(ImageView imageview) {
		// Repeats the request from the tags written by setImageTag; all of them must be present,
		// since each is cast straight to its type.
		displayImage((String) imageview.getTag(), imageview, (int) imageview.getTag(R.id.imageload_defaultImage),
				null, (int) imageview.getTag(R.id.imageload_width), (int) imageview.getTag(R.id.imageload_height),
				(boolean) imageview.getTag(R.id.delete_atfailed));
	}

	boolean imageViewReused(PhotoToLoad photoToLoad) {
		String tag = (String) photoToLoad.imageView.getTag();
		// Reuse is judged by exact string equality, and a missing tag counts as reused.
		if (tag == null || !tag.equals(photoToLoad.url))
			return true;
		return false;
	}

	/**
	 * Only the file cache is cleared here; clearLoad empties the three memory caches.
	 */
	public void clearCache() {
		fileCache.clear();
	}

	public void clearLoad() {
		largeBitmapCache.clear();
		smallBitmapCache.clear();
		defaultBitmapCache.clear();
	}

	/**
	 * Drops parked views belonging to the given activity, along with collected views and views
	 * without a context, so they are no longer reloaded.
	 */
	public synchronized void clearTmpImageView(Activity activity) {
		Iterator<SoftReference<ImageView>> it = cacheList.iterator();
		while(it.hasNext()){
			SoftReference<ImageView>  item = it.next();
			if(item != null) {
				ImageView itemValue = item.get();
				if(itemValue == null) {
					it.remove();
				} else {
					if(itemValue.getContext() != null) {
						if(activity == itemValue.getContext()) {
							it.remove();
						}
					} else {
						it.remove();
					}
				}
			}
		}
	}

	/**
	 * Created lazily with the first context passed; contexts on later calls are ignored.
	 */
	public static ImageLoader getInstance(Context context) {
		if (mInstance == null)
			mInstance = new ImageLoader(context);
		return mInstance;
	}

}

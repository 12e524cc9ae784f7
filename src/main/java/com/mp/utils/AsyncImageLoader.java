/*
 * Loads images for display by trying three sources in turn: the static soft-reference map
 * imageCache, then a file located through ImageManager, then a download on a two-thread pool. A
 * download URL goes through waitList, becomes a ThreadPoolTask and is submitted by
 * addDownloadTask, which blocks the caller up to a type-dependent timeout and then calls
 * afterDownImage to hand the result to the ImageCallback. Pool threads write imageCache, while
 * pooltasks, execList, waitList and cancelList are plain collections used from the calling thread.
 * Task keys are hex strings of System.nanoTime at submission. stop ends the pool and must be the
 * last call on the shared instance.
 */
package com.mp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AsyncImageLoader {

	/**
	 * Keyed by getHash(url), which is the raw URL. Values are soft references the collector may
	 * clear, and loadFromCache then drops the entry. ThreadPoolTask.call writes to it from pool
	 * threads, so every access is synchronized.
	 */
	private static Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());

	private static HashMap<String, List<ImageCallback>> _callbacks = new HashMap<String, List<ImageCallback>>();

	public static final AsyncImageLoader instance = new AsyncImageLoader();

	private final String TAG = "AsyncImageLoader";

	/**
	 * Select the download timeout in addDownloadTask; any value other than NORMALIMAGEFLG or
	 * BIGIMAGEFLG gets the small-image timeout.
	 */
	public static final int NORMALIMAGEFLG = 0;
	public static final int SMALLIMGFLG = 1;
	public static final int BIGIMAGEFLG = 2;

	/**
	 * Maps generated keys to submitted tasks; keys leave through removeTask, getTaskResult on
	 * success, clearTaskList or stop.
	 */
	private Map<String, FutureTask<String>> pooltasks = new HashMap<String, FutureTask<String>>();

	private final Object _lock = new Object();

	/**
	 * Two worker threads, so at most two tasks run at once and the rest queue.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(2);

	/**
	 * Bitmaps shared with ImageManager under the same URL key; removeFromCache recycles and
	 * removes entries here.
	 */
	public static final ConcurrentHashMap<String, SoftReference<Bitmap>> imageMap = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

	public static AsyncImageLoader getInstance() {
		return instance;
	}

	/**
	 * URLs queued through addWaitTask; the next downDrawableFromServer call submits all of them
	 * and empties the list.
	 */
	ArrayList<String> waitList = new ArrayList<String>();

	/**
	 * Keys of download tasks submitted but not yet reported or cancelled by afterDownImage.
	 */
	ArrayList<String> execList = new ArrayList<String>();

	/**
	 * Keys of tasks cancelled by afterDownImage; entries are only ever added.
	 */
	ArrayList<String> cancelList = new ArrayList<String>();

	public interface ImageCallback {

		/**
		 * The argument is a Drawable (possibly null) from afterDownImage but a Bitmap from
		 * checkImgExists, so implementations must check its type.
		 */
		public void imageLoaded(Object imageDrawable, String imageUrl);
	}

	public void addWaitTask(String imageUrl) {
		waitList.add(imageUrl);
	}

	/**
	 * Returns a drawable at once when memory or disk has it; otherwise it downloads synchronously,
	 * invokes imageCallback, and only then returns null.
	 */
	public Drawable loadDrawable(Context context, final String imageUrl,
			int bmp_type, int file_saved_space,
			final ImageCallback imageCallback) {
		Drawable drawable = null;

		// The key can be present while its soft reference is cleared, so a null from loadFromCache
		// falls through to the disk check.
		if (imageCache.containsKey(getHash(imageUrl))) {
			drawable = this.loadFromCache(imageUrl);
			if (drawable != null) {
				return drawable;
			}
		}

		if (ImageManager.isImageFile(imageUrl)) {
			File file = ImageManager.newImgFileByImgUrl(context,
					file_saved_space, imageUrl);
			if (file != null && file.exists() && !file.isDirectory()) {
				drawable = ImageManager.bitmapFile2Drawable(imageMap,
						file.toString(), bmp_type, imageUrl, true);
				if (drawable != null) {
					return drawable;
				}
			}

		}

		// Caching is requested, so the downloaded drawable stays in imageCache for later calls.
		downDrawableFromServer(context, imageUrl, bmp_type, file_saved_space,
				true, imageCallback);
		return null;
	}

	public void downDrawableFromServer(Context context,
			final String imageUrl, int bmp_type, int file_saved_space,
			boolean is_chache, ImageCallback imageCallback) {

		// Queued URLs are submitted newest first; with "a" queued by addWaitTask and "b" passed
		// here, "b" is submitted and waited on before "a", and both use the same callback.
		waitList.add(imageUrl);

		for (int i = waitList.size() - 1; i >= 0 && waitList.size() > 0; i--) {
			addDownloadTask(new ThreadPoolTask(this, context,
					waitList.get(i), bmp_type, file_saved_space, true),
					imageCallback, waitList.get(i), is_chache, bmp_type);
		}

		waitList.clear();

	}

	/**
	 * Looks for the file under fileName rather than the URL; only when it is absent does it
	 * download, passing false to the task, while is_chache still decides whether the cache entry
	 * is kept.
	 */
	public void downDrawableFromServer2(Context context,
			final String imageUrl, final String fileName, int bmp_type,
			int file_saved_space, boolean is_chache, ImageCallback imageCallback) {
		File file = ImageManager.newImgFileByImgUrl(context,
				file_saved_space, fileName);
		if (file == null || !file.exists() || file.isDirectory()) {
			waitList.add(imageUrl);
			for (int i = waitList.size() - 1; i >= 0 && waitList.size() > 0; i--) {
				addDownloadTask(new ThreadPoolTask(this, context,
						waitList.get(i), bmp_type, file_saved_space, false),
						imageCallback, waitList.get(i), is_chache, bmp_type);
			}
			waitList.clear();
		} else {
			checkImgExists(imageCallback, fileName);
		}

	}

	/**
	 * Decodes Constants.TMP_PATH plus fileName and reports it with fileName in place of a URL; the
	 * Bitmap may be null if decoding fails.
	 */
	public void checkImgExists(ImageCallback imageCallback, String fileName) {
		Bitmap bmp = ImageManager.bitmapFile2Bitmap(Constants.TMP_PATH
				+ fileName, 1);
		imageCallback.imageLoaded(bmp, fileName);
	}

	/**
	 * addDownloadTask calls this once the new key is in execList. Finished tasks report the
	 * drawable for imageUrl; unfinished ones are cancelled and moved to cancelList.
	 */
	public void afterDownImage(final ImageCallback imageCallback,
			final String imageUrl, boolean is_chached) {
		// Walks backward so remove(i) never shifts an entry that has not been visited yet.
		for (int i = execList.size() - 1; i >= 0; i--) {
			if (this.taskIsDone(execList.get(i))) {
				Drawable d = this.loadFromCache(imageUrl);
				// Without caching, the drawable is taken out of imageCache and the matching bitmap
				// in imageMap is recycled.
				if (is_chached) {
					d = this.loadFromCache(imageUrl);
				} else {
					d = this.removeFromCache(imageUrl);
				}
				// d is null when the task failed or stored nothing, or when the soft reference was
				// cleared.
				imageCallback.imageLoaded(d, imageUrl);

				this.removeTask(execList.get(i));
				execList.remove(i);
			} else {
				// Still running after the timed wait: cancel interrupts it, and its key moves to
				// cancelList.
				this.cancelTask(execList.get(i));
				this.removeTask(execList.get(i));
				cancelList.add(execList.get(i));
				execList.remove(i);
			}
		}
	}

	/**
	 * 根据URL获取本地图象
	 * 
	 * @param img_url
	 * @return
	 */
	private Drawable loadFromCache(final String img_url) {
		Drawable d = null;
		// A cleared reference evicts its key, so later containsKey checks miss and loading goes to
		// disk or the network.
		if (imageCache.containsKey(getHash(img_url))) {
			SoftReference<Drawable> ref = imageCache.get(getHash(img_url));

			if (ref != null) {
				d = ref.get();
				if (d == null) {
					imageCache.remove(getHash(img_url));
				}
			}
		}
		return d;
	}

	/**
	 * Unlike loadFromCache, this always drops the entry and clears the reference, and also
	 * recycles and removes the bitmap stored under the same key in imageMap.
	 */
	private Drawable removeFromCache(final String img_url) {
		Drawable d = null;
		if (imageCache.containsKey(getHash(img_url))) {
			SoftReference<Drawable> ref = imageCache.remove(getHash(img_url));

			if (ref != null) {
				d = ref.get();

				ref.clear();
			}
		}
		if (imageMap.containsKey(getHash(img_url))) {
			if (imageMap.get(getHash(img_url)) != null
					&& imageMap.get(getHash(img_url)).get() != null) {
				imageMap.get(getHash(img_url)).get().recycle();
			}
			imageMap.remove(getHash(img_url));

		}

		return d;
	}

	/**
	 * Draws the drawable at its intrinsic size onto a new bitmap, using RGB_565 only when fully
	 * opaque; drawables without an intrinsic size report -1, which createBitmap rejects.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Keys are the URL strings themselves, so the same image under two URL spellings is cached
	 * twice.
	 */
	public static String getHash(String url) {
		return url;
	}

	/**
	 * Keys are generated but not returned, so these tasks cannot later be looked up by key.
	 */
	public void addTaskList(List<Callable<String>> tasksList) {
		for (Callable<String> t : tasksList) {
			FutureTask<String> futureTask = new FutureTask<String>(t);
			executor.execute(futureTask);
			String key = Long.toHexString(System.nanoTime());
			pooltasks.put(key, futureTask);
		}
	}

	/**
	 * The returned key is what taskIsDone, getTaskResult, cancelTask and removeTask expect.
	 */
	public String addTask(Callable<String> task) {
		FutureTask<String> futureTask = new FutureTask<String>(task);
		executor.execute(futureTask);
		String key = Long.toHexString(System.nanoTime());
		pooltasks.put(key, futureTask);
		return key;
	}

	public String addDownloadTask(Callable<String> task,
			final ImageCallback imageCallback, final String imageUrl,
			final boolean is_chached, final int bmp_type) {

		// The override prints a message before delegating; the catch blocks below and cancelTask
		// reach it.
		FutureTask<String> futureTask = new FutureTask<String>(task) {
			public boolean cancel(boolean mayInterruptIfRunning) {
				System.out.println("Roll Back and Closs Session");
				return super.cancel(mayInterruptIfRunning);
			}
		};
		executor.execute(futureTask);
		String key = Long.toHexString(System.nanoTime());
		pooltasks.put(key, futureTask);
		// Registered before the wait so afterDownImage finds it in execList.
		execList.add(key);
		String s = null;
		int wait_time = 0;
		if (bmp_type == BIGIMAGEFLG) {
			wait_time = Constants.BIGIMG_DOWN_WAIT_TIME;
		} else if (bmp_type == NORMALIMAGEFLG) {
			wait_time = Constants.NORMALIMG_DOWN_WAIT_TIME;
		} else {

			wait_time = Constants.SMALLIMG_DOWN_WAIT_TIME;

		}

		// Blocks the calling thread for up to wait_time milliseconds; a timeout, failure or
		// interrupt cancels the task with interruption.
		try {
			s = futureTask.get(wait_time, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			futureTask.cancel(true);
		} catch (ExecutionException e) {
			futureTask.cancel(true);
		} catch (TimeoutException e) {
			futureTask.cancel(true);
		}

		// Runs in every case, so the callback fires even after a timeout, with whatever the cache
		// holds.
		afterDownImage(imageCallback, imageUrl, is_chached);
		return key;
	}

	/**
	 * False for unknown or removed keys; cancelled and failed tasks count as done.
	 */
	public boolean taskIsDone(String key) {
		FutureTask<String> futureTask = pooltasks.get(key);
		if (futureTask != null) {
			return futureTask.isDone();
		} else {
			return false;
		}
	}

	public boolean taskIsCancelled(String key) {
		FutureTask<String> futureTask = pooltasks.get(key);
		if (futureTask != null) {
			return futureTask.isCancelled();
		} else {
			return false;
		}
	}

	/**
	 * The key must be in pooltasks; returns null while the task runs and drops the key only after
	 * a successful get.
	 */
	public String getTaskResult(String key) {
		FutureTask<String> futureTask = pooltasks.get(key);
		String s = null;
		if (futureTask.isDone()) {
			try {
				s = futureTask.get();
				pooltasks.remove(key);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
		return s;
	}

	public void removeAllTask() {
	}

	public void removeQueryTask(String key) {
	}

	/**
	 * Waits with no timeout and returns null on failure or interrupt; the key stays in pooltasks
	 * and is not returned.
	 */
	public String addTaskAndWaitResult(Callable<String> task) {
		FutureTask<String> futureTask = new FutureTask<String>(task);
		executor.execute(futureTask);
		String key = Long.toHexString(System.nanoTime());
		pooltasks.put(key, futureTask);

		String s = null;
		try {
			s = futureTask.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return s;
	}

	public void removeTask(String key) {
		this.pooltasks.remove(key);
	}

	public void clearTaskList() {
		pooltasks.clear();
	}

	/**
	 * shutdownNow interrupts running tasks and the wait lasts only 1 ms; executor and pooltasks
	 * are nulled in finally even when interrupted, so no task method works afterwards.
	 */
	public synchronized void stop() {
		try {
			executor.shutdownNow();
			executor.awaitTermination(1, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
			return;
		} finally {
			executor = null;
			pooltasks.clear();
			pooltasks = null;
		}
	}

	/**
	 * Ignores unknown or finished keys and leaves the key in pooltasks.
	 */
	public void cancelTask(String key) {
		FutureTask<String> futureTask = pooltasks.get(key);
		if (futureTask != null && !futureTask.isDone()) {
			futureTask.cancel(true);
		}
	}

	public void purgeCancelTask() {
	}

	/**
	 * Runs on a pool thread; call is synchronized on the task instance and always returns the URL,
	 * whether or not an image was obtained.
	 */
	public static class ThreadPoolTask implements Callable<String> {

		private static final long serialVersionUID = 0;
		private Context context;
		private String imageUrl;
		private int bmp_type;
		private boolean iscached;
		private AsyncImageLoader imgloader;
		private int file_saved_space;

		ThreadPoolTask(AsyncImageLoader imgloader, Context context,
				String imageUrl, int bmp_type, int file_svaed_space,
				boolean iscached) {
			this.context = context;
			this.imageUrl = imageUrl;
			this.bmp_type = bmp_type;
			this.imgloader = imgloader;
			file_saved_space = file_svaed_space;
			this.iscached = iscached;
		}

		public synchronized String call() throws Exception {

			Drawable drawable = ImageManager.loadImageFromUrl(context, imageMap,
					imageUrl, bmp_type, file_saved_space, iscached);

			// A null result leaves imageCache untouched, so afterDownImage reports null for this
			// URL.
			if (drawable != null) {
				imageCache.put(getHash(imageUrl), new SoftReference<Drawable>(
						drawable));
			}

			return imageUrl;
		}
	}
}

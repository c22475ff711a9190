package com.privaria.project.gamenews.photo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the images of an adapter into ImageViews off the main thread, through the memory and disk
 * cache when one is set. Subclasses make the bitmap of an item.
 */
public abstract class ImageWorker {
	public static int screenWidth;
	public static int screenHeight;

	private static final int FADE_IN_TIME = 200;
	/**
	 * All workers share two background threads. Further loads wait in the queue.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
	/**
	 * Results are posted here because views may only be touched on the main thread.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	protected Context mContext;
	private ImageCache mImageCache;
	private ImageWorkerAdapter mImageWorkerAdapter;
	private boolean mFadeInBitmap = true;

	protected ImageWorker(Context context) {
		mContext = context;
	}

	/** Makes the bitmap of an item; null when it can't be had. Runs off the main thread. */
	protected abstract Bitmap processBitmap(Object data);

	public void loadImage(int num, ImageView imageView) {
		// An adapter must have been set with setAdapter before this is called.
		loadImage(mImageWorkerAdapter.getItem(num), imageView);
	}

	/** Shows the memory cache's bitmap at once, or loads it in the background. */
	public void loadImage(Object data, ImageView imageView) {
		// The view's earlier load is cancelled first, so a reused view never ends up with the
		// older image.
		cancelWork(imageView);
		Bitmap bitmap = mImageCache == null ? null : mImageCache.getBitmapFromMemCache(String.valueOf(data));
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			BitmapWorkerTask task = new BitmapWorkerTask(data, imageView);
			// The tag records which task owns the view. Only that task's result is shown.
			imageView.setTag(task);
			EXECUTOR.execute(task);
		}
	}

	/** Stops the load running for this view, if any. */
	public static void cancelWork(ImageView imageView) {
		// Cancelling only sets a flag and clears the tag. A task already inside processBitmap runs
		// to the end, and its result is then dropped by the tag check.
		Object task = imageView.getTag();
		if (task instanceof BitmapWorkerTask) {
			((BitmapWorkerTask) task).cancelled = true;
			imageView.setTag(null);
		}
	}

	public void setAdapter(ImageWorkerAdapter adapter) {
		mImageWorkerAdapter = adapter;
	}

	public ImageWorkerAdapter getAdapter() {
		return mImageWorkerAdapter;
	}

	public void setImageCache(ImageCache cacheCallback) {
		mImageCache = cacheCallback;
	}

	public ImageCache getImageCache() {
		return mImageCache;
	}

	public void setImageFadeIn(boolean fadeIn) {
		mFadeInBitmap = fadeIn;
	}

	private void setImageBitmap(ImageView imageView, Bitmap bitmap) {
		// The image fades in from transparent over FADE_IN_TIME, which is 200 ms.
		if (mFadeInBitmap) {
			TransitionDrawable drawable = new TransitionDrawable(new Drawable[] {
					new ColorDrawable(Color.TRANSPARENT), new BitmapDrawable(mContext.getResources(), bitmap) });
			imageView.setImageDrawable(drawable);
			drawable.startTransition(FADE_IN_TIME);
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}

	private class BitmapWorkerTask implements Runnable {
		private final Object data;
		/**
		 * The reference is weak so that a queued task does not keep a closed page's view alive.
		 */
		private final WeakReference<ImageView> imageViewReference;
		volatile boolean cancelled;

		BitmapWorkerTask(Object data, ImageView imageView) {
			this.data = data;
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		public void run() {
			String key = String.valueOf(data);
			// The disk cache is still read after a cancel. The flag skips only processBitmap.
			Bitmap bitmap = mImageCache == null ? null : mImageCache.getBitmapFromDiskCache(key);
			if (bitmap == null && !cancelled) {
				bitmap = processBitmap(data);
				if (bitmap != null && mImageCache != null) {
					mImageCache.addBitmapToCache(key, bitmap);
				}
			}
			final Bitmap result = bitmap;
			MAIN.post(new Runnable() {
				public void run() {
					ImageView imageView = imageViewReference.get();
					// The identity check drops results for views that were cancelled or given a
					// newer task. A null result leaves the view as it was.
					if (result != null && imageView != null && imageView.getTag() == BitmapWorkerTask.this) {
						// The tag is cleared so that a later cancelWork finds no task to flag.
						imageView.setTag(null);
						setImageBitmap(imageView, result);
					}
				}
			});
		}
	}

	/** The items that the worker loads, by position. */
	public static abstract class ImageWorkerAdapter {
		public abstract Object getItem(int num);

		public abstract int getSize();
	}
}

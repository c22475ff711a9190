package com.privaria.project.gamenews.photo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The bitmaps already made, in memory and in a disk cache folder. One cache a folder serves the
 * whole process, so an activity opened again finds what an earlier one loaded.
 */
public class ImageCache {
	private static final String TAG = "ImageCache";
	/**
	 * The size is counted in bitmap bytes by sizeOf. A 600x500 bitmap at 4 bytes a pixel is
	 * 1,200,000 bytes, so about four of them fit in 5,242,880.
	 */
	private static final int MEMORY_CACHE_SIZE = 5 * 1024 * 1024;
	private static final int DISK_CACHE_SIZE = 10 * 1024 * 1024;
	/**
	 * The key is the folder's path, and access is guarded by the synchronized findOrCreateCache.
	 */
	private static final Map<String, ImageCache> caches = new HashMap<String, ImageCache>();

	private final LruCache<String, Bitmap> mMemoryCache;
	private final DiskLruCache mDiskCache;

	private ImageCache(File diskCacheDir) {
		mDiskCache = DiskLruCache.openCache(diskCacheDir, DISK_CACHE_SIZE);
		mMemoryCache = new LruCache<String, Bitmap>(MEMORY_CACHE_SIZE) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}

	/** The cache of the disk cache folder uniqueName, made on first use. */
	public static synchronized ImageCache findOrCreateCache(Context context, String uniqueName) {
		File dir = DiskLruCache.getDiskCacheDir(context, uniqueName);
		ImageCache cache = caches.get(dir.getPath());
		if (cache == null) {
			cache = new ImageCache(dir);
			caches.put(dir.getPath(), cache);
		}
		return cache;
	}

	public void addBitmapToCache(String key, Bitmap bitmap) {
		mMemoryCache.put(key, bitmap);
		// The disk write is skipped when the key's file is already there; the memory put happens
		// either way.
		if (mDiskCache.get(key) == null) {
			try {
				mDiskCache.put(key, bitmap);
			} catch (IOException e) {
				// A failed disk write loses only the disk copy. The bitmap stays in memory.
				Log.e(TAG, "cannot store " + key, e);
			}
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	/** Decodes the key's file of the disk cache, and keeps the bitmap in memory too. */
	public Bitmap getBitmapFromDiskCache(String key) {
		File file = mDiskCache.get(key);
		// A file that fails to decode gives null, and nothing is kept in memory.
		Bitmap bitmap = file == null ? null : BitmapFactory.decodeFile(file.getPath());
		if (bitmap != null) {
			mMemoryCache.put(key, bitmap);
		}
		return bitmap;
	}

	public void clearCaches() {
		mMemoryCache.evictAll();
		mDiskCache.clearCache();
	}
}

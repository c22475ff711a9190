package com.privaria.project.gamenews.photo.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * A cache of files in one folder, one file a key, bounded in bytes: the least recently used files
 * are deleted first. The keys are kept in the file names, so a cache opened again finds them.
 */
public class DiskLruCache {
	private static final String CACHE_FILENAME_PREFIX = "cache_";

	private final File mCacheDir;
	private final long maxCacheByteSize;
	/**
	 * The map is access-ordered (the true argument), so iteration runs from least to most recently
	 * used. Eviction in register relies on this. A get counts as a use.
	 */
	private final LinkedHashMap<String, File> mLinkedHashMap = new LinkedHashMap<String, File>(32, 0.75f, true);

	private DiskLruCache(File cacheDir, long maxByteSize) {
		mCacheDir = cacheDir;
		maxCacheByteSize = maxByteSize;
	}

	/** Opens the cache in cacheDir, made when missing, with the files that it holds already. */
	public static DiskLruCache openCache(File cacheDir, long maxByteSize) {
		cacheDir.mkdirs();
		DiskLruCache cache = new DiskLruCache(cacheDir, maxByteSize);
		File[] files = cacheDir.listFiles();
		if (files != null) {
			// The oldest files are registered first, so after reopening they count as the least
			// recently used.
			Arrays.sort(files, new Comparator<File>() {
				public int compare(File a, File b) {
					return Long.compare(a.lastModified(), b.lastModified());
				}
			});
			for (File file : files) {
				if (file.getName().startsWith(CACHE_FILENAME_PREFIX)) {
					// The name after the prefix is the URL-encoded key, so decoding gives back the
					// key that put used. Files without the prefix are never registered or evicted.
					cache.register(decode(file.getName().substring(CACHE_FILENAME_PREFIX.length())), file);
				}
			}
		}
		return cache;
	}

	public static File getDiskCacheDir(Context context, String uniqueName) {
		return new File(context.getCacheDir(), uniqueName);
	}

	/** Deletes the cache files of the folder uniqueName. */
	public static void clearCache(Context context, String uniqueName) {
		File[] files = getDiskCacheDir(context, uniqueName).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.getName().startsWith(CACHE_FILENAME_PREFIX)) {
					file.delete();
				}
			}
		}
	}

	public void clearCache() {
		synchronized (mLinkedHashMap) {
			for (File file : mLinkedHashMap.values()) {
				file.delete();
			}
			mLinkedHashMap.clear();
		}
	}

	/** The key's file, or null when the cache doesn't hold it. */
	public File get(String key) {
		synchronized (mLinkedHashMap) {
			File file = mLinkedHashMap.get(key);
			// A file deleted behind the map, as the static clearCache does, is dropped here and
			// reported as missing.
			if (file != null && !file.exists()) {
				mLinkedHashMap.remove(key);
				return null;
			}
			return file;
		}
	}

	public void put(String key, Bitmap bitmap) throws IOException {
		File file = createFilePath(key);
		OutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		register(key, file);
	}

	/** Stores what in gives under the key and returns its file. */
	public File put(String key, InputStream in) throws IOException {
		File file = createFilePath(key);
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} finally {
			out.close();
		}
		register(key, file);
		return file;
	}

	private File createFilePath(String key) {
		try {
			return new File(mCacheDir, CACHE_FILENAME_PREFIX + URLEncoder.encode(key, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this is not reached in practice.
			throw new IllegalStateException(e);
		}
	}

	private static String decode(String name) {
		try {
			return URLDecoder.decode(name, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Adds the file, then deletes the least recently used ones while the folder is too large. */
	private void register(String key, File file) {
		synchronized (mLinkedHashMap) {
			mLinkedHashMap.put(key, file);
			// The total is summed from the file lengths on disk each time, so it costs one pass
			// over all entries.
			long size = 0;
			for (File cached : mLinkedHashMap.values()) {
				size += cached.length();
			}
			Iterator<File> eldest = mLinkedHashMap.values().iterator();
			// At least one entry is kept: the one just put, which is the most recent. A single
			// file over the limit therefore stays. With a 10 MB limit and three 4 MB files, the
			// third put gives 12 MB and evicts the first, leaving 8 MB.
			while (size > maxCacheByteSize && mLinkedHashMap.size() > 1) {
				File evicted = eldest.next();
				// The length is read before the delete, because a deleted file reports 0.
				size -= evicted.length();
				evicted.delete();
				// The entry is removed through the iterator; removing it from the map inside this
				// loop would throw ConcurrentModificationException.
				eldest.remove();
			}
		}
	}
}

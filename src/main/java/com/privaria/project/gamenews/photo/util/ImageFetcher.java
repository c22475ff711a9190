package com.privaria.project.gamenews.photo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An image resizer for http URLs: each one is downloaded into the disk cache folder "http" once,
 * then decoded from there.
 */
public class ImageFetcher extends ImageResizer {
	private static final String TAG = "ImageFetcher";
	private static final String HTTP_CACHE_DIR = "http";
	/**
	 * This folder holds the downloaded bytes keyed by URL. ImageCache's disk folder holds the
	 * decoded PNGs.
	 */
	private static final int HTTP_CACHE_SIZE = 10 * 1024 * 1024;

	private final DiskLruCache mHttpDiskCache;

	public ImageFetcher(Context context, int size) {
		super(context, size);
		mHttpDiskCache = DiskLruCache.openCache(DiskLruCache.getDiskCacheDir(context, HTTP_CACHE_DIR), HTTP_CACHE_SIZE);
	}

	@Override
	protected Bitmap processBitmap(Object data) {
		// A null data value becomes "null", which new URL rejects with an IOException, so the
		// result is null.
		File file = downloadBitmap(String.valueOf(data));
		return file == null ? null : super.processBitmap(file.getPath());
	}

	/** The URL's file in the http cache, downloaded when it isn't there; null when that fails. */
	private File downloadBitmap(String urlString) {
		// A hit makes no request, so each URL is fetched once while its file stays in the cache.
		File cached = mHttpDiskCache.get(urlString);
		if (cached != null) {
			return cached;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(urlString).openConnection();
			// Any status other than 200 gives null and stores nothing, so the next load tries
			// again.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, urlString + " answered " + connection.getResponseCode());
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				return mHttpDiskCache.put(urlString, in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "cannot download " + urlString, e);
			return null;
		} finally {
			// This runs on every path, including the early return for a non-200 status.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}

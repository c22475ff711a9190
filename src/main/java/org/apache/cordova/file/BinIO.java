package org.apache.cordova.file;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Unpacks the web content bundled in the assets into a folder, and records which version of each
 * project was unpacked.
 */
public class BinIO {

	private static final String TAG = BinIO.class.getSimpleName();
	private static final String VERSIONS = "versions";

	private final Context mContext;
	private final AssetManager assets;

	public BinIO(Context context) {
		mContext = context;
		assets = context.getAssets();
	}

	/** The installed versionCode, or 0 when the package can't be read. */
	public int getCurrentVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** The version recorded for the project by versionWrite, or null when none is. */
	public Float oldVersion(String project) {
		SharedPreferences versions = mContext.getSharedPreferences(VERSIONS, Context.MODE_PRIVATE);
		// contains is checked first so that a project never written gives null rather than 0.
		return versions.contains(project) ? versions.getFloat(project, 0) : null;
	}

	public void versionWrite(String project, Float version) {
		// version must not be null, because putFloat unboxes it. commit writes before returning.
		mContext.getSharedPreferences(VERSIONS, Context.MODE_PRIVATE).edit().putFloat(project, version).commit();
	}

	/** Copies the asset assetFolder/fileName to destFolder/fileName. */
	public boolean unpackSingleFile(String assetFolder, String fileName, String destFolder) {
		try {
			copy(assetFolder + "/" + fileName, new File(destFolder, fileName));
			return true;
		} catch (IOException e) {
			Log.e(TAG, "cannot unpack " + assetFolder + "/" + fileName, e);
			return false;
		}
	}

	/**
	 * Copies the asset folder assetFolder/subPath, with everything under it, to
	 * destFolder/subPath.
	 */
	public boolean openAssets(String assetFolder, String subPath, String destFolder) {
		// An empty subPath stands for the root folder itself.
		String folder = subPath.length() == 0 ? assetFolder : assetFolder + "/" + subPath;
		try {
			for (String name : assets.list(folder)) {
				String child = subPath.length() == 0 ? name : subPath + "/" + name;
				// An entry that lists children is treated as a folder; any other entry is copied
				// as a file.
				if (assets.list(folder + "/" + name).length > 0) {
					// Copying stops at the first failed subfolder. Files already copied stay.
					if (!openAssets(assetFolder, child, destFolder)) {
						return false;
					}
				} else {
					copy(folder + "/" + name, new File(destFolder, child));
				}
			}
			return true;
		} catch (IOException e) {
			Log.e(TAG, "cannot unpack " + folder, e);
			return false;
		}
	}

	private void copy(String asset, File dest) throws IOException {
		// Parent folders are made so that nested asset paths can be written. An existing file is
		// overwritten.
		dest.getParentFile().mkdirs();
		InputStream in = assets.open(asset);
		try {
			OutputStream out = new FileOutputStream(dest);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}

/*
 * Reports app start, install and user-comment events by posting a form with a persisted random
 * UUID, game id, app version, device model and maker to one of three endpoints. startCounts fills
 * the static fields, creates the UUID on first use, and posts from a new thread. A "first run"
 * flag in private preferences decides whether the install endpoint is also hit. The shared
 * settings object is only set inside startCounts, so the private preference helpers depend on it
 * having run first.
 */
package com.privaria.project.gamenews.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HttpPostUtils {
	/**
	 * Sent as "gameid" on every post; callers set it before calling startCounts.
	 */
	public static String GAMEID;
	private static final String URL_START = "http://stats.example/userstatnew/startcount.php";
	private static final String URL_COMMENT = "http://stats.example/userstatnew/comments.php";
	private static final String URL_INSTALL = "http://stats.example/userstatnew/installcount.php";
	private static boolean ISDEBUG = true;
	private static final String TAG = HttpPostUtils.class.getSimpleName();
	/**
	 * Written by the background thread and read by startCounts when it returns, so it is shared
	 * across calls.
	 */
	private static boolean isSuccess = false;
	private static boolean isHaveComment = false;
	private static String comment;

	/**
	 * A comment that is null or only whitespace counts as no comment. Example: "  " sends a start
	 * or install count, while "nice" goes to the comments endpoint instead.
	 */
	public static boolean startCounts(Context mContext, String mComment) {
		if (mComment != null && !"".equals(mComment.trim())) {
			isHaveComment = true;
			comment = mComment;
		} else {
			isHaveComment = false;
		}
		// Loaded once and then reused by isInstalled, setInstalled and setUUID.
		if (settings == null) {
			settings = mContext.getSharedPreferences(
					ALLSYSTEMSETTING_PREFERENCES, Context.MODE_PRIVATE);
		}
		phoneModel = Build.MODEL;
		TelephonyManager telephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Becomes "" if the package manager cannot find this app's own package.
		version = getVerName(mContext.getApplicationContext());
		uuid = settings.getString("uuid", null);
		// The new UUID is committed to preferences, so later starts reuse the same id.
		if (uuid == null) { // first start run.
			uuid = UUID.randomUUID().toString();
			setUUID(uuid);
		}
		vendor = Build.MANUFACTURER;
		// Network work must stay off the calling thread; the comment is captured here, so a
		// second call cannot change this call's comment or endpoint.
		final boolean haveComment = isHaveComment;
		final String postComment = comment;
		new Thread() {
			@Override
			public void run() {

				ArrayList<BasicNameValuePair> postParam = new ArrayList<BasicNameValuePair>();
				postParam.add(new BasicNameValuePair("uuid", uuid));
				postParam.add(new BasicNameValuePair("gameid", GAMEID));
				postParam.add(new BasicNameValuePair("clientversion", version));
				postParam.add(new BasicNameValuePair("mobilemodel", phoneModel));
				postParam.add(new BasicNameValuePair("vendor", vendor));
				if (haveComment) {
					postParam.add(new BasicNameValuePair("comments", postComment));
				}
				if (ISDEBUG) {
					Log.i(TAG, uuid + "||" + "||" + "||" + GAMEID + "||"
							+ version + "||" + phoneModel + "||" + "||" + vendor);
				}
				try {
					// Comment posts never touch the install flag, so a comment sent on first run
					// leaves the install count still pending.
					if (haveComment) {
						isSuccess = myHttpPost(URL_COMMENT, postParam);
					} else {
						if (isInstalled()) {
							Log.i(TAG, "start count send");
							isSuccess = myHttpPost(URL_START, postParam);
						} else {
							// On first run, the install and start counts are both sent with the
							// same parameters; only the install post's result is kept.
							isSuccess = myHttpPost(URL_INSTALL, postParam);
							myHttpPost(URL_START, postParam);
							if (isSuccess) {
								// The flag is set only after a 200 from the install endpoint, so a
								// failed install post is retried on the next call.
								setInstalled();
							}
							if (ISDEBUG) {
								Log.i(TAG, "install count send");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					isSuccess = false;
				}
			}
		}.start();

		// The thread has usually not finished yet, so this returns whatever an earlier post left
		// in isSuccess, or false if none has completed.
		return isSuccess;
	}

	private static final String ALLSYSTEMSETTING_PREFERENCES = "systemsetting";
	private static SharedPreferences settings;
	private static String version;
	private static String uuid;
	private static String phoneModel;
	private static String vendor;

	/**
	 * A true value means an install count was once accepted; it defaults to false.
	 */
	private static boolean isInstalled() {
		return settings.getBoolean("isFirstRunGameNews", false);
	}

	/**
	 * commit writes synchronously, so the flag is stored before the thread ends.
	 */
	private static void setInstalled() {
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("isFirstRunGameNews", true);
		editor.commit();
	}

	private static void setUUID(String uuid) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("uuid", uuid);
		editor.commit();
	}

	/**
	 * Builds a new client for each call and posts the parameters as a UTF-8 URL-encoded form.
	 */
	private static boolean myHttpPost(String url,
			ArrayList<BasicNameValuePair> params) {
		boolean success = false;
		HttpClient client = new DefaultHttpClient();
		try {
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(params,
					"UTF-8");
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(requestHttpEntity);
			HttpResponse httpResponse = client.execute(httpPost);
			if (ISDEBUG) {
				Log.i(TAG, "response Code:"
						+ httpResponse.getStatusLine().getStatusCode());
			}
			// Only status 200 counts as success; other codes and all caught exceptions give false.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				success = true;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Shutting down the connection manager releases this client's connections whether or
			// not the post worked.
			client.getConnectionManager().shutdown();
		}
		return success;
	}

	private static String getVerName(Context context) {
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return verName;
	}

}

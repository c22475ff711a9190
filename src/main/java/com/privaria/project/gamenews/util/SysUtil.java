/*
 * Helpers for other apps and resources: they find resource ids by reflection, check whether a
 * package is installed, and launch another app or a browser. gotoBrowserAPK checks for the browser
 * package with isGameAppExist. It then either calls runBrowserAPK, which builds an explicit
 * launcher intent from a fixed activity name, or it fires the caller's own intent.
 */
package com.privaria.project.gamenews.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.List;

public class SysUtil {
	public static String pkgName = "";
	protected static final String BrowserPackageName = "com.privaria.project.browser";// 浏览器的包名

	/**
	 * 放射出 id value
	 * 
	 * @param type
	 * @param name
	 * @param pkg
	 * @return
	 */
	public static Integer convert(String type, String name, String pkg) {
		// Loads the nested R class named by type and reads the public field as an int. Example:
		// ("layout", "gamenews_main", "com.privaria.project.gamenewsjar") yields 0x7f030003. Any
		// failure becomes an IllegalArgumentException naming the missing resource.
		Object value = null;
		Class c;
		try {
			c = Class.forName(pkg + ".R" + "$" + type);
			Field f = c.getField(name);
			value = f.get(c.newInstance());
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException("No resource " + pkg + ".R$" + type + "." + name, e);
		}
		return Integer.parseInt(value.toString());
	}

	/**
	 * 确定该包名的程序是否存在
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean checkApkExist(Context context, String packageName) {
		// An empty name or a null context gives false without asking the package manager.
		if (TextUtils.isEmpty(packageName) || context == null)
			return false;

		try {
			// GET_UNINSTALLED_PACKAGES also matches packages that were uninstalled but kept their
			// data.
			context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 启动同系统对应的程序 */
	public static void startApk(Context ctx, String packageName,
			String ActivityName) {
		Bundle bundle = new Bundle();
		try {
			// 获取PackageManager的实例
			PackageManager pm = ctx.getPackageManager();
			// 通过报名，获得该应用Intent
			Intent gameIntent = pm.getLaunchIntentForPackage(packageName);
			// The package's own launch intent is preferred. The explicit activity is used only
			// when there is none, and nothing starts if ActivityName is also null.
			if (gameIntent != null) {
				ctx.startActivity(gameIntent);

			} else if (ActivityName != null) {
				Intent intent = (new Intent()).setComponent(new ComponentName(
						packageName, ActivityName));
				ctx.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure to start, such as a missing activity, is reported as a long toast and
			// not thrown.
			Toast.makeText(ctx, "package error", Toast.LENGTH_LONG).show();
		}
	}

	public static boolean easyGameisJar() {
		boolean result = false;
		try {
			// Succeeds only if that class can be loaded by this app's class loader; a load failure
			// is caught and gives false.
			Class easyGame = Class
					.forName("com.privaria.easyGame.activity.LogoActivity");
			if (easyGame != null) {
				result = true;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return result;
	}

	/**
	 * 遍历本地所有程序，判断该包名的程序是否已安装
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	private static boolean isGameAppExist(Context context, String packageName) {

		PackageManager pm = context.getPackageManager();
		// 获得已经安装的应用程序
		List<PackageInfo> list = pm.getInstalledPackages(0);
		PackageInfo packageInfo = null;
		boolean isExits = false;
		// Scans every installed package and compares names ignoring case, which differs from the
		// exact lookup in checkApkExist.
		for (int i = 0; i < list.size(); i++) {
			packageInfo = list.get(i);
			if (packageInfo.packageName.equalsIgnoreCase(packageName)) {
				// 包名判断
				isExits = true;
				break;
			}
		}

		return isExits;
	}

	/**
	 * 启动浏览器程序，并打开指定的页面
	 * */
	public static void runBrowserAPK(Context myActivity, Uri data) {
		String activityname = getActivityName(myActivity, BrowserPackageName);
		Intent i = new Intent();
		i.setAction(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_LAUNCHER);
		// 给启动页面添加一个标记
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		i.setComponent(new ComponentName(BrowserPackageName, activityname));
		// Without data, the browser just opens its main screen.
		if (data != null) {
			i.setData(data);
		}
		myActivity.startActivity(i);
	}

	public static void gotoBrowserAPK(Context context, Intent mIntent) {
		// Only the intent's data is passed to the browser; its action, extras and flags are
		// dropped.
		if (isGameAppExist(context, BrowserPackageName)) {
			runBrowserAPK(context, mIntent.getData());
		} else {
			context.startActivity(mIntent);
		}
	}

	private static String getActivityName(Context context, String pkgName) {
		// Both arguments are ignored; the browser's main activity name is fixed.
		return "com.privaria.project.browser.ui.activities.MainActivity";
	}

}

/*
 * Loads the page named by the "aviurl" intent extra into a WebView with JavaScript and plugins
 * switched on, and keeps the screen awake while it runs. Before loading, onCreate checks whether
 * the package named by FLASH_PACKAGE_NAME is installed; if it is not, a dialog appears and every
 * choice in it finishes the activity, the positive one after trying to open a download link. The
 * lifecycle overrides pause and resume the WebView's timers and call its onPause/onResume through
 * reflection, and onDestroy stops and destroys it.
 */
package com.privaria.project.gamenews.avi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privaria.project.gamenews.util.SysUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;

public class AviActivity extends Activity {

	/**
	 * Assigned in onCreate; onPause, onResume, onDestroy and onBackPressed use it without a null
	 * check and rely on that order.
	 */
	private WebView webview;
	/**
	 * Package looked up by isRuntimeInstalled to decide whether the install dialog is needed.
	 */
	private static final String FLASH_PACKAGE_NAME = "com.adobe.flashplayer";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display from sleeping only while this window is showing.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		String aviurl = getIntent().getStringExtra("aviurl");

		// The layout, view id and dialog strings are all resolved through SysUtil.convert from a
		// resource type and name plus this app's package name, not through R constants.
		setContentView(SysUtil.convert("layout", "gamenew_webview", this.getPackageName()));
		// show() does not block, so the WebView setup below still runs and the page starts loading
		// behind the dialog.
		if (!isRuntimeInstalled())
            showDialog();
		webview = (WebView) findViewById(SysUtil.convert("id", "webview",this.getPackageName()));
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setPluginsEnabled(true);
		webview.getSettings().setPluginState(WebSettings.PluginState.ON);
		webview.setWebViewClient(new myWebViewClient());
		webview.loadUrl(aviurl);
	}

	/**
	 * Each callback only logs its own name to standard error and keeps the base behaviour; the two
	 * shouldOverride methods return the base result, so the WebView still handles keys and
	 * navigations itself.
	 */
	class myWebViewClient extends WebViewClient {
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
			System.err.println("onLoadResource");
		}

		public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
			super.onUnhandledKeyEvent(view, event);
			System.err.println("onUnhandledKeyEvent");
		}

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			System.err.println("onReceivedError" + errorCode);
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			System.err.println("onPageFinished");
		}

		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			System.err.println("shouldOverrideKeyEvent");
			return super.shouldOverrideKeyEvent(view, event);
		}

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			System.err.println("shouldOverrideUrlLoading");
			return super.shouldOverrideUrlLoading(view, url);
		}

	}

	@Override
	protected void onPause() {
		System.err.println("onPause()...");
		super.onPause();
		// pauseTimers acts on every WebView in the process, not just this one, and resumeTimers in
		// onResume undoes it.
		webview.pauseTimers();
		callHiddenWebViewMethod("onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.err.println("onResume()...");

		webview.resumeTimers();
		callHiddenWebViewMethod("onResume");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.err.println("onDestroy()...");
		webview.stopLoading();
		webview.destroy();
	}

	/**
	 * Looks up a public no-argument WebView method by name at run time and invokes it; a failed
	 * lookup or call is only logged, and the lifecycle carries on.
	 */
	private void callHiddenWebViewMethod(String name) {
		if (webview != null) {
			try {
				Method method = WebView.class.getMethod(name);
				method.invoke(webview);
			} catch (NoSuchMethodException e) {
				Log.i("No such method: " + name, e.toString());
			} catch (IllegalAccessException e) {
				Log.i("Illegal Access: " + name, e.toString());
			} catch (InvocationTargetException e) {
				Log.d("Invocation Target Exception: " + name, e.toString());
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		System.err.println("onBackPressed...");
		// Repeats the onPause steps so the page's timers and plugins are paused before the
		// activity ends.
		webview.pauseTimers();
		callHiddenWebViewMethod("onPause");
		finish();
	}
	
	
	 private void downloadFlashPlayer() {
      try {
          startIntent("android.intent.action.VIEW",
                  "https://media.example/upload/com.adobe.flashplayer.apk");
      } catch (Exception e) {
      }
	 }
	  
	 public void startIntent(String action, String uri) {
      try {
          // A bad URI or no handler is silently ignored.
          Intent intent = Intent.parseUri(uri, 0).setAction(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(intent);
      } catch (ActivityNotFoundException e) {
      } catch (URISyntaxException e) {
      }
  }
	  
	/**
	 * Each of the three exits (confirm, decline or cancel, for example with the back key) finishes
	 * the activity, so the activity stays open only when the runtime is already installed; confirm
	 * first tries to open the download.
	 */
	public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(SysUtil.convert("string", "gamenews_installtitle",this.getPackageName()));
        builder.setMessage(SysUtil.convert("string", "gamenews_flash_installmessage",this.getPackageName()));
        builder.setPositiveButton(SysUtil.convert("string", "gamenews_yes",this.getPackageName()),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                downloadFlashPlayer();
                finish();
            }
        });
        builder.setNegativeButton(SysUtil.convert("string", "gamenews_no",this.getPackageName()),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface arg0) {
                finish();
            }
        });
        builder.show();
       }
	
	 /**
	  * getPackageInfo throws NameNotFoundException for a package that is not installed, so flag
	  * becomes true only when the lookup returns; the returned info itself is ignored.
	  */
	 public boolean isRuntimeInstalled() {
		PackageManager pManager = this.getPackageManager();
       boolean flag = false;
       try {
           pManager.getPackageInfo(FLASH_PACKAGE_NAME, PackageManager.GET_GIDS);
           flag = true;
       } catch (PackageManager.NameNotFoundException nfe) {
       }
       return flag;
   }
	
}

/*
 * Handles named JavaScript actions from a Cordova page by opening native screens: the image
 * gallery, a video player, browsers, and a companion game. It can also return commands for the
 * page to run. execute first calls the native plus, then throttles through the static time, which
 * every instance shares: calls within 500 ms of the last accepted one get an error. An accepted
 * call returns OK with a JSON-array string of commands under "exec", which is empty when the
 * action needs no reply. setContext registers a connectivity receiver that onDestroy unregisters,
 * so setContext must come first.
 */
package com.privaria.project.gamenews.plugins;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.Log;

import com.privaria.project.gamenews.avi.AviActivity;
import com.privaria.project.gamenews.content.NetworkBroadcast;
import com.privaria.project.gamenews.photo.provider.Images;
import com.privaria.project.gamenews.photo.ui.ImageDetailActivity;
import com.privaria.project.gamenews.ui.GameNewsActivity;
import com.privaria.project.gamenews.util.SysUtil;

import java.util.Date;
import java.util.List;

import org.apache.cordova.DroidGap;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameNewsPlugin extends Plugin {
    
    public static final String TAG = GameNewsPlugin.class.getSimpleName();
    public static final String ACTION = "test";
    /**
     * Set at construction and on every accepted call. Rejected calls leave it unchanged.
     */
    public static Long time;
    private NetworkBroadcast  networkBroadcast;
    private Intent photoscan;

    /**
     * Implemented in a native library. Its return value is ignored by execute.
     */
    public native int plus(String action, int large, int minor, Object plugin);

    /** 
     * Constructor. 
     */  
    public GameNewsPlugin() {  
       time = new Date().getTime();  
    }

    @Override  
    public PluginResult execute(String action, JSONArray data, String callbackId) {
        // Runs on every call, including the ones the throttle below rejects.
        plus(action, GameNewsActivity.getLargeVersion(), GameNewsActivity.getSmallVersion(), this);
        PluginResult r = null;
        long nowtime = new Date().getTime();
        // Example: with time at 1000, a call at 1400 gets "time < 500ms", while a call at 1600 is
        // accepted and sets time to 1600.
        if (nowtime - time > 500) {
        	time = nowtime;
        	StringBuilder js = new StringBuilder();
            // The action tests are independent ifs, and at most one can match. An unknown action
            // still returns OK with an empty "exec".
            if (action.equals("openImg")){
            	try{
            		if (!data.isNull(0)){
	            		// data[0] is the index of the image to show first. The remaining entries
	            		// are image strings that photoscan parses.
	            		int firstshowid = data.getInt(0);
	            		photoscan(data,firstshowid);
            		} else{
	            		Log.e(TAG, "data.getString(0) is NULL");
	            	}
            	}catch(Exception e){
            		e.printStackTrace();
            		// Only openImg turns an exception into an ERROR result. The other actions log
            		// and still return OK.
            		return new PluginResult(PluginResult.Status.ERROR, e.toString());
            	}
            } 
            if(action.equals("openAvi")){
            	try{
            		String avi = data.getString(0);
            		avi = avi.substring(avi.indexOf(":") + 1);
            		
            		Intent aviIntent = new Intent((DroidGap)ctx, AviActivity.class);
            		aviIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            		aviIntent.putExtra("aviurl", avi);
		        	ctx.startActivity(aviIntent);
            	}catch(JSONException e){
            		e.printStackTrace();
            	}
            }
            if (action.equals("exit")){  
            	// When the flag is set, the page is asked to run confirmExitApp(). Otherwise it
            	// exits directly, for example [{"command":"navigator.app.exitApp();"}].
            	if(GameNewsActivity.isDialogShow){
                    js.append("["); 
                    js.append("{");  
                    js.append("\"command\":\"confirmExitApp();\"");  
                    js.append("}"); 
                    js.append("]");  
                }else {
                    js.append("["); 
                    js.append("{");  
                    js.append("\"command\":\"navigator.app.exitApp();\"");  
                    js.append("}"); 
                    js.append("]");  
                }
            }
            if(action.equals("downLoad")){
            	try{
            		String url = data.getString(0);
            		// Opens the URL in an activity of the com.android.browser package, falling
            		// back to any viewer.
            		runApp("com.android.browser", url);
            	}catch(JSONException e){
            		e.printStackTrace();
            	}
            }
            if(action.equals("openEasyGame")){
            	// In the jar case, LogoActivity is started by class name within this app's
            	// package. Otherwise the installed package is started, or the page is asked to
            	// offer a download.
            	if(SysUtil.easyGameisJar()){
            		Intent easyGame = new Intent();
            		easyGame.setClassName((DroidGap)ctx, "com.privaria.easyGame.activity.LogoActivity");
            		easyGame.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            		ctx.startActivity(easyGame);
            	}else{
            		boolean have = SysUtil.checkApkExist((DroidGap)ctx, "com.privaria.easyGame");
	            	if(have){
	            		SysUtil.startApk((DroidGap)ctx, "com.privaria.easyGame", null);
	            	}else{
	            		js.append("["); 
	                    js.append("{");  
	                    js.append("\"command\":\"confirmDownloadEasyGame();\"");  
	                    js.append("}"); 
	                    js.append("]");
	                    
	            	}
            	}
            }
            if(action.equals("openFoxBrowser")){
      	      String url = null;
	      	  try{
	      		  url = data.getString(0);
	      	  } catch(JSONException e){
	      		 e.printStackTrace();
	      	  }
            	// A missing or blank URL is ignored without any error result.
            	if(url != null && !"".equals(url.trim())){
    	    		startURL((DroidGap)this.ctx,url);
    	    	}
            }
            JSONObject jsonObj = new JSONObject();  
            try {  
                jsonObj.put("exec", js.toString());  
                
                r = new PluginResult(PluginResult.Status.OK, jsonObj);  
            } catch (JSONException e) {   
                r = new PluginResult(PluginResult.Status.ERROR, e.toString());
            }  
        } else {
        	r = new PluginResult(PluginResult.Status.ERROR, "time < 500ms");
        }
        return r;  
    }

	public void photoscan(final JSONArray data, final int firstshowid) {
		if(data != null){
			String[] dataArray = new String[data.length() - 1];
			for (int i = 1; i < data.length(); i++) {
				try {
					dataArray[i - 1] = data.getString(i).substring(
							data.getString(i).indexOf("(") + 1, data.getString(i)
									.indexOf(")"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Images.imageUrls is replaced only when at least one image entry exists. Otherwise
			// the previous list remains.
			if (dataArray != null && dataArray.length > 0) {
				Images.imageUrls = dataArray;
			}
			// If the gallery is already on top, no new activity is launched. The comparison uses
			// the component's string form.
			if (!isTopActivity("ComponentInfo{com.privaria.project.gamenews/com.privaria.project.gamenews.photo.ui.ImageDetailActivity}", (DroidGap) ctx)) {
				photoscan = new Intent((DroidGap) ctx,
						ImageDetailActivity.class);
				photoscan.putExtra(ImageDetailActivity.EXTRA_IMAGE, firstshowid);
				photoscan.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				ctx.startActivity(photoscan);
				Log.e("start", "start!!!!!!!!!!!!!!!!!!!!!!!!!!!"
						+ System.currentTimeMillis());
			}
		}
	}
    
    public boolean isTopActivity(String cmpName, Context context) {
    	ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the topmost task is requested, and its top activity is compared as a string.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
		String cmpNameTemp = null;
		
		if(null != runningTaskInfos){
			cmpNameTemp = (runningTaskInfos.get(0).topActivity).toString();
			Log.e("cmpNameTemp", "cmpNameTemp:" + cmpNameTemp);
		}
		if(null == cmpNameTemp) return false;
		return cmpNameTemp.equals(cmpName); 
	}

    private void runApp(String packageName, String url){
		PackageInfo packageInfo;
		try {
			packageInfo = ((DroidGap)ctx).getPackageManager().getPackageInfo(packageName, 0);
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.setPackage(packageInfo.packageName);
			List<ResolveInfo> apps = ((DroidGap)ctx).getPackageManager().queryIntentActivities(resolveIntent, 0);
			
			// The first launcher activity found in the package becomes the explicit target of a
			// VIEW intent for the URL.
			ResolveInfo resolveInfo = apps.iterator().next();
			if (resolveInfo != null) {
				String resolvedPackage = resolveInfo.activityInfo.packageName;
				String className = resolveInfo.activityInfo.name;
				Intent viewIntent = new Intent(Intent.ACTION_VIEW);
	            viewIntent.setData(Uri.parse(url));  
	            ComponentName cn = new ComponentName(resolvedPackage, className);
	            viewIntent.setComponent(cn);
	            ctx.startActivity(viewIntent);
			}
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
			// If the package is not installed, an implicit VIEW intent lets the system choose the
			// handler.
			ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}

	@Override
	public void setContext(CordovaInterface ctx) {
		super.setContext(ctx);
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		// The receiver is given this plugin, and the same instance is unregistered in onDestroy.
		networkBroadcast = new NetworkBroadcast(this);
		ctx.registerReceiver(networkBroadcast, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ctx.unregisterReceiver(networkBroadcast);
	}
	
	public void startURL(Context context,String url) {
		Intent intent = new Intent();
		// The activity name is resolved within the given context's package. Data is set only for a
		// non-blank URL, and the intent is passed to SysUtil.gotoBrowserAPK.
		intent.setClassName(context, "com.privaria.project.browser.ui.activities.MainActivity");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if(url != null && !"".equals(url.trim())){
    		intent.setData(Uri.parse(url));
    	}
    	SysUtil.gotoBrowserAPK(context,intent);
	}
}

/*
 * Hosts a Cordova DroidGap page for one of several projects and takes its project, version, port
 * and game id from launch extras. On each create, it decides whether to unpack the bundled
 * "webcc.jar" and "www" assets into internal storage. It then hands the files path, port and
 * usable screen height to the native "mongoose" library through plus. After that it sets the game
 * id for HttpPostUtils and starts GameNewsService. loadUrl() points the web view at the local
 * server for the current project and version.
 */
package com.privaria.project.gamenews.ui;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.privaria.project.gamenews.service.GameNewsService;
import com.privaria.project.gamenews.util.HttpPostUtils;
import com.privaria.project.gamenews.util.SysUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import org.apache.cordova.DroidGap;
import org.apache.cordova.file.BinIO;

public class GameNewsActivity extends DroidGap {
    
	PendingIntent pendingIntent;
	/**
	 * These static defaults survive between launches, so an intent without an extra keeps the
	 * value that the previous launch set.
	 */
	private static String project = "daobao";
	private static Float version = 15.1f;
	private static Integer port = 8084;
	private static String gameid = "13000";
	public static boolean isDialogShow = false;
	private static SharedPreferences settings = null;
	
    /**
     * The same native entry point also receives the shutdown call from onDestroy, with the path
     * argument "onDestroy".
     */
    public native int plus(String path, int port, int height, Object activity);
    
    static {
    	// 加载mongoose库
        System.loadLibrary("mongoose");
    }

	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The preferences file is opened once per process and shared by every instance through the
        // static field.
        if(settings == null){
	        settings = getSharedPreferences("isAds", Context.MODE_PRIVATE);
        }
 
        String _project = getIntent().getStringExtra("project");
        if (_project != null) {
        	project = _project;
        }

        String _gameid = getIntent().getStringExtra("gameid");
        if (_gameid != null) {
        	gameid = _gameid;
        }
        
        TAG = _project;
        // Picks the splash drawable for each project. "video" reuses the "daobao" background, and
        // any other project sets no splashscreen.
        if (project.equals("daobao")) {
            super.setIntegerProperty("splashscreen", SysUtil.convert("drawable", "gamenews_background", getPackageName()));
        } else if (project.equals("photo")) {
            super.setIntegerProperty("splashscreen", SysUtil.convert("drawable", "gamenewsp_background", getPackageName()));
        } else if (project.equals("foxnews")) {
        	super.setIntegerProperty("splashscreen", SysUtil.convert("drawable", "gamenewsn_background", getPackageName()));
        } else if (project.equals("itime")) {
            super.setIntegerProperty("splashscreen", SysUtil.convert("drawable", "gamenewsi_background", getPackageName()));
        } else if (project.equals("video")) {
        	super.setIntegerProperty("splashscreen", SysUtil.convert("drawable", "gamenews_background", getPackageName()));
        }
        
        // The 20000 ms argument goes with the splashscreen property set just above.
        super.loadUrl("file:///android_asset/web/index.html", 20000);
        isDialogShow = getIntent().getBooleanExtra("isDialogShow", true);
        version = getIntent().getFloatExtra("version", version);
        port = getIntent().getIntExtra("port", port);
        onWindowFocusChanged(true);
        
        
        boolean unzip = false;
        Context mContext = getApplicationContext();
        BinIO binIO = new BinIO(mContext);
        
        // 应用版本升级后强制解压
        int externalVersion = settings.getInt("externalVersion", 0);
        int currentVersion = binIO.getCurrentVersionCode();
        if(currentVersion > externalVersion){
    		Log.d(TAG, "+++++++currentVersion+++++++" + currentVersion);
    		SharedPreferences.Editor editor = settings.edit();
    		editor.putInt("externalVersion", currentVersion);
    		editor.commit();
    		unzip = true;
        }
        
        // 动态解压
        Float oldVersion = binIO.oldVersion(project);
        Log.d(TAG, "+++++++oldVersion+++++++" + oldVersion);
        // The recorded per-project version decides the unpack. For example, a recorded 15.3 with a
        // requested 15.1 shares the major version 15, so the newer 15.3 is kept. A recorded 16.0
        // with a requested 15.1 does not share it, so the requested version stays and nothing is
        // unpacked.
        if((oldVersion == null) || (version > oldVersion)){
        	unzip = true;
        } else if(oldVersion > version){
        	if(oldVersion.intValue() == version.intValue()){
        		version = oldVersion;
        	}
        }
        
        //only for app internal binary upgrade in asset dir 
        if(unzip){
    		String path = (mContext.getFilesDir()).getPath();
    		
    		boolean webccupgrade = binIO.unpackSingleFile("bin", "webcc.jar", path);
    		Log.d(TAG, "+++++++unpack webcc+++++++");
    		
    		// The version is recorded only when both unpack steps succeed, so a failed unpack is
    		// retried on the next launch.
    		if(webccupgrade && binIO.openAssets("www", "", path)) {
    			binIO.versionWrite(project, version);
    		}
        }

        String path = mContext.getFilesDir().getPath() + "/";
        // Runs after unpacking, so the native side sees the freshly extracted files under the
        // trailing-slash path.
        plus(path, port, height(), this);
		
        // The game id is assigned before startCounts is called.
        HttpPostUtils.GAMEID = gameid;
        HttpPostUtils.startCounts(getApplicationContext(), null);
        startPush();
    }
    
	// 初始化浏览器
    @Override
    protected void onStart() {
        super.onStart();
        
		try {
			invokeMethod("com.privaria.project.browser.gamenews.Backkom.util.Common", "initBrower");
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        Log.d(TAG, "+++++++onStart+++++++");
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
        Log.d(TAG, "+++++++onResume+++++++");
    }
    
    @Override
    public void onDestroy()
    {
    	super.onDestroy();
        plus("onDestroy", 1, 2, this);
        Log.d(TAG, "+++++++onDestroy+++++++");
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) { 
        // Swallows repeated MENU key events from a long press, while the first press still goes
        // through.
        if((event.getRepeatCount() > 0) && (event.getKeyCode() == KeyEvent.KEYCODE_MENU)) {
            return true; 
        }
        return super.dispatchKeyEvent(event);
    }
    
    /**
     * Returns a new, empty Vector on every call.
     */
    public Vector getZoom() {
    	Log.d(TAG, "+++++++getZoom+++++++");
    	Vector v = new Vector();
        return v;
    }
    
    public void loadUrl(){
		String filepath = "http://127.0.0.1:" + port + "/" + project + "_v" + version + ".html";
		loadUrl(filepath);
    }
    
    public static int getLargeVersion() {
    	// Truncates toward zero, so 15.1 gives 15.
    	return version.intValue();
    }
    
    /**
     * Reads the digits after the dot in Float.toString. For example, 15.1 gives 1 and 15.12 gives
     * 12, while 15.10 prints as "15.1" and also gives 1.
     */
    public static int getSmallVersion() {
    	String vs = version.toString();
    	int index = vs.indexOf('.');
    	if(index != -1){
    		return Integer.parseInt(vs.substring(index + 1));
    	}
    	return 0;
    }
    
    /**
     * Subtracts the status bar height, read through reflection on an internal resource class, from
     * the display height. If the lookup fails, the status bar counts as 0 and the full height is
     * returned. For example, 1280 minus 50 gives 1230.
     */
    public int height() {
    	DisplayMetrics dm = new DisplayMetrics();  
    	WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    	wm.getDefaultDisplay().getMetrics(dm);
    	int mScreenHeight = dm.heightPixels;  
    	
    	int mStatusBarHeight = 0;  
    	try {  
    	    Class<?> c = Class.forName("com.android.internal.R$dimen");  
    	    Object obj = c.newInstance();  
    	    Field field = c.getField("status_bar_height");  
    	    int x = Integer.parseInt(field.get(obj).toString());  
    	    mStatusBarHeight = this.getResources().getDimensionPixelSize(x);
    	} catch(Exception e1) {  
    	    System.err.println("get status bar height fail");  
    	    e1.printStackTrace();  
    	}
    	
    	return (mScreenHeight - mStatusBarHeight);
    }
    
    public void startPush() {
        startService(new Intent(GameNewsActivity.this, GameNewsService.class));
        Log.d(TAG, "+++++++push repeats on start+++++++");
    }
    
    /**
     * Needs a public no-argument constructor and a public no-argument method. Any reflection
     * failure propagates to the caller, which onStart catches and prints.
     */
    public Object invokeMethod(String className, String methodName) throws Exception {
        Class<?> ownerClass = Class.forName(className); 
        Object owner = ownerClass.newInstance();
        Method method = ownerClass.getMethod(methodName);
        return method.invoke(owner);
    }
    
}

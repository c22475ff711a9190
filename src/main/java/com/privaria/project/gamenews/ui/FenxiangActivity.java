/*
 * Shows a layout that is looked up by name through SysUtil.convert. It then offers a fixed text
 * through a share chooser. The chooser lists only the send targets whose package or activity name
 * matches one of the two substrings checked in sharedContent.
 */
package com.privaria.project.gamenews.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import com.privaria.project.gamenews.util.SysUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FenxiangActivity extends Activity {
	private String TAG ="fenxiang";
	private Button btnFenXiang=null;
	/**
	 * Set from getPackageName in onCreate, before SysUtil.convert uses it to resolve the layout
	 * id.
	 */
	static String  pName;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pName = getPackageName();
        setContentView(SysUtil.convert("layout", "gamenews_main", pName));
        
        sharedContent("\ufffd\u0439\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    }


    /**
     * Always returns true, whether the chooser opens, the toast shows or no send target exists at
     * all.
     */
    public boolean sharedContent(String name) {
        String s=name;
		
		    // Names of 5 or more characters become their first 3 characters plus six dots. For
		    // example, a 10-character name becomes 9 characters. Names of 4 or fewer characters
		    // are shared unchanged.
		    if(s.length()>=5)
		    {
		    	Log.d(TAG, "s.length()  " + s.length());
		    	s=s.substring(0,3)+"......";
		    	Log.d(TAG, "s.length()  " + s.length());
		    }
		   
		    
		    // Queries every activity that accepts a plain-text ACTION_SEND. If none exists, the
		    // method falls through to return true without showing the toast.
		    Intent intent=new Intent(Intent.ACTION_SEND);
		 intent.setType("text/plain");
		 PackageManager pm = getPackageManager();
		 List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
		 if (!resInfo.isEmpty()){
		    List<Intent> targetedShareIntents = new ArrayList<Intent>();
		    // Each match gets its own intent pinned to that package with setPackage, so the
		    // chooser opens that app directly. Activities that match neither substring are skipped
		    // by the continue.
		    for (ResolveInfo info : resInfo) {	
		        Intent targeted = new Intent(Intent.ACTION_SEND);
		        targeted.setType("text/plain");
		        ActivityInfo activityInfo = info.activityInfo;

		          // judgments : activityInfo.packageName, activityInfo.name, etc.
		        if (activityInfo.packageName.contains("sina.weibo")||
		        		activityInfo.name.contains("sina.weibo")) 
		            {
		              targeted.putExtra(Intent.EXTRA_TEXT, s);
		              }
		        else if(activityInfo.packageName.contains("tencent.WBlog")||
		        		activityInfo.name.contains("tencent.WBlog"))
		        {
		        	targeted.putExtra(Intent.EXTRA_TEXT,s);
		        	
		        }		        
		        else{  
		         continue;
		              }  
		          targeted.setPackage(activityInfo.packageName);
		       targetedShareIntents.add(targeted);
		            }
		 
		    Log.d(TAG, "return targetedShareIntents.size()     " + targetedShareIntents.size());
            File sFile = new File("/data/data/com.sina.weibo");
            File tFile = new File("/data/data/com.tencent.WBlog");
            // Shows a toast and returns when neither client's data directory exists or neither
            // client handles the share.
            if(targetedShareIntents.isEmpty() || ((!sFile.exists()) && (!tFile.exists()))) {
                Toast.makeText(this, "Can't find share component to share", Toast.LENGTH_SHORT).show();
				return true;
            }

            // The first targeted intent becomes the chooser's main intent and the rest become
            // initial intents.
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "\u0461\ufffd\ufffd\ufffd\ufffd\udd7d\ufffd\u0133\ufffd\ufffd\ufffd");
		    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
		    startActivity(chooserIntent);
	    }
		 return true;
    }
	
}

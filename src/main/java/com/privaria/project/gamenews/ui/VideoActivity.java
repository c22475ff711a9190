/*
 * Launches GameNewsActivity for "video" with version 13.1 and port 8083, then finishes itself.
 */
package com.privaria.project.gamenews.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class VideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		Intent intent = new Intent(VideoActivity.this, GameNewsActivity.class);
		intent.putExtra("project", "video");
		intent.putExtra("version", 13.1f);
		intent.putExtra("port", 8083);
		startActivity(intent);
		finish();
    }
	
}

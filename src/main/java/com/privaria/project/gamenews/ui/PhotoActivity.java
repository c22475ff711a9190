/*
 * Launches GameNewsActivity for "photo" with version 13.1 and port 8082, then finishes itself.
 */
package com.privaria.project.gamenews.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PhotoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		Intent intent = new Intent(PhotoActivity.this, GameNewsActivity.class);
		intent.putExtra("project", "photo");
		intent.putExtra("version", 13.1f);
		intent.putExtra("port", 8082);
		startActivity(intent);
		finish();
    }
	
}

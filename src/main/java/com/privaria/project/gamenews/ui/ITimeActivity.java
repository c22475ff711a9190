/*
 * Launches GameNewsActivity for "itime" with version 15.2 and port 8091, then finishes itself.
 */
package com.privaria.project.gamenews.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ITimeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		Intent intent = new Intent(ITimeActivity.this, GameNewsActivity.class);
		intent.putExtra("project", "itime");
		intent.putExtra("version", 15.2f);
		intent.putExtra("port", 8091);
		startActivity(intent);
		finish();
    }
	
}

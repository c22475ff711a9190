/*
 * Launches GameNewsActivity for the "daobao" project with version 11.3 and port 8081, then
 * finishes so it leaves nothing on the back stack.
 */
package com.privaria.project.gamenews.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class DaobaoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		Intent intent = new Intent(DaobaoActivity.this, GameNewsActivity.class);
		intent.putExtra("project", "daobao");
		intent.putExtra("version", 11.3f);
		intent.putExtra("port", 8081);
		startActivity(intent);
		finish();
    }
	
}

/*
 * Launches GameNewsActivity for "daobao" with version 15.1 and port 8084, passing on isDialogShow
 * (true by default), then finishes itself.
 */
package com.privaria.project.gamenews.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class StartActivity extends Activity {

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(StartActivity.this, GameNewsActivity.class);
		intent.putExtra("project", "daobao");
		intent.putExtra("version", 15.1f);
		intent.putExtra("port", 8084);
		intent.putExtra("isDialogShow", getIntent().getBooleanExtra("isDialogShow", true));
		startActivity(intent);
		finish();
    }
	
}

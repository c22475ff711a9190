/*
 * Launches GameNewsActivity for "foxnews" with version 15.2, port 8085 and game id 130002, then
 * finishes itself.
 */
package com.privaria.project.gamenews.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FoxNewsActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(FoxNewsActivity.this, GameNewsActivity.class);
		intent.putExtra("project", "foxnews");
		intent.putExtra("version", 15.2f);
		intent.putExtra("port", 8085);
		intent.putExtra("gameid", "130002");
		// Passes on the caller's isDialogShow flag and uses true when the caller did not set it.
		intent.putExtra("isDialogShow", getIntent().getBooleanExtra("isDialogShow", true));
		startActivity(intent);
		finish();
    }
	
}

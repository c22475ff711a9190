/*
 * Small launcher screens each start GameNewsActivity with a project name, version and port.
 * GameNewsActivity unpacks bundled web files, starts a native component on that port and loads a
 * Cordova page. It also starts GameNewsService, which BootReceiver also starts after a broadcast.
 */
package com.privaria.project.gamenews.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privaria.project.gamenews.service.GameNewsService;

/**
 * Starts GameNewsService for every broadcast it receives, without checking the intent's action.
 */
public class BootReceiver extends BroadcastReceiver {

	PendingIntent pendingIntent;

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, GameNewsService.class));
	}
	
}

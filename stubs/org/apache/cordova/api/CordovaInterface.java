/*
 * Stand-in for Cordova 2.x's org.apache.cordova.api.CordovaInterface, which no registry serves:
 * the calls that a plugin makes on its ctx. DroidGap, an Activity, implements them all.
 */
package org.apache.cordova.api;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

public interface CordovaInterface {

    void startActivity(Intent intent);

    Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter);

    void unregisterReceiver(BroadcastReceiver receiver);
}

/*
 * Handles a broadcast by reading the current wifi and mobile network states and, when wifi is
 * connected, runs wifiOpen() in the page through the plugin given to the constructor. Any other
 * combination of states does nothing.
 */
package com.privaria.project.gamenews.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.cordova.api.Plugin;

public class NetworkBroadcast extends BroadcastReceiver {

	private Plugin plugin;
	
	public NetworkBroadcast(Plugin plugin) {
		this.plugin = plugin;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		
		NetworkInfo  wifiNetInfo =  connectivityManager.getNetworkInfo( ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State wifiState = null;
        // getNetworkInfo can return null when the device has no such network type, so a missing
        // network leaves its state null.
        if (wifiNetInfo!=null)
        {
        	wifiState = wifiNetInfo.getState();
        }
       
        NetworkInfo mobileNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);  
        NetworkInfo.State mobileState = null;  
        if(mobileNetInfo!=null)
        {
        	mobileState = mobileNetInfo.getState(); 
        }

        // Only the third branch acts, and it fires exactly when wifiState is CONNECTED. For
        // example, wifi CONNECTED with no mobile info skips the first two branches, which need
        // both states, and sends the call. Wifi DISCONNECTED with mobile CONNECTED stops at the
        // first branch.
        if(wifiState!=null && mobileState!=null && (NetworkInfo.State.CONNECTED!=wifiState )
			&& NetworkInfo.State.CONNECTED==mobileState ){  
           // only the mobile network is connected: nothing to do

		} else if (wifiState != null && mobileState != null && 
				NetworkInfo.State.CONNECTED!= wifiState &&NetworkInfo.State.CONNECTED!= mobileState) {
			// neither wifi nor mobile network is connected: nothing to do
			
		} else if (wifiState != null && NetworkInfo.State.CONNECTED == wifiState) {
			plugin.sendJavascript("wifiOpen();");
		}
	}

}

/*
 * Stand-in for Cordova 2.x's org.apache.cordova.api.Plugin, which no registry serves: the base
 * of a native plugin that DroidGap creates from res/xml/plugins.xml and calls from the page.
 */
package org.apache.cordova.api;

import org.apache.cordova.DroidGap;
import org.json.JSONArray;

public abstract class Plugin {

    public CordovaInterface ctx;

    public abstract PluginResult execute(String action, JSONArray args, String callbackId);

    public void setContext(CordovaInterface ctx) {
        this.ctx = ctx;
    }

    public void onDestroy() {
    }

    /** Runs the script in the page of the activity that holds this plugin. */
    public void sendJavascript(String statement) {
        ((DroidGap) ctx).loadUrl("javascript:" + statement);
    }
}

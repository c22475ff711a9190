/*
 * Stand-in for Cordova 2.x's org.apache.cordova.api.PluginResult, which no registry serves:
 * a status and a message, handed back to the page as JSON.
 */
package org.apache.cordova.api;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginResult {

    /**
     * Only two statuses here; Cordova's enum has more.
     */
    public enum Status { OK, ERROR }

    private final Status status;
    private final Object message;

    public PluginResult(Status status, JSONObject message) {
        this.status = status;
        this.message = message;
    }

    public PluginResult(Status status, String message) {
        this.status = status;
        this.message = message;
    }

    /** What the page gets: {"status": "OK" or "ERROR", "message": the object or string}. */
    public String getJSONString() {
        try {
            return new JSONObject().put("status", status.name()).put("message", message).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

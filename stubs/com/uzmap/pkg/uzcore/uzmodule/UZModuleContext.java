// Stands in for the APICloud engine: one JS call's parameters and its callback.
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps one JS call's parameters as a JSONObject, reads them through its opt getters, and hands
 * each success or error to the host's Callback under the instance lock.
 */
public class UZModuleContext {
    /** The host's side of the JS callback; delete ends the callback. */
    public interface Callback {
        void callback(JSONObject ret, JSONObject err, boolean delete);
    }

    private final JSONObject params;
    private final Callback callback;

    public UZModuleContext(JSONObject params, Callback callback) {
        this.params = params;
        this.callback = callback;
    }

    public String optString(String name) {
        return params.optString(name);
    }

    public String optString(String name, String fallback) {
        return params.optString(name, fallback);
    }

    public int optInt(String name, int fallback) {
        return params.optInt(name, fallback);
    }

    public boolean optBoolean(String name, boolean fallback) {
        return params.optBoolean(name, fallback);
    }

    public JSONArray optJSONArray(String name) {
        return params.optJSONArray(name);
    }

    public void success(JSONObject ret) {
        success(ret, true);
    }

    public synchronized void success(JSONObject ret, boolean delete) {
        callback.callback(ret, null, delete);
    }

    public synchronized void error(JSONObject ret, JSONObject err, boolean delete) {
        callback.callback(ret, err, delete);
    }
}

// Stands in for the media SDK's licence and its licence server, which always refuses: no
// licence is ever granted.
package com.tencent.ugc;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class TXUGCBase {
    private static final TXUGCBase INSTANCE = new TXUGCBase();
    private String licenceInfo = "";

    public static TXUGCBase getInstance() {
        return INSTANCE;
    }

    public synchronized void setLicence(Context context, String url, String key) {
        try {
            licenceInfo = new JSONObject().put("url", url).put("status", "refused").toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An empty string before any setLicence; then what the licence server said of its URL. */
    public synchronized String getLicenceInfo(Context context) {
        return licenceInfo;
    }
}

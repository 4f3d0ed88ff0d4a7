// Stands in for the APICloud engine: the base of every module, made for one page.
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;

public class UZModule {
    private final UZWebView webView;

    public UZModule(UZWebView webView) {
        this.webView = webView;
    }

    public Activity activity() {
        return webView.getActivity();
    }

    public Context context() {
        return activity();
    }

    public void startActivity(Intent intent) {
        activity().startActivity(intent);
    }

    /** The app's own storage (fs://) and the widget's folder (widget://). */
    public UZUtility.WidgetInfo getWidgetInfo() {
        File root = context().getFilesDir();
        return new UZUtility.WidgetInfo(root, new File(root, "widget"));
    }

    public String makeRealPath(String path) {
        return UZUtility.makeRealPath(path, getWidgetInfo());
    }

    /** Called by the host when the page closes. */
    protected void onClean() {
    }
}

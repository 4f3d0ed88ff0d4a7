// Stands in for the APICloud engine: its path helper.
package com.uzmap.pkg.uzkit;

import java.io.File;

public class UZUtility {
    /** Where a page's fs:// and widget:// paths lead. */
    public static class WidgetInfo {
        final File fsDir;
        final File widgetDir;

        public WidgetInfo(File fsDir, File widgetDir) {
            this.fsDir = fsDir;
            this.widgetDir = widgetDir;
        }
    }

    public static String makeRealPath(String path, WidgetInfo info) {
        if (path.startsWith("fs://")) {
            return new File(info.fsDir, path.substring(5)).getPath();
        }
        if (path.startsWith("widget://")) {
            return new File(info.widgetDir, path.substring(9)).getPath();
        }
        return path;
    }
}

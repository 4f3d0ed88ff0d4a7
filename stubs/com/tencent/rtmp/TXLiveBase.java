// Stands in for the media SDK (native code): its console and log settings, which it keeps.
package com.tencent.rtmp;

public class TXLiveBase {
    private static boolean consoleEnabled = true;
    private static int logLevel;

    public static void setConsoleEnabled(boolean enabled) {
        consoleEnabled = enabled;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }
}

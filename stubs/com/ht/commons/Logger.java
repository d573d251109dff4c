// Replacement for the maker's commons library (com.ht.commons, not served): logs through
// android.util.Log under one tag, at debug level when debug is on, else at info level.
package com.ht.commons;

import android.util.Log;

public class Logger {
    private static boolean debug;
    private static String tag = "commons";

    public static void init(boolean debugOn, String logTag) {
        debug = debugOn;
        tag = logTag;
    }

    public static void log(String message) {
        Log.println(debug ? Log.DEBUG : Log.INFO, tag, message);
    }
}

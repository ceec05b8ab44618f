package com.jalvadex.listeneertv.log4j;

import android.util.Log;

/**
 * The app's log, written to android.util.Log; calls without a tag use the app's tag.
 */
public class Logger {
    /**
     * Used by the one-argument calls; the two-argument calls log under the caller's tag.
     */
    private static final String TAG = "listeneertv";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}

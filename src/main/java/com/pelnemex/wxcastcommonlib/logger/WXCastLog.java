package com.pelnemex.wxcastcommonlib.logger;

import android.util.Log;

/**
 * Log facade of the cast library, writing to android.util.Log.
 */
public class WXCastLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(Throwable throwable, String msg) {
        // Logs under the fixed tag "WXCastLog", so the caller's tag belongs in msg.
        Log.e("WXCastLog", msg, throwable);
    }
}

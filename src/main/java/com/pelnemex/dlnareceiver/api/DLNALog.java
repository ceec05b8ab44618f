package com.pelnemex.dlnareceiver.api;

import com.pelnemex.dlnareceiver.api.callback.ILog;

/**
 * Static logging facade. Nothing is logged until setiLog installs a sink, and passing null turns
 * logging off again.
 */
public class DLNALog {
    private static ILog iLog;

    public static void d(String TAG, String msg) {
        // Copy to a local so a concurrent setiLog(null) between the check and the call cannot
        // cause a NullPointerException.
        ILog log = iLog;
        if (log != null) {
            log.e(TAG, msg);
        }
    }

    public static void e(String TAG, String msg) {
        ILog log = iLog;
        if (log != null) {
            log.e(TAG, msg);
        }
    }

    public static void v(String TAG, String msg) {
        ILog log = iLog;
        if (log != null) {
            log.e(TAG, msg);
        }
    }

    public static void w(String TAG, String msg) {
        ILog log = iLog;
        if (log != null) {
            log.e(TAG, msg);
        }
    }

    public static void i(String TAG, String msg) {
        ILog log = iLog;
        if (log != null) {
            log.e(TAG, msg);
        }
    }

    public static void e(Throwable throwable, String msg) {
        ILog log = iLog;
        if (log != null) {
            log.e(throwable, msg);
        }
    }

    public static void setiLog(ILog log) {
        iLog = log;
    }
}

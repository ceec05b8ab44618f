package com.pelnemex.dlnareceiver.api;

import android.util.Log;

import com.pelnemex.dlnareceiver.api.callback.ILog;

/**
 * Writes to android.util.Log. Most levels log under the fixed tag and put the caller's tag in
 * front of the message. e(String, String) uses the caller's tag directly.
 */
public class ImplDLNALog implements ILog {
    private static final String TAG = "DLNASender";

    @Override
    public void d(String tag, String msg) {
        Log.d(TAG, tag + " " + msg);
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    @Override
    public void v(String tag, String msg) {
        Log.v(TAG, tag + " " + msg);
    }

    @Override
    public void w(String tag, String msg) {
        Log.w(TAG, tag + " " + msg);
    }

    @Override
    public void i(String tag, String msg) {
        Log.i(TAG, tag + " " + msg);
    }

    @Override
    public void e(Throwable throwable, String msg) {
        // Only the throwable's message is logged, not its stack trace.
        Log.e(TAG, "throwable:" + throwable.getMessage() + " msg:" + msg);
    }
}

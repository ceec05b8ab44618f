package com.pelnemex.dlnareceiver.api;

import android.util.Log;

import com.pelnemex.dlnareceiver.api.callback.ILog;

/**
 * Writes to android.util.Log. Most levels log under the fixed tag and put the caller's tag in
 * front of the message. e(String, String) uses the caller's tag directly.
 */
public class ImplDLNALog implements ILog {
    private static final String TAG = "DLNASender";

    @Override // com.pelnemex.dlnareceiver.api.callback.ILog
    public void d(String TAG2, String msg) {
        Log.d(TAG, TAG2 + " " + msg);
    }

    @Override // com.pelnemex.dlnareceiver.api.callback.ILog
    public void e(String TAG2, String msg) {
        Log.e(TAG2, msg);
    }

    @Override // com.pelnemex.dlnareceiver.api.callback.ILog
    public void v(String TAG2, String msg) {
        Log.v(TAG, TAG2 + " " + msg);
    }

    @Override // com.pelnemex.dlnareceiver.api.callback.ILog
    public void w(String TAG2, String msg) {
        Log.w(TAG, TAG2 + " " + msg);
    }

    @Override // com.pelnemex.dlnareceiver.api.callback.ILog
    public void i(String TAG2, String msg) {
        Log.i(TAG, TAG2 + " " + msg);
    }

    @Override // com.pelnemex.dlnareceiver.api.callback.ILog
    public void e(Throwable throwable, String msg) {
        // Only the throwable's message is logged, not its stack trace.
        Log.e(TAG, "throwable:" + throwable.getMessage() + " msg:" + msg);
    }
}

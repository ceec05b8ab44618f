/*
 * Callback reporting init success, or failure with an int code and a message.
 */
package com.pelnemex.dlnareceiver.api.callback;

public interface WxDlnaReceiverInitCallback {
    void onSuccess();

    void onFail(int code, String msg);
}

/*
 * Callback reporting an init failure with its UnknownHostException, and successful start and stop.
 */
package com.pelnemex.dlnareceiver.api.callback;

import java.net.UnknownHostException;

public interface DlnaServerCallback {
    void initFail(UnknownHostException e);

    void startSuccess();

    void stopSuccess();
}

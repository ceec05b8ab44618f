package com.pelnemex.dlnasdk.inter;

/**
 * Told when this app's own media renderer has been registered or removed.
 */
public interface DLNAServerCallback {
    void dmrStartSuc();

    void dmrStopSuc();
}

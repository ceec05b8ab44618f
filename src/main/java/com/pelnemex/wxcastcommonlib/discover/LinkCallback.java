package com.pelnemex.wxcastcommonlib.discover;

/**
 * Outcome of a discovery probe: the peer's reply, or the failure.
 */
public interface LinkCallback {
    void linkSuccess(String receive);

    void linkFail(Exception e);
}

package com.pelnemex.wxcastcommonlib.discover;

/**
 * Events of the discovery server: open, close, errors, and peers that introduce themselves.
 */
public interface DeviceDiscoverListener {
    void onOpen();

    void onClose();

    void onError(Exception e);

    void onDeviceFound(String host, String info);

    void onDeviceLost(String host, String info);
}

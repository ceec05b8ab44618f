package com.pelnemex.dlnareceiver.api.callback;

/**
 * Receives playback commands forwarded from the main thread by PlayBroadcastReceiver.
 */
public interface MediaActionListener {

    /**
     * seekTo
     *
     * @param position position
     */
    void onMediaSeekTo(long position);

    /**
     * play
     */
    void onMediaPlay();

    /**
     * stop
     */
    void onMediaStop();

    /**
     * pause
     */
    void onMediaPause();

    /**
     * set volume
     *
     * @param realVolume volume converted for the device
     * @param tVolume    volume received from the sender
     */
    void onMediaSetVolume(int realVolume, double tVolume);
}

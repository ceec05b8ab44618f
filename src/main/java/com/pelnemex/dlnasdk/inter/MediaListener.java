package com.pelnemex.dlnasdk.inter;

/**
 * The player's reports to the renderer; positions and durations are in milliseconds.
 */
public interface MediaListener {
    void start();

    void stop();

    void pause();

    void positionChanged(long position);

    /**
     * Like positions, durations are milliseconds; ZxtMediaPlayer reports both back as H:MM:SS.
     */
    void durationChanged(long duration);

    void endOfMedia();
}

package com.pelnemex.dlnasdk.inter;

/**
 * Lets the renderer read the app's volume, from 0 to 100.
 */
public interface VolumeCallback {
    /**
     * When one is set, RenderingControlService uses it instead of the music stream.
     */
    int getVolume();
}

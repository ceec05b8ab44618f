package com.pelnemex.dlnasdk.manager;

import com.pelnemex.dlnasdk.inter.MediaListener;

/**
 * Holds the renderer instance that plays the current media, for the player's reports.
 */
public class MediaManager {
    /**
     * Set by the renderer when a sender starts new media.
     */
    public static MediaListener mMediaListener;
}

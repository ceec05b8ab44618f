/*
 * A singleton that forwards playback state events (start, stop, pause, position, duration, end of
 * media) to the static MediaManager.mMediaListener. Each method reads that field afresh when
 * called, so a listener registered after this object exists is still reached. When no listener is
 * set, the event is logged as an error and dropped. The class keeps no playback state of its own.
 */
package com.pelnemex.dlnareceiver.api.controller;

import com.pelnemex.dlnasdk.inter.MediaListener;
import com.pelnemex.dlnasdk.manager.MediaManager;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

/**
 * Controller for sending receiver operation.
 */
public class MediaClientController {
    private static final String TAG = "MediaClientController";

    /**
     * Lazily created by getInstance; this is the only state the class holds.
     */
    private static MediaClientController instance;

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test under the class lock stops two threads that both saw null from each building one.
     */
    public static MediaClientController getInstance() {
        if (instance == null) {
            synchronized (MediaClientController.class) {
                if (instance == null) {
                    instance = new MediaClientController();
                }
            }
        }
        return instance;
    }

    public void start() {
        // Read the static field once into a local so the null check and the call use the same
        // listener even if the field is reassigned between them.
        MediaListener mMediaListener = MediaManager.mMediaListener;
        if (mMediaListener != null) {
            mMediaListener.start();
        } else {
            // A missing listener only logs; the event is neither queued nor retried.
            WXCastLog.e(TAG, "MediaManager.mMediaListener is null");
        }
    }

    public void stop() {
        MediaListener mMediaListener = MediaManager.mMediaListener;
        if (mMediaListener != null) {
            mMediaListener.stop();
        } else {
            WXCastLog.e(TAG, "MediaManager.mMediaListener is null");
        }
    }

    public void pause() {
        MediaListener mMediaListener = MediaManager.mMediaListener;
        if (mMediaListener != null) {
            mMediaListener.pause();
        } else {
            WXCastLog.e(TAG, "MediaManager.mMediaListener is null");
        }
    }

    public void positionChanged(long position) {
        MediaListener mMediaListener = MediaManager.mMediaListener;
        if (mMediaListener != null) {
            mMediaListener.positionChanged(position);
        } else {
            WXCastLog.e(TAG, "MediaManager.mMediaListener is null");
        }
    }

    public void durationChanged(long duration) {
        MediaListener mMediaListener = MediaManager.mMediaListener;
        if (mMediaListener != null) {
            mMediaListener.durationChanged(duration);
        } else {
            WXCastLog.e(TAG, "MediaManager.mMediaListener is null");
        }
    }

    public void endOfMedia() {
        MediaListener mMediaListener = MediaManager.mMediaListener;
        if (mMediaListener != null) {
            mMediaListener.endOfMedia();
        } else {
            WXCastLog.e(TAG, "MediaManager.mMediaListener is null");
        }
    }
}

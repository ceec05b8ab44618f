package com.pelnemex.dlnareceiver.api;

import android.content.Context;
import android.media.AudioManager;

import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

/**
 * Maps a volume fraction, normally 0.0 to 1.0, to an integer level.
 */
public class Utils {
    public static int transformVolume(Context context, double volume) {
        // Without a context the result is a percentage, for example 0.37 gives 37.
        if (context == null) {
            return (int) Math.round(100.0d * volume);
        }
        // For example, with a maximum of 15, a volume of 0.5 gives 7.5, which rounds to 8.
        int streamMaxVolume = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        double level = streamMaxVolume * volume;
        int round;
        // A positive volume that rounds to zero still maps to the lowest audible step
        if (Math.round(level) == 0L) {
            round = volume > 0.0d ? 1 : 0;
        } else {
            round = (int) Math.round(level);
        }
        WXCastLog.d("volume", "" + round);
        return round;
    }
}

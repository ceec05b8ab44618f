package com.pelnemex.dlnasdk.dmr;

import android.content.Context;
import android.media.AudioManager;

import com.pelnemex.dlnasdk.inter.VolumeCallback;
import com.pelnemex.dlnasdk.manager.DLNAServerManager;

/**
 * The renderer's RenderingControl service: volume from 0 to 100 on a player instance.
 */
public class RenderingControlService {
    private final Context context;
    private final AVTransportService avTransport;

    public RenderingControlService(Context context, AVTransportService avTransport) {
        this.context = context;
        this.avTransport = avTransport;
    }

    /**
     * The app receives the desired volume as a fraction.
     */
    public void setVolume(long instanceId, int desiredVolume) {
        // For example, a desired volume of 50 is sent as 0.5.
        avTransport.player(instanceId).send(ZxtMediaPlayer.command("setvolume").putExtra("volume", desiredVolume / 100.0));
    }

    /**
     * The app's own volume when it gives one, else the music stream's.
     */
    public int getVolume(long instanceId) {
        // Called only so that an unknown instance id is rejected.
        avTransport.player(instanceId);
        VolumeCallback volumeCallback = DLNAServerManager.getInstance().getVolumeCallback();
        if (volumeCallback != null) {
            return volumeCallback.getVolume();
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Scaled to 0 to 100 with integer division; stream volume 7 of 15 gives 46.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }
}

package com.pelnemex.dlnasdk.dmr;

import java.util.Map;

/**
 * The renderer's AVTransport service; each method is one UPnP action on a player instance.
 */
public class AVTransportService {
    private final ZxtMediaPlayer[] players;

    public AVTransportService(ZxtMediaPlayer[] players) {
        this.players = players;
    }

    /**
     * Instance ids index players; an id outside 0 to length - 1 throws, so the int cast stays in
     * range.
     */
    ZxtMediaPlayer player(long instanceId) {
        if (instanceId < 0 || instanceId >= players.length) {
            throw new IllegalArgumentException("Invalid instance id: " + instanceId);
        }
        return players[(int) instanceId];
    }

    public void setAVTransportURI(long instanceId, String currentURI, String currentURIMetaData) {
        player(instanceId).setURI(currentURI, currentURIMetaData);
    }

    public void play(long instanceId, String speed) {
        player(instanceId).play();
    }

    public void pause(long instanceId) {
        player(instanceId).send(ZxtMediaPlayer.command("pause"));
    }

    public void stop(long instanceId) {
        player(instanceId).send(ZxtMediaPlayer.command("stop"));
    }

    /**
     * Only time targets are supported, as "H:MM:SS".
     */
    public void seek(long instanceId, String unit, String target) {
        // Both time units seek to the same position.
        if (!"REL_TIME".equals(unit) && !"ABS_TIME".equals(unit)) {
            throw new IllegalArgumentException("Seek mode not supported: " + unit);
        }
        // For example, "0:01:05.5" becomes 65500 milliseconds.
        long position = ZxtMediaPlayer.parseTime(target);
        player(instanceId).send(ZxtMediaPlayer.command("seek").putExtra("position", position));
    }

    public Map<String, String> getTransportInfo(long instanceId) {
        return player(instanceId).getTransportInfo();
    }

    public Map<String, String> getPositionInfo(long instanceId) {
        return player(instanceId).getPositionInfo();
    }
}

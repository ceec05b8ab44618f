package com.pelnemex.dlnasdk.dmr;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Xml;

import com.pelnemex.dlnasdk.callback.RenderPlayerCallback;
import com.pelnemex.dlnasdk.inter.MediaListener;
import com.pelnemex.dlnasdk.manager.MediaManager;
import com.pelnemex.dlnasdk.manager.SettingManager;
import com.pelnemex.dlnasdk.model.MusicInfo;
import com.pelnemex.dlnasdk.model.VideoInfo;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One player instance of the renderer: it keeps the media a sender set, starts it through the
 * RenderPlayerCallback, and keeps what the app's player reports so the sender can read it back.
 */
public class ZxtMediaPlayer implements MediaListener {
    public static final String ACTION_DMR = "com.zxt.droiddlna.action.dmr";
    private static final String TAG = "ZxtMediaPlayer";
    /**
     * The DIDL-Lite fields parseMetaData keeps; other tags are skipped.
     */
    private static final List<String> META_TAGS = Arrays.asList("dc:title", "dc:creator", "upnp:artist", "upnp:album", "upnp:albumArtURI", "upnp:class");

    private final Context context;
    private String uri;
    private String metaData;
    private boolean started;
    /**
     * Volatile because the player's reports write these and getTransportInfo reads them without
     * the lock.
     */
    private volatile String transportState = "NO_MEDIA_PRESENT";
    private volatile long position;
    private volatile long duration;

    public ZxtMediaPlayer(Context context) {
        this.context = context;
    }

    public synchronized void setURI(String uri, String metaData) {
        this.uri = uri;
        this.metaData = metaData;
        // Clearing started makes the next play() hand this media to the app's screens again.
        started = false;
        transportState = "STOPPED";
        position = 0;
        duration = 0;
    }

    /**
     * New media is handed to the app's screens; the same media again only resumes the player.
     */
    public synchronized void play() {
        if (uri == null) {
            throw new IllegalStateException("No media to play");
        }
        if (started) {
            send(command("play"));
            return;
        }
        started = true;
        // The player's reports now go to this instance, replacing any earlier one.
        MediaManager.mMediaListener = this;
        RenderPlayerCallback callback = SettingManager.getInstance().getRenderPlayerCallback();
        if (callback == null) {
            WXCastLog.e(TAG, "no RenderPlayerCallback for " + uri);
            return;
        }
        Map<String, String> meta = parseMetaData(metaData);
        String kind = mediaKind(meta);
        if ("image".equals(kind)) {
            // A single image is sent as a one-item list at index 0.
            callback.imgStart(uri, new ArrayList<>(Arrays.asList(uri)), 0);
        } else if ("audio".equals(kind)) {
            MusicInfo musicInfo = new MusicInfo();
            musicInfo.setMusicUri(uri);
            musicInfo.setMusicName(meta.get("dc:title"));
            // upnp:artist wins over dc:creator when both are present.
            musicInfo.setSinger(meta.containsKey("upnp:artist") ? meta.get("upnp:artist") : meta.get("dc:creator"));
            musicInfo.setAlbumName(meta.get("upnp:album"));
            musicInfo.setImgUri(meta.get("upnp:albumArtURI"));
            callback.musicStart(musicInfo);
        } else {
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.setVideoUri(uri);
            videoInfo.setVideoName(meta.get("dc:title"));
            callback.videoStart(videoInfo);
        }
    }

    public Map<String, String> getTransportInfo() {
        // Status and speed are fixed; only the state follows the player's reports.
        Map<String, String> info = new HashMap<>();
        info.put("CurrentTransportState", transportState);
        info.put("CurrentTransportStatus", "OK");
        info.put("CurrentSpeed", "1");
        return info;
    }

    public synchronized Map<String, String> getPositionInfo() {
        Map<String, String> info = new HashMap<>();
        // When no media is set, its address and metadata are reported as empty strings.
        info.put("TrackURI", uri == null ? "" : uri);
        info.put("TrackMetaData", metaData == null ? "" : metaData);
        info.put("TrackDuration", toTime(duration));
        info.put("RelTime", toTime(position));
        // Relative and absolute time are both the last reported position.
        info.put("AbsTime", toTime(position));
        return info;
    }

    @Override
    public void start() {
        transportState = "PLAYING";
    }

    @Override
    public void stop() {
        transportState = "STOPPED";
    }

    @Override
    public void pause() {
        transportState = "PAUSED_PLAYBACK";
    }

    @Override
    public void positionChanged(long position) {
        this.position = position;
    }

    @Override
    public void durationChanged(long duration) {
        this.duration = duration;
    }

    @Override
    public void endOfMedia() {
        transportState = "STOPPED";
    }

    /**
     * Transport commands reach the app's player as broadcasts that PlayBroadcastReceiver reads.
     */
    void send(Intent command) {
        context.sendBroadcast(command);
    }

    static Intent command(String action) {
        // For example, command("pause") carries helpAction "com.zxt.droiddlna.action.pause".
        return new Intent(ACTION_DMR).putExtra("helpAction", "com.zxt.droiddlna.action." + action);
    }

    /**
     * image, audio or video: from upnp:class, else from the MIME type in protocolInfo, else video.
     */
    static String mediaKind(Map<String, String> meta) {
        String upnpClass = meta.get("upnp:class");
        if (upnpClass != null) {
            for (String kind : new String[]{"image", "audio", "video"}) {
                // For example, "object.item.audioItem.musicTrack" is audio; image is checked
                // first, then audio, then video.
                if (upnpClass.contains(kind + "Item")) {
                    return kind;
                }
            }
        }
        String protocolInfo = meta.get("protocolInfo");
        if (protocolInfo != null) {
            String[] parts = protocolInfo.split(":");
            // For example, "http-get:*:audio/mpeg:*" gives "audio" from its third field.
            if (parts.length > 2 && parts[2].matches("(image|audio|video)/.*")) {
                return parts[2].substring(0, parts[2].indexOf('/'));
            }
        }
        return "video";
    }

    /**
     * Reads the first value of each DIDL-Lite field the renderer uses, and the res protocolInfo.
     */
    static Map<String, String> parseMetaData(String metaData) {
        Map<String, String> meta = new HashMap<>();
        // Null or empty metadata gives an empty map.
        if (TextUtils.isEmpty(metaData)) {
            return meta;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            // Tags are matched by their prefixed names, such as "dc:title".
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(new StringReader(metaData));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                // Only the first res counts; a res without protocolInfo stores null, which also
                // blocks any later res.
                if ("res".equals(name) && !meta.containsKey("protocolInfo")) {
                    meta.put("protocolInfo", parser.getAttributeValue(null, "protocolInfo"));
                } else if (META_TAGS.contains(name) && !meta.containsKey(name)) {
                    // nextText needs text-only content; a nested tag throws and ends the parse.
                    meta.put(name, parser.nextText().trim());
                }
            }
        } catch (Exception e) {
            // Fields read before the error are still returned.
            WXCastLog.e(e, TAG + " bad DIDL-Lite metadata");
        }
        return meta;
    }

    static String toTime(long ms) {
        long seconds = ms / 1000;
        // Hours do not wrap and parts of a second are dropped: 3725000 milliseconds gives
        // "1:02:05".
        return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * "H:MM:SS", optionally with a fraction of a second, to milliseconds.
     */
    static long parseTime(String time) {
        String[] parts = time.trim().split(":");
        // Exactly three fields are needed, so "1:05" throws; a field that is not a number throws
        // NumberFormatException.
        if (parts.length != 3) {
            throw new IllegalArgumentException("Bad time: " + time);
        }
        // The seconds field may hold a fraction, rounded to the millisecond.
        return (Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60) * 1000 + Math.round(Double.parseDouble(parts[2]) * 1000);
    }
}

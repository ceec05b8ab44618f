package com.pelnemex.dlnasdk.dmr;

import static com.pelnemex.DlnaTestSupport.didl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;

import com.pelnemex.dlnasdk.callback.RenderPlayerCallback;
import com.pelnemex.dlnasdk.manager.DLNAServerManager;
import com.pelnemex.dlnasdk.manager.SettingManager;
import com.pelnemex.dlnasdk.model.MusicInfo;
import com.pelnemex.dlnasdk.model.VideoInfo;

import org.fourthline.cling.model.meta.LocalDevice;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZxtMediaRendererTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> started = new ArrayList<>();
    private AVTransportService avTransport;
    private RenderingControlService renderingControl;

    @Before
    public void setUp() {
        ShadowLog.stream = System.out;
        SettingManager.getInstance().setRenderName("Kitchen");
        SettingManager.getInstance().setRenderPlayerCallback(new RenderPlayerCallback() {
            @Override
            public void imgStart(String uri, List<String> uris, int index) {
                started.add("image " + uri + " " + uris + " " + index);
            }

            @Override
            public void musicStart(MusicInfo musicInfo) {
                started.add("music " + musicInfo.getMusicUri() + "|" + musicInfo.getMusicName() + "|" + musicInfo.getSinger()
                        + "|" + musicInfo.getAlbumName() + "|" + musicInfo.getImgUri());
            }

            @Override
            public void videoStart(VideoInfo videoInfo) {
                started.add("video " + videoInfo.getVideoUri() + "|" + videoInfo.getVideoName());
            }
        });
        LocalDevice device = new ZxtMediaRenderer(2, app).getDevice();
        assertEquals("MediaRenderer", device.getType().getType());
        assertEquals("Kitchen", device.getDetails().getFriendlyName());
        avTransport = (AVTransportService) device.getServices()[0];
        renderingControl = (RenderingControlService) device.getServices()[1];
    }

    private String play(String uri, String metaData) {
        avTransport.setAVTransportURI(1, uri, metaData);
        avTransport.play(1, "1");
        return started.remove(started.size() - 1);
    }

    @Test
    public void theKindComesFromTheUpnpClassThenTheMimeTypeThenDefaultsToVideo() {
        assertEquals("image http://h/p.jpg [http://h/p.jpg] 0", play("http://h/p.jpg", didl("Photo", "object.item.imageItem.photo", "http-get:*:video/mp4:*", null)));
        assertEquals("music http://h/a.mp3|Song|Singer|Album|http://h/art?a=1&b=2", play("http://h/a.mp3", didl("Song", "object.item.audioItem.musicTrack", null,
                "<upnp:artist>Singer</upnp:artist><upnp:album>Album</upnp:album><upnp:albumArtURI>http://h/art?a=1&amp;b=2</upnp:albumArtURI>")));
        assertEquals("music http://h/b|Tune|Writer|null|null", play("http://h/b", didl("Tune", null, "http-get:*:audio/mpeg:*", "<dc:creator>Writer</dc:creator>")));
        assertEquals("image http://h/c [http://h/c] 0", play("http://h/c", didl(null, "object.item", "http-get:*:image/png:*", null)));
        assertEquals("video http://h/d|Clip", play("http://h/d", didl("Clip", null, null, null)));
        assertEquals("video http://h/e|null", play("http://h/e", ""));
        assertEquals("video http://h/f|null", play("http://h/f", "<DIDL-Lite><item>"));
    }

    @Test
    public void playingTheSameMediaAgainResumesInsteadOfStartingIt() {
        play("http://h/v.mp4", didl("Film", null, null, null));
        avTransport.play(1, "1");
        assertTrue(started.isEmpty());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent last = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.zxt.droiddlna.action.dmr", last.getAction());
        assertEquals("com.zxt.droiddlna.action.play", last.getStringExtra("helpAction"));
    }

    @Test
    public void seekAndVolumeAreSentInTheAppsUnits() {
        avTransport.seek(0, "ABS_TIME", "1:02:03.5");
        renderingControl.setVolume(0, 30);
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals(3723500L, broadcasts.get(0).getLongExtra("position", -1));
        assertEquals(0.3, broadcasts.get(1).getDoubleExtra("volume", -1), 1e-9);
        assertThrows(IllegalArgumentException.class, () -> avTransport.seek(0, "TRACK_NR", "3"));
        assertThrows(IllegalArgumentException.class, () -> avTransport.seek(0, "REL_TIME", "90"));
    }

    @Test
    public void getVolumeReadsTheMusicStreamWithoutAVolumeCallback() {
        DLNAServerManager.getInstance().setVolumeCallback(null);
        AudioManager audioManager = (AudioManager) app.getSystemService(AudioManager.class);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0);
        assertEquals(max / 2 * 100 / max, renderingControl.getVolume(1));
    }

    @Test
    public void anUnknownInstanceOrAPlayWithoutMediaFails() {
        assertThrows(IllegalArgumentException.class, () -> avTransport.setAVTransportURI(2, "http://h/x", ""));
        assertThrows(IllegalArgumentException.class, () -> avTransport.getTransportInfo(-1));
        assertThrows(IllegalArgumentException.class, () -> renderingControl.getVolume(2));
        assertThrows(IllegalStateException.class, () -> avTransport.play(0, "1"));
        assertEquals("NO_MEDIA_PRESENT", avTransport.getTransportInfo(0).get("CurrentTransportState"));
    }
}

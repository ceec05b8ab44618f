package com.pelnemex.dlnareceiver.api;

import static com.pelnemex.DlnaTestSupport.didl;
import static com.pelnemex.DlnaTestSupport.hostUpnpService;
import static com.pelnemex.DlnaTestSupport.idleUntil;
import static com.pelnemex.DlnaTestSupport.initBehindLicence;
import static com.pelnemex.DlnaTestSupport.service;
import static com.pelnemex.DlnaTestSupport.setLicensed;
import static com.pelnemex.DlnaTestSupport.stopReceiver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.pelnemex.dlnareceiver.ReceiverManager;
import com.pelnemex.dlnareceiver.api.callback.DlnaMediaStartListener;
import com.pelnemex.dlnareceiver.api.callback.DlnaServerCallback;
import com.pelnemex.dlnareceiver.api.callback.ILog;
import com.pelnemex.dlnareceiver.api.callback.MediaActionListener;
import com.pelnemex.dlnareceiver.api.controller.MediaClientController;
import com.pelnemex.dlnareceiver.api.model.MusicInfo;
import com.pelnemex.dlnareceiver.api.model.VideoInfo;
import com.pelnemex.dlnasdk.dmr.AVTransportService;
import com.pelnemex.dlnasdk.dmr.RenderingControlService;
import com.pelnemex.dlnasdk.manager.DLNAServerManager;
import com.pelnemex.sdk.manager.WxActiveManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DLNAReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> events = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() throws Exception {
        setLicensed(true);
        stopReceiver();
        DLNALog.setiLog(null);
    }

    @Test
    public void initReportsTheRefusalAndTheGatedCallsDoNothingBeforeTheLicence() throws Exception {
        assertEquals(WxActiveManager.FAIL_CODE + ":" + WxActiveManager.FAIL_MSG, initBehindLicence("TV"));
        setLicensed(false);
        ReceiverManager.getInstance().setMediaActionListener(null);
        DLNAReceiver receiver = DLNAReceiver.getInstance();

        receiver.setLog(new RecordingLog());
        receiver.registerMediaActionListener(new RecordingActions());
        receiver.startDLNAServer(new RecordingServerCallback());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        DLNALog.e("tag", "message");
        assertTrue(events.isEmpty());
        assertNull(ReceiverManager.getInstance().getMediaActionListener());
        assertFalse(DLNAServerManager.getInstance().isServerStart());
    }

    @Test
    public void aCastReachesTheListenersAndTheSendersCommandsAndThePlayersReportsGoThrough() throws Exception {
        initBehindLicence("Living room");
        hostUpnpService();
        DLNAReceiver receiver = DLNAReceiver.getInstance();
        receiver.addDlnaMediaStartListener(new RecordingStarts());
        receiver.startDLNAServer(new RecordingServerCallback());
        idleUntil(() -> events.contains("started"));
        assertTrue(DLNAServerManager.getInstance().isServerStart());

        AVTransportService avTransport = service("MediaRenderer", AVTransportService.class);
        avTransport.setAVTransportURI(0, "http://h/v.mp4", didl("Film", "object.item.videoItem.movie", "http-get:*:video/mp4:*", null));
        avTransport.play(0, "1");
        VideoInfo videoInfo = (VideoInfo) events.get(1);
        assertEquals(VideoInfo.class, videoInfo.getClass());
        assertEquals("http://h/v.mp4", videoInfo.getVideoUri());
        assertEquals("Film", videoInfo.getVideoName());

        events.clear();
        receiver.registerMediaActionListener(new RecordingActions());
        avTransport.pause(0);
        avTransport.play(0, "1");
        avTransport.seek(0, "REL_TIME", "0:01:30");
        service("MediaRenderer", RenderingControlService.class).setVolume(0, 50);
        avTransport.stop(0);
        idleUntil(() -> events.size() == 5);
        assertEquals(Arrays.asList("pause", "play", "seek 90000", "volume " + Utils.transformVolume(app, 0.5) + " 0.5", "stop"), events);

        MediaClientController controller = receiver.getMediaClientController();
        controller.durationChanged(180000);
        controller.start();
        controller.positionChanged(90000);
        assertEquals("PLAYING", avTransport.getTransportInfo(0).get("CurrentTransportState"));
        assertEquals("0:01:30", avTransport.getPositionInfo(0).get("RelTime"));
        assertEquals("0:03:00", avTransport.getPositionInfo(0).get("TrackDuration"));
        controller.pause();
        assertEquals("PAUSED_PLAYBACK", avTransport.getTransportInfo(0).get("CurrentTransportState"));
        controller.stop();
        assertEquals("STOPPED", avTransport.getTransportInfo(0).get("CurrentTransportState"));
    }

    @Test
    public void setLogRoutesTheLogToTheSinkAndTheVolumeCallbackAnswersTheRenderer() throws Exception {
        initBehindLicence("TV");
        hostUpnpService();
        DLNAReceiver receiver = DLNAReceiver.getInstance();
        receiver.setLog(new RecordingLog());
        DLNALog.e("tag", "message");
        assertEquals(Arrays.asList("tag message"), events);
        receiver.setLog(new ImplDLNALog());
        DLNALog.e("tag", "to logcat");
        assertEquals("to logcat", ShadowLog.getLogsForTag("tag").get(0).msg);

        receiver.setVolumeCallback(() -> 42);
        receiver.startDLNAServer(new RecordingServerCallback());
        idleUntil(() -> events.contains("started"));
        assertEquals(42, service("MediaRenderer", RenderingControlService.class).getVolume(0));
        receiver.setVolumeCallback(null);
    }

    private class RecordingStarts implements DlnaMediaStartListener {
        @Override
        public void imgStart(String curUri, List<String> list, int position) {
            events.add(list);
        }

        @Override
        public void videoStart(VideoInfo videoInfo) {
            events.add(videoInfo);
        }

        @Override
        public void musicStart(MusicInfo musicInfo) {
            events.add(musicInfo);
        }
    }

    private class RecordingServerCallback implements DlnaServerCallback {
        @Override
        public void initFail(UnknownHostException e) {
            events.add("initFail");
        }

        @Override
        public void startSuccess() {
            events.add("started");
        }

        @Override
        public void stopSuccess() {
            events.add("stopped");
        }
    }

    private class RecordingActions implements MediaActionListener {
        @Override
        public void onMediaSeekTo(long position) {
            events.add("seek " + position);
        }

        @Override
        public void onMediaPlay() {
            events.add("play");
        }

        @Override
        public void onMediaStop() {
            events.add("stop");
        }

        @Override
        public void onMediaPause() {
            events.add("pause");
        }

        @Override
        public void onMediaSetVolume(int realVolume, double tVolume) {
            events.add("volume " + realVolume + " " + tVolume);
        }
    }

    private class RecordingLog implements ILog {
        @Override
        public void v(String tag, String msg) {
            events.add("v " + msg);
        }

        @Override
        public void d(String tag, String msg) {
            events.add("d " + msg);
        }

        @Override
        public void i(String tag, String msg) {
            events.add("i " + msg);
        }

        @Override
        public void w(String tag, String msg) {
            events.add("w " + msg);
        }

        @Override
        public void e(String tag, String msg) {
            events.add(tag + " " + msg);
        }

        @Override
        public void e(Throwable throwable, String msg) {
            events.add("throwable " + msg);
        }
    }
}

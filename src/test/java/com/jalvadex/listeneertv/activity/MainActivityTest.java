package com.jalvadex.listeneertv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.jalvadex.listeneertv.R;
import com.jalvadex.listeneertv.StartApp;
import com.jalvadex.listeneertv.customview.AppAuthDialog;
import com.pelnemex.DlnaTestSupport;
import com.pelnemex.dlnareceiver.api.DLNALog;
import com.pelnemex.dlnareceiver.api.model.MusicInfo;
import com.pelnemex.dlnareceiver.api.model.VideoInfo;
import com.pelnemex.dlnasdk.dmr.AVTransportService;
import com.pelnemex.sdk.manager.WxActiveManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void confirmingTheAgreementInitsTheReceiverAndShowsTheLicenceRefusal() throws Exception {
        // The agreement dialog is shown on the first launch and must be answered before anything
        // else runs.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AppAuthDialog && dialog.isShowing());

        dialog.findViewById(R.id.tv_confirm).performClick();

        // Confirming dismisses the dialog itself before the licence check runs.
        assertFalse(dialog.isShowing());
        String status = StartApp.waitForStatus(controller.get());
        // With no licence the status must hold both "403" and the manager's fail message. The
        // status is passed as the assertion message so a failure prints it.
        assertTrue(status, status.contains("403") && status.contains(WxActiveManager.FAIL_MSG));
        controller.destroy();
    }

    @Test
    public void onceLicensedItStartsTheServerAndACastFromASenderOpensItsScreen() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        StartApp.waitForStatus(activity);
        // The licence and hosted service are set after the refusal, and onSuccess is then called
        // directly to drive the licensed path.
        DlnaTestSupport.setLicensed(true);
        DlnaTestSupport.hostUpnpService();
        // With no logger set, DLNALog must still reach the Android log, which the next two lines
        // check.
        DLNALog.setiLog(null);
        activity.onSuccess();
        DLNALog.d("MainActivityTest", "logged");
        assertEquals("logged", ShadowLog.getLogsForTag("MainActivityTest").get(0).msg);
        String started = activity.getString(R.string.dlna_server_started, activity.getString(R.string.dlna_render_name));
        // idleUntil keeps the looper running until the status equals the formatted "started"
        // string.
        DlnaTestSupport.idleUntil(() -> started.equals(StartApp.statusOf(activity)));

        AVTransportService avTransport = DlnaTestSupport.service("MediaRenderer", AVTransportService.class);
        // Instance 0 is used for both calls, and the URI is set before play. The audio item class
        // in the DIDL metadata is what selects MusicPlayerActivity.
        avTransport.setAVTransportURI(0, "http://h/s.mp3", DlnaTestSupport.didl("Song", "object.item.audioItem", null, null));
        avTransport.play(0, "1");
        Intent music = shadowOf(activity).getNextStartedActivity();
        assertEquals(MusicPlayerActivity.class.getName(), music.getComponent().getClassName());
        assertEquals("Song", ((MusicInfo) music.getSerializableExtra("musicInfo")).getMusicName());
        controller.destroy();
        // Destroying the activity must unbind its service connection, which can happen later than
        // destroy() returns.
        DlnaTestSupport.idleUntil(() -> !shadowOf(activity.getApplication()).getUnboundServiceConnections().isEmpty());
        // The licence flag is static and is cleared so later tests start unlicensed.
        DlnaTestSupport.setLicensed(false);
    }

    @Test
    public void cancellingTheAgreementFinishes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Cancelling the agreement closes the app instead of continuing.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pushedMediaOpensTheMatchingScreenWithItsExtras() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // All three screens must be singleTop, so a later push reaches the running screen through
        // onNewIntent instead of stacking a second copy.
        for (Class<?> screen : Arrays.asList(ImageDisplayActivity.class, VideoPlayerActivity.class, MusicPlayerActivity.class)) {
            ActivityInfo info = activity.getPackageManager().getActivityInfo(new ComponentName(activity, screen), 0);
            assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode);
        }

        activity.imgStart("http://h/b.jpg", Arrays.asList("http://h/a.jpg", "http://h/b.jpg"), 1);
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageDisplayActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("http://h/b.jpg", image.getStringExtra("playURI"));
        // The list arrives as a serializable extra, so it is compared against an ArrayList with
        // the same entries in the same order.
        assertEquals(new ArrayList<>(Arrays.asList("http://h/a.jpg", "http://h/b.jpg")), image.getSerializableExtra("mListPhotos"));
        assertEquals(1, image.getIntExtra("mCurrentPosition", -1));

        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setVideoUri("http://h/v.mp4");
        activity.videoStart(videoInfo);
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://h/v.mp4", ((VideoInfo) video.getSerializableExtra("videoInfo")).getVideoUri());

        MusicInfo musicInfo = new MusicInfo();
        musicInfo.setMusicUri("http://h/m.mp3");
        activity.musicStart(musicInfo);
        Intent music = shadowOf(activity).getNextStartedActivity();
        assertEquals(MusicPlayerActivity.class.getName(), music.getComponent().getClassName());
        assertEquals("http://h/m.mp3", ((MusicInfo) music.getSerializableExtra("musicInfo")).getMusicUri());
    }
}

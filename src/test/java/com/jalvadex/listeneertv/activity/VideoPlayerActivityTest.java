package com.jalvadex.listeneertv.activity;

import static com.pelnemex.DlnaTestSupport.startReceiver;
import static com.pelnemex.DlnaTestSupport.stopReceiver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvadex.listeneertv.R;
import com.jalvadex.listeneertv.seekbar.RangeSeekBar;
import com.pelnemex.dlnareceiver.api.model.VideoInfo;
import com.pelnemex.dlnasdk.inter.MediaListener;
import com.pelnemex.dlnasdk.manager.MediaManager;
import com.pelnemex.dlnasdk.manager.SettingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    /**
     * The headers are part of the data source. Media info is registered under the URI plus
     * headers, and the player must receive the same pair.
     */
    private static final Map<String, String> HEADERS = Collections.singletonMap("Referer", "http://h/");
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
    private final List<String> reports = new CopyOnWriteArrayList<>();
    private ActivityController<VideoPlayerActivity> controller;
    private VideoPlayerActivity activity;

    @Before
    public void setUp() throws Exception {
        startReceiver();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // 120000 ms is what makes the total time read 02:00.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://h/v.mp4", HEADERS), new ShadowMediaPlayer.MediaInfo(120000, 0));
        // Records start, stop, pause, duration and end in order. Position updates are dropped so
        // the list holds only the events the tests compare.
        MediaManager.mMediaListener = new MediaListener() {
            @Override
            public void start() {
                reports.add("start");
            }

            @Override
            public void stop() {
                reports.add("stop");
            }

            @Override
            public void pause() {
                reports.add("pause");
            }

            @Override
            public void positionChanged(long position) {
            }

            @Override
            public void durationChanged(long duration) {
                reports.add("duration " + duration);
            }

            @Override
            public void endOfMedia() {
                reports.add("end");
            }
        };
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setVideoUri("http://h/v.mp4");
        videoInfo.setVideoName("Film");
        videoInfo.setHeaders(HEADERS);
        controller = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent(app, VideoPlayerActivity.class).putExtra("videoInfo", videoInfo)).setup();
        activity = controller.get();
        // setUp hands over a surface itself, so the video is already started when each test
        // begins. The size given is 1920x1080.
        activity.onSurfaceTextureAvailable(new SurfaceTexture(0), 1920, 1080);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        stopReceiver();
        MediaManager.mMediaListener = null;
    }

    private ShadowMediaPlayer player() {
        // A new push creates another player, so the newest one is the one in use.
        return players.get(players.size() - 1);
    }

    private void key(int keyCode) {
        activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        // Both down and up are sent, as from a remote, and the looper is idled so posted work
        // finishes.
        activity.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void onceTheSurfaceIsThereTheVideoPlaysAndTheLabelsFollowThePlayer() {
        assertEquals(DataSource.toDataSource("http://h/v.mp4", HEADERS), player().getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        assertEquals("Film", text(R.id.tv_title));
        assertEquals("02:00", text(R.id.totle_time));
        // Start must be reported before the duration.
        assertEquals(Arrays.asList("start", "duration 120000"), reports);
        assertEquals(View.GONE, activity.findViewById(R.id.buffer_info).getVisibility());

        // 5050 ms of looper time must show 00:05, with progress at about 5000 out of a maximum of
        // 120000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5050));
        assertEquals("00:05", text(R.id.current_time));
        SeekBar progress = activity.findViewById(R.id.seekBar_progress);
        assertEquals(120000, progress.getMax());
        assertEquals(5000, progress.getProgress(), 100);
    }

    @Test
    public void aSecondPushReplacesThePlayingVideo() {
        // The second push carries no headers, so its media info is registered without them to
        // match.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://h/w.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        VideoInfo next = new VideoInfo();
        next.setVideoUri("http://h/w.mp4");
        next.setVideoName("Next");
        controller.newIntent(new Intent(app, VideoPlayerActivity.class).putExtra("videoInfo", next));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DataSource.toDataSource("http://h/w.mp4"), player().getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        // The first player must have been released, not reused.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals("Next", text(R.id.tv_title));
        assertEquals("01:00", text(R.id.totle_time));
    }

    @Test
    public void keysPauseResumeSeekByTenSecondsChangeTheVolumeAndBackTwiceCloses() {
        // Events from setUp are cleared so only the key-driven ones are compared.
        reports.clear();
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
        assertEquals(R.drawable.icon_player_play, shadowOf(activity.findViewById(R.id.play).getBackground()).getCreatedFromResId());
        activity.findViewById(R.id.play).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        assertEquals(R.drawable.icon_player_pause, shadowOf(activity.findViewById(R.id.play).getBackground()).getCreatedFromResId());
        assertEquals(Arrays.asList("pause", "start"), reports);

        // Each right seeks 10000 ms: two rights reach 20000, and one left returns to 10000.
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(20000, player().getCurrentPositionRaw(), 300);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(10000, player().getCurrentPositionRaw(), 300);

        AudioManager audioManager = app.getSystemService(AudioManager.class);
        RangeSeekBar volumeBar = activity.findViewById(R.id.seek_volume);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        assertEquals(max, volumeBar.getMaxProgress(), 0);
        // From max - 1, two up keys must stop at max, and the bar must track the stream volume.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max - 1, 0);
        key(KeyEvent.KEYCODE_DPAD_UP);
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(max, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(max, volumeBar.getProgress(), 0);
        // From 5, one up gives 6, then two downs give 4. The volume panel stays visible after key
        // changes.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(6, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(6f, volumeBar.getProgress(), 0);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(4, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_seek_volume).getVisibility());

        // The first back only warns and the second one closes the screen.
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(activity.isFinishing());
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }

    private void remote(String helpAction, Intent extras) {
        // Every command shares one broadcast action. The command name goes in the helpAction extra
        // with a common prefix.
        app.sendBroadcast(extras.setAction("com.zxt.droiddlna.action.dmr").putExtra("helpAction", "com.zxt.droiddlna.action." + helpAction));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void remoteCommandsActOnThePlayerAndAnotherMediaTypeClosesIt() {
        remote("pause", new Intent());
        assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
        remote("play", new Intent());
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        remote("seek", new Intent().putExtra("position", 60000L));
        assertEquals(60000, player().getCurrentPositionRaw(), 300);
        // The volume is a fraction of the maximum: 0.5 times the stream maximum, rounded.
        remote("setvolume", new Intent().putExtra("volume", 0.5));
        assertEquals(Math.round(app.getSystemService(AudioManager.class).getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.5),
                app.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC));
        remote("stop", new Intent());
        // Stop releases the player and finishes the screen.
        assertEquals(ShadowMediaPlayer.State.END, player().getState());
        assertTrue(activity.isFinishing());

        // A second screen built with an empty VideoInfo must still close when music is pushed
        // through the shared callback.
        VideoPlayerActivity second = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent(app, VideoPlayerActivity.class).putExtra("videoInfo", new VideoInfo())).setup().get();
        SettingManager.getInstance().getRenderPlayerCallback().musicStart(new com.pelnemex.dlnasdk.model.MusicInfo());
        assertTrue(second.isFinishing());
    }
}

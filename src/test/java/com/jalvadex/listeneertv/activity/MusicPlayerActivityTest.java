package com.jalvadex.listeneertv.activity;

import static com.pelnemex.DlnaTestSupport.startReceiver;
import static com.pelnemex.DlnaTestSupport.stopReceiver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvadex.listeneertv.R;
import com.pelnemex.dlnareceiver.api.model.MusicInfo;
import com.pelnemex.dlnasdk.dmr.ZxtMediaPlayer;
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

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds a shadow for each MediaPlayer created. Index 0 is the one the activity started in
     * setUp.
     */
    private final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
    private ActivityController<MusicPlayerActivity> controller;
    private MusicPlayerActivity activity;

    @Before
    public void setUp() throws Exception {
        startReceiver();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // The shadow player only plays data sources that have media info. Here 180000 ms is what
        // makes the total time read 03:00.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://h/s.mp3"), new ShadowMediaPlayer.MediaInfo(180000, 0));
        // An album of "#" and an empty singer are the inputs that must be shown as unknown.
        controller = Robolectric.buildActivity(MusicPlayerActivity.class, intent("Song", "#", "", "http://h/cover.jpg")).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        stopReceiver();
        // mMediaListener is static and is reset so one test's listener cannot reach the next test.
        MediaManager.mMediaListener = null;
    }

    private Intent intent(String title, String album, String singer, String cover) {
        MusicInfo musicInfo = new MusicInfo();
        musicInfo.setMusicUri("http://h/s.mp3");
        musicInfo.setMusicName(title);
        musicInfo.setAlbumName(album);
        musicInfo.setSinger(singer);
        musicInfo.setImgUri(cover);
        return new Intent(app, MusicPlayerActivity.class).putExtra("musicInfo", musicInfo);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void key(int keyCode) {
        activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The model of the image request Glide holds for the view.
     */
    static Object glideModel(android.view.View view) throws Exception {
        // Reflection reads Glide's private "model" field from the request stored in the view tag.
        // It fails if that field is renamed, and request is null when no load was made.
        Object request = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    @Test
    public void showsTheSongWithUnknownForEmptyOrHashValuesLoadsTheCoverAndPlays() throws Exception {
        assertEquals("Song", text(R.id.video_title));
        assertEquals(app.getString(R.string.music_album, app.getString(R.string.un_know)), text(R.id.tv_album));
        assertEquals(app.getString(R.string.music_singer, app.getString(R.string.un_know)), text(R.id.tv_singer));
        assertEquals("http://h/cover.jpg", glideModel(activity.findViewById(R.id.iv_music_img)));
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals("03:00", text(R.id.totle_time));
        // 2100 ms of looper time yields 00:02. The extra 100 ms covers the tick that updates the
        // label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("00:02", text(R.id.current_time));

        // A title containing '#' is also shown as unknown, and a null cover is accepted on a new
        // intent.
        controller.newIntent(intent("A#B", "Album", "Singer", null));
        assertEquals(app.getString(R.string.un_know), text(R.id.video_title));
        assertEquals(app.getString(R.string.music_album, "Album"), text(R.id.tv_album));
        assertEquals(app.getString(R.string.music_singer, "Singer"), text(R.id.tv_singer));
    }

    @Test
    public void keysAndRemoteCommandsActOnThePlayerAndAnotherMediaTypeClosesIt() {
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        // Right seeks 5000 ms forward from about 0, and left goes back the same amount. The 300 ms
        // tolerance allows for playback between keys.
        assertEquals(5000, players.get(0).getCurrentPositionRaw(), 300);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(0, players.get(0).getCurrentPositionRaw(), 300);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(0).getState());
        assertEquals(R.drawable.icon_player_play, shadowOf(activity.findViewById(R.id.play).getBackground()).getCreatedFromResId());
        AudioManager audioManager = app.getSystemService(AudioManager.class);
        // Volume starts at 3, so one up key must give exactly 4, one step per press.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(4, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        ZxtMediaPlayer renderer = new ZxtMediaPlayer(app);
        // Broadcast commands reach the player through this static listener. With a renderer set,
        // its transport state can be read after the seek.
        MediaManager.mMediaListener = renderer;
        app.sendBroadcast(new Intent("com.zxt.droiddlna.action.dmr").putExtra("helpAction", "com.zxt.droiddlna.action.play"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        app.sendBroadcast(new Intent("com.zxt.droiddlna.action.dmr").putExtra("helpAction", "com.zxt.droiddlna.action.seek").putExtra("position", 30000L));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30000, players.get(0).getCurrentPositionRaw(), 300);
        assertEquals("PLAYING", renderer.getTransportInfo().get("CurrentTransportState"));

        // Back alone must not close the music screen, but an image push does.
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(activity.isFinishing());
        SettingManager.getInstance().getRenderPlayerCallback().imgStart("http://h/p.jpg", java.util.Arrays.asList("http://h/p.jpg"), 0);
        assertTrue(activity.isFinishing());
    }
}

/*
 * Plays a pushed audio track with IjkMediaPlayer and reports its state back to the DLNA sender
 * through MediaClientController. The "musicInfo" extra supplies the URI and metadata in onCreate
 * and again in onNewIntent; setUri resets the player and prepares asynchronously, and onPrepared
 * starts playback and posts handler messages that set the duration, poll the position every 500 ms
 * while playing and hide the volume overlay after 2 s. Sender commands arrive through a
 * MediaActionListener, while the D-pad and play button act locally, and each start, pause and stop
 * is passed on to the controller. A music start is ignored, an image or video start closes the
 * activity, and onDestroy unregisters and releases the player.
 */
package com.jalvadex.listeneertv.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnemex.dlnareceiver.api.DLNALog;
import com.pelnemex.dlnareceiver.api.DLNAReceiver;
import com.pelnemex.dlnareceiver.api.callback.DlnaMediaStartListener;
import com.pelnemex.dlnareceiver.api.callback.MediaActionListener;
import com.pelnemex.dlnareceiver.api.controller.MediaClientController;
import com.pelnemex.dlnareceiver.api.model.MusicInfo;
import com.pelnemex.dlnareceiver.api.model.VideoInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalvadex.listeneertv.R;
import com.jalvadex.listeneertv.seekbar.OnRangeChangedListener;
import com.jalvadex.listeneertv.seekbar.RangeSeekBar;
import com.jalvadex.listeneertv.seekbar.VerticalRangeSeekBar;
import com.jalvadex.listeneertv.utils.TimeUtil;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MusicPlayerActivity extends AppCompatActivity implements View.OnClickListener, DlnaMediaStartListener {
    private final String TAG = "MusicPlayerActivity";
    public static final String LOGTAG = "GPlayer";

    private TextView mVideoTitle, mTextViewLength, mTextViewTime;
    private ImageButton mPauseButton;
    private ImageView ivVolume;

    private SeekBar mSeekBarProgress;
    private VerticalRangeSeekBar seekVolume;

    private RelativeLayout mBufferLayout;
    private RelativeLayout rlSeekVolume;
    private TextView mSingerTv, mAlbumTv;
    private ImageView mAlbumImg;

    /**
     * Time of the last Back press that showed the exit tip; a second press within 2000 ms of it
     * finishes the activity.
     */
    long time;
    String playURI;
    IjkMediaPlayer mMediaPlayer;
    Display currentDisplay;

    /**
     * Gates seeking from both the progress bar and the D-pad left and right keys.
     */
    private boolean mCanSeek = true;
    private AudioManager mAudioManager;
    /**
     * Set when the sender changes the volume, so the next onRangeChanged from the volume bar does
     * not write the value back to AudioManager; that callback clears it again.
     */
    private boolean phoneSeek;

    /**
     * Receives start, pause, stop, duration and position reports; exit sets it to null, which is
     * why every use checks for null.
     */
    private MediaClientController mediaClientController;

    // msg for handler /////////////////
    private static final int MEDIA_PLAYER_PREPARED = 4005;
    /**
     * Message codes for mHandler; their values only need to differ from one another.
     */
    private static final int MEDIA_PLAYER_PROGRESS_UPDATE = 4006;
    private static final int MEDIA_PLAYER_HIDDEN_CONTROL = 4009;
    private static final int MEDIA_PLAYER_VOLUME_CHANGED = 4008;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen();
        setContentView(R.layout.activity_dlna_music);
        // Must exist before initControl, which reads the music stream's maximum and current volume
        // into the volume bar.
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mMediaPlayer = newMediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Views are looked up here before setData writes the title, album and singer into them.
        initControl();
        MusicInfo musicInfo = (MusicInfo) getIntent().getSerializableExtra("musicInfo");
        playURI = musicInfo.getMusicUri();
        // An empty URI skips preparation, but the metadata is still shown.
        if (!TextUtils.isEmpty(playURI)) {
            setUri(playURI);
        }
        setData(musicInfo);
        currentDisplay = getWindowManager().getDefaultDisplay();
        registerBrocast();
        DLNAReceiver.getInstance().addDlnaMediaStartListener(this);
    }

    private void fullScreen() {
        // Remove title bar
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // Remove notification bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void setData(MusicInfo musicInfo) {
        DLNALog.d(TAG, musicInfo.toString());
        String musicName = musicInfo.getMusicName();
        String albumName = musicInfo.getAlbumName();
        String imgUri = musicInfo.getImgUri();
        String singer = musicInfo.getSinger();
        String un_kown = getString(R.string.un_know);
        // Each field falls back to the un_know string when it is empty or contains '#'; for
        // example, an album of "#" is shown as un_know inside the music_album format.
        mVideoTitle.setText(TextUtils.isEmpty(musicName) || musicName.contains("#") ? un_kown : musicName);
        mAlbumTv.setText(String.format(getString(R.string.music_album), TextUtils.isEmpty(albumName) || albumName.contains("#") ? un_kown : albumName));
        mSingerTv.setText(String.format(getString(R.string.music_singer), TextUtils.isEmpty(singer) || singer.contains("#") ? un_kown : singer));
        // With no cover URI Glide is not called, so after onNewIntent the previous cover stays on
        // screen.
        if (!TextUtils.isEmpty(imgUri)) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.ic_dlna_music)
                    .error(R.drawable.ic_dlna_music);
            Glide.with(this).load(imgUri).apply(options).into(mAlbumImg);
        }
    }

    private void initControl() {
        mediaClientController = MediaClientController.getInstance();
        mBufferLayout = findViewById(R.id.buffer_info);
        mVideoTitle = findViewById(R.id.video_title);
        mAlbumImg = findViewById(R.id.iv_music_img);
        mAlbumTv = findViewById(R.id.tv_album);
        mSingerTv = findViewById(R.id.tv_singer);
        mTextViewTime = findViewById(R.id.current_time);
        mTextViewLength = findViewById(R.id.totle_time);
        mPauseButton = findViewById(R.id.play);
        mPauseButton.setOnClickListener(this);

        rlSeekVolume = findViewById(R.id.rl_seek_volume);
        seekVolume = findViewById(R.id.seek_volume);
        ivVolume = findViewById(R.id.iv_volume);
        mSeekBarProgress = findViewById(R.id.seekBar_progress);
        mSeekBarProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the thumb is released; progress is in milliseconds, because
                // MEDIA_PLAYER_PREPARED sets the bar's maximum to the duration.
                if (seekBar.getId() == R.id.seekBar_progress && mCanSeek) {
                    int progress = seekBar.getProgress();
                    if (mMediaPlayer != null) {
                        mMediaPlayer.seekTo(progress);
                    }
                }
            }
        });
        ivVolume.setOnClickListener(v->{
            // Opening the overlay by tap sets no hide timer; it closes only when a
            // MEDIA_PLAYER_HIDDEN_CONTROL message runs.
            if (rlSeekVolume.getVisibility() == View.GONE) {
                rlSeekVolume.setVisibility(View.VISIBLE);
            }
        });

        // The range matches the stream's volume steps, so the bar's value is the volume index
        // itself.
        seekVolume.setRange(0, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekVolume.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        seekVolume.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                if (!phoneSeek) {
                    // The left thumb value is the volume; the third argument 0 sets it without any
                    // system UI flags.
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) min, 0);
                }
                phoneSeek = false;
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });
    }

    private IjkMediaPlayer newMediaPlayer() {
        IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();

        // Options are set on the new player before any data source is given to it.
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,"enable-accurate-seek",1L);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop",1L);//丢帧播放
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48L);
        //硬解
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec",1L);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1L);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1L);

        ijkMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Playback starts as soon as preparation ends. The PREPARED message is queued
                // before the first progress update, so the bar's maximum is set before its first
                // progress value.
                mp.start();
                if (mediaClientController != null) {
                    mediaClientController.start();
                }
                mHandler.sendEmptyMessage(MEDIA_PLAYER_PREPARED);
                mHandler.sendEmptyMessage(MEDIA_PLAYER_PROGRESS_UPDATE);
                mHandler.sendEmptyMessageDelayed(MEDIA_PLAYER_HIDDEN_CONTROL, 2000);
            }
        });


        ijkMediaPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer iMediaPlayer) {
                Log.v(LOGTAG, "onSeekComplete Called");
            }
        });

        ijkMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                Log.v(LOGTAG, "onCompletion Called");
                // Tells the sender the track ended, then closes the player screen.
                if (mediaClientController != null) {
                    mediaClientController.endOfMedia();
                }
                finish();
            }
        });

        ijkMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mediaPlayer, int what, int extra) {
                // Errors are not handled here; returning false reports them as unhandled.
                return false;
            }
        });
        return ijkMediaPlayer;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes first because the extras are read back through getIntent().
        setIntent(intent);
        MusicInfo musicInfo = (MusicInfo) getIntent().getSerializableExtra("musicInfo");
        playURI = musicInfo.getMusicUri();
        if (!TextUtils.isEmpty(playURI)) {
            // setUri resets the player, so the current track stops and the new one starts once it
            // is prepared.
            setUri(playURI);
        }
        setData(musicInfo);
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (mMediaPlayer != null) {
            // Playback pauses when hidden but is not restarted on return; the user must resume it.
            // The controller is told, so the sender shows the pause too.
            mMediaPlayer.pause();
            if (mediaClientController != null) {
                mediaClientController.pause();
            }
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The sender's action listener and the media-start listener are removed before exit
        // releases the player and drops the controller.
        unregisterBrocast();
        DLNAReceiver.getInstance().removeDlnaMediaStartListener(this);
        exit();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first press shows a tip and stores the time, and a second press within 2 s
            // finishes. Example: a press at 10000 ms shows the tip, and one at 11500 ms gives 1500
            // ≤ 2000, so the activity finishes.
            if (System.currentTimeMillis() - time > 2000) {
                Toast.makeText(MusicPlayerActivity.this, R.string.dlna_exit_tips, Toast.LENGTH_SHORT).show();
                time = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;

        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (mCanSeek) {
                // Jumps back 5 s, clamped at 0; for example, at 3000 ms the target of -2000
                // becomes 0.
                int position = (int) (mMediaPlayer.getCurrentPosition() - 5 * 1000);
                if (position < 0) {
                    position = 0;
                }
                if (null != mMediaPlayer) {
                    mMediaPlayer.seekTo(position);
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (mCanSeek) {
                int position = (int) (mMediaPlayer.getCurrentPosition() + 5 * 1000);
                // Jumps ahead 5 s. A target past the end becomes one second before the end; for
                // example, with a 60000 ms track at 57000 ms the target of 62000 becomes 59000.
                if (position > mMediaPlayer.getDuration()) {
                    position = (int) (mMediaPlayer.getDuration() - 1000);
                }
                if (null != mMediaPlayer) {
                    mMediaPlayer.seekTo(position);
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            doPauseResume();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            Log.e("volume", "" + volume);
            // Lowers the volume by one step, never below 0, and moves the bar to match.
            if (volume > 0) {
                volume -= 1;
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                Log.e("setProgress", "" + volume);
                seekVolume.setProgress(volume);
            }
            rlSeekVolume.setVisibility(View.VISIBLE);
            // Dropping the pending hide message restarts the 2 s timer, so an earlier timer cannot
            // close the overlay early.
            mHandler.removeMessages(MEDIA_PLAYER_HIDDEN_CONTROL);
            mHandler.sendEmptyMessageDelayed(MEDIA_PLAYER_HIDDEN_CONTROL, 2000);

            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            Log.e("volume", volume + " " + seekVolume.getMaxProgress());
            // The upper limit is the bar's maximum, which initControl set to the stream's maximum
            // volume.
            if (volume < seekVolume.getMaxProgress()) {
                volume += 1;
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                Log.e("setProgress", "" + volume);
                seekVolume.setProgress(volume);
            }

            rlSeekVolume.setVisibility(View.VISIBLE);
            mHandler.removeMessages(MEDIA_PLAYER_HIDDEN_CONTROL);
            mHandler.sendEmptyMessageDelayed(MEDIA_PLAYER_HIDDEN_CONTROL, 2000);

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Long presses of left and right are consumed and only logged.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            Log.d(TAG, "onKeyLongPress left");
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            Log.d(TAG, "onKeyLongPress right");
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    /**
     * Releases the player and clears the field, stops the controller and drops it, then finishes.
     * Because of the null checks, a second call, as from onMediaStop followed by onDestroy, does
     * not touch the player or controller again.
     */
    private void exit() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mediaClientController != null) {
            mediaClientController.stop();
            mediaClientController = null;
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.play) {
            doPauseResume();
        }
    }

    /**
     * Shows the pause icon while playing and the play icon otherwise; it does nothing once the
     * player is released.
     */
    private void updatePausePlay() {
        if (mMediaPlayer == null || mPauseButton == null) {
            return;
        }
        int id = R.drawable.icon_player_play;
        if (mMediaPlayer.isPlaying()) {
            id = R.drawable.icon_player_pause;
        }
        mPauseButton.setBackgroundResource(id);
    }

    /**
     * Toggles playback and keeps the sender in step. On resume, progress polling is posted again
     * after 200 ms because the progress loop stops rescheduling itself whenever the player is not
     * playing.
     */
    private void doPauseResume() {
        if (mMediaPlayer == null) {
            return;
        }

        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            if (mediaClientController != null) {
                mediaClientController.pause();
            }
        } else {
            mMediaPlayer.start();
            mHandler.sendEmptyMessageDelayed(MEDIA_PLAYER_PROGRESS_UPDATE, 200);
            if (mediaClientController != null) {
                mediaClientController.start();
            }
        }
        updatePausePlay();
    }

    /**
     * Resets the player and prepares the given uri asynchronously
     */
    public void setUri(String uri) {
        DLNALog.d(TAG, "uri:" + uri);
        try {
            // Reset returns the player to its idle state so a new data source can be set. Any
            // failure is only logged, which leaves the player unprepared.
            mMediaPlayer.reset();

            playURI = uri;
            mMediaPlayer.setDataSource(uri);
            mMediaPlayer.prepareAsync();

        } catch (Exception ex) {
            Log.v(LOGTAG, ex.toString());
        }
    }

    public void pause() {
        // Acts only while playing; otherwise neither the player nor the controller is touched.
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            if (mediaClientController != null) {
                mediaClientController.pause();
            }
        }
    }

    public void start() {
        // Any exception from starting is logged and swallowed. Like doPauseResume, it restarts the
        // progress polling.
        try {
            mMediaPlayer.start();
            mHandler.sendEmptyMessageDelayed(MEDIA_PLAYER_PROGRESS_UPDATE, 200);
            if (mediaClientController != null) {
                mediaClientController.start();
            }
        } catch (Exception e) {
            Log.e(LOGTAG, "start()", e);
        }
    }

    public void stop() {
        try {
            // The controller is told only if the player's stop call did not throw.
            mMediaPlayer.stop();
            if (mediaClientController != null) {
                mediaClientController.stop();
            }
        } catch (Exception e) {
            Log.e(LOGTAG, "stop()", e);
        }
    }

    public void registerBrocast() {
        // A single listener is registered with the receiver, and unregisterBrocast removes it with
        // no argument.
        DLNAReceiver.getInstance().registerMediaActionListener(new MediaActionListener() {
            @Override
            public void onMediaPause() {
                pause();
                updatePausePlay();
            }

            @Override
            public void onMediaPlay() {
                start();
                updatePausePlay();
            }

            @Override
            public void onMediaSeekTo(long position) {
                // The sender's position is narrowed to int for seekTo.
                mMediaPlayer.seekTo((int) position);
            }

            @Override
            public void onMediaSetVolume(int volume, double percent) {
                Log.e("onMediaSetVolume", volume + "");
                // Set before the volume changes so that the bar update posted 100 ms later, which
                // reads the actual stream volume, is not written back to AudioManager by
                // onRangeChanged.
                phoneSeek = true;
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                mHandler.sendEmptyMessageDelayed(MEDIA_PLAYER_VOLUME_CHANGED, 100);

                rlSeekVolume.setVisibility(View.VISIBLE);
                mHandler.removeMessages(MEDIA_PLAYER_HIDDEN_CONTROL);
                mHandler.sendEmptyMessageDelayed(MEDIA_PLAYER_HIDDEN_CONTROL, 2000);

            }

            @Override
            public void onMediaStop() {
                // Stops playback and tells the controller, then releases everything and finishes
                // through exit.
                stop();
                exit();
            }
        });
    }

    public void unregisterBrocast() {
        // Removes the listener registered by registerBrocast.
        DLNAReceiver.getInstance().unRegisterMediaActionListener();
    }

    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int pos;
            Log.d(LOGTAG, "msg=" + msg.what);
            switch (msg.what) {

                case MEDIA_PLAYER_PREPARED: {

                    // Hides the buffering view, then sends the duration in milliseconds to the
                    // controller and the bar. The label gets whole seconds; for example, 185000 ms
                    // becomes 185 s before secToTime formats it.
                    mBufferLayout.setVisibility(View.GONE);
                    pos = (int) mMediaPlayer.getDuration();
                    if (mediaClientController != null) {
                        mediaClientController.durationChanged(pos);
                    }
                    mTextViewLength.setText(TimeUtil.secToTime(pos / 1000));
                    mSeekBarProgress.setMax(pos);
                    break;
                }
                case MEDIA_PLAYER_PROGRESS_UPDATE: {
                    // The player may already be released when a delayed update arrives.
                    if (mMediaPlayer == null) {
                        return;
                    }
                    // Polling continues only while playing, so a pause ends the chain until start
                    // or doPauseResume posts a new update.
                    if (mMediaPlayer.isPlaying()) {
                        pos = (int) mMediaPlayer.getCurrentPosition();
                        if (mediaClientController != null) {
                            mediaClientController.positionChanged(pos);
                        }
                        mTextViewTime.setText(TimeUtil.secToTime(pos / 1000));
                        mSeekBarProgress.setProgress(pos);
                        // Schedule the next progress update
                        mHandler.sendEmptyMessageDelayed(MEDIA_PLAYER_PROGRESS_UPDATE, 500);
                    }
                    break;
                }
                case MEDIA_PLAYER_HIDDEN_CONTROL: {
                    // Hides the volume overlay shown by a key, a tap or a sender volume change.
                    rlSeekVolume.setVisibility(View.GONE);
                    break;
                }
                case MEDIA_PLAYER_VOLUME_CHANGED: {
                    // Reads the volume back from AudioManager rather than using the sender's
                    // value, so the bar shows the level actually applied.
                    int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    seekVolume.setProgress(currentVolume);
                    break;
                }
            }
        }
    };

    @Override
    public void imgStart(String imgUri, List<String> photoList, int position) {
        // Another kind of media replaces this player, so the activity closes; video does the same.
        finish();
    }

    @Override
    public void musicStart(MusicInfo musicInfo) {
    }

    @Override
    public void videoStart(VideoInfo videoInfo) {
        finish();
    }
}

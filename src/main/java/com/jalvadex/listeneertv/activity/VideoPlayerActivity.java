/*
 * Plays video pushed to this device over DLNA in a full-screen screen with on-screen and
 * remote-key controls. The launching intent's VideoInfo gives the URI, headers and HLS key. An
 * IjkMediaPlayer is built at once, but its data source is set and preparation started only when
 * the TextureView's surface becomes available, or at once when a new intent arrives. A main-looper
 * Handler moves the progress bar, shows the duration, refreshes the volume bar and hides the
 * controls after a delay. DLNAReceiver callbacks and remote keys go through the same pause, start
 * and seek paths, and each state change is reported to the MediaClientController so the sender
 * stays in step.
 */
package com.jalvadex.listeneertv.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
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

import com.pelnemex.dlnareceiver.api.DLNAReceiver;
import com.pelnemex.dlnareceiver.api.callback.DlnaMediaStartListener;
import com.pelnemex.dlnareceiver.api.callback.MediaActionListener;
import com.pelnemex.dlnareceiver.api.controller.MediaClientController;
import com.pelnemex.dlnareceiver.api.model.MusicInfo;
import com.pelnemex.dlnareceiver.api.model.VideoInfo;
import com.jalvadex.listeneertv.R;
import com.jalvadex.listeneertv.log4j.Logger;
import com.jalvadex.listeneertv.seekbar.OnRangeChangedListener;
import com.jalvadex.listeneertv.seekbar.RangeSeekBar;
import com.jalvadex.listeneertv.seekbar.VerticalRangeSeekBar;
import com.jalvadex.listeneertv.utils.TimeUtil;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoPlayerActivity extends AppCompatActivity implements View.OnClickListener, DlnaMediaStartListener, TextureView.SurfaceTextureListener {
    public static final String LOGTAG = "VideoPlayerActivity";

    /**
     * Message codes for mHandler. PREPARED is posted once per preparation. PROGRESS_UPDATE
     * re-posts itself every 100 ms while playing. HIDDEN_CONTROL fires 5000 ms after the last
     * showMenu. VOLUME_CHANGED resyncs the volume bar after a remote volume change.
     */
    private static final int MEDIA_PLAYER_PREPARED = 4005;
    private static final int MEDIA_PLAYER_PROGRESS_UPDATE = 4006;
    private static final int MEDIA_PLAYER_VOLUME_CHANGED = 4008;
    private static final int MEDIA_PLAYER_HIDDEN_CONTROL = 4009;
    private final String TAG = "VideoPlayerActivity";

    private VerticalRangeSeekBar seekVolume;
    private TextureView gplayerSurfaceview;

    private TextView tvTitle;
    private ImageButton play;
    SurfaceHolder surfaceHolder;

    private SeekBar seekBarProgress;
    private ImageView mIvBack, ivVolume;
    private RelativeLayout rlSeekVolume, rlControl, bufferInfo, rlMain;
    private TextView currentTime, totleTime;
    private AudioManager mAudioManager;
    /**
     * Set by onMediaSetVolume before it changes the stream volume, so the next volume-bar change
     * is not written back to the AudioManager; the bar listener clears it after every change.
     */
    private boolean phoneSeek;
    private VideoInfo videoInfo;
    IjkMediaPlayer mMediaPlayer;
    String playURI;
    private Surface mSurface;

    private MediaClientController mediaClientController;
    Display currentDisplay;
    /**
     * Video size scaled down to fit the display in onPrepared; stays 0 until the first
     * preparation.
     */
    int videoWidth = 0;
    int videoHeight = 0;
    /**
     * Gates seeking from both the progress bar and the left/right keys.
     */
    private boolean mCanSeek = true;
    /**
     * Goes to PERPRAE on prepare, PLAYING on start, PAUSE on pause, STOP on stop or controller
     * stop, and IDEL after the player is released.
     */
    private int mState = STATE_IDEL;
    public static final int STATE_IDEL = 0;
    public static final int STATE_PERPRAE = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSE = 3;
    public static final int STATE_STOP = 4;
    boolean isPlayingBefore = false;
    /**
     * Time in milliseconds of the last back press that showed the exit toast.
     */
    long time;

    /**
     * Window features must be requested before setContentView, so the no-title and full-screen
     * flags come first. initView must run before initViewObservable, whose listeners and playback
     * setup use the found views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, //全屏
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 防止锁屏
        setContentView(R.layout.activity_dlna_video_player);
        initView();
        initViewObservable();
    }

    private void initView() {
        gplayerSurfaceview = findViewById(R.id.gplayer_surfaceview);
        tvTitle = findViewById(R.id.tv_title);
        play = findViewById(R.id.play);
        seekBarProgress = findViewById(R.id.seekBar_progress);

        mIvBack = findViewById(R.id.ivBack);
        ivVolume = findViewById(R.id.iv_volume);
        rlSeekVolume = findViewById(R.id.rl_seek_volume);
        seekVolume = findViewById(R.id.seek_volume);
        currentTime = findViewById(R.id.current_time);
        rlControl = findViewById(R.id.rl_control);
        totleTime = findViewById(R.id.totle_time);
        bufferInfo = findViewById(R.id.buffer_info);
        rlMain = findViewById(R.id.rl_main);
    }

    /**
     * An empty or null name leaves the previous title in place.
     */
    private void setTitle(VideoInfo videoInfo) {
        if (!TextUtils.isEmpty(videoInfo.getVideoName())) {
            tvTitle.setText(videoInfo.getVideoName());
        }
    }

    /**
     * Needs mAudioManager, so it must run after initViewObservable has fetched the audio service.
     */
    private void initControl() {
        play.setOnClickListener(this);
        mediaClientController = MediaClientController.getInstance();
        //拖动进度条跳转
        seekBarProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Logger.d(TAG, "onStopTrackingTouch");
                if (seekBar.getId() == R.id.seekBar_progress) {
                    // The seek happens only when the finger lifts. The bar's max is the duration
                    // in milliseconds, so its progress is a millisecond position passed straight
                    // to seekTo.
                    if (mCanSeek) {
                        int progress = seekBar.getProgress();
                        if (mMediaPlayer != null) {
                            mMediaPlayer.seekTo(progress);
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

            }
        });

        gplayerSurfaceview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the video toggles the control bar and title.
                if (rlControl.getVisibility() == View.VISIBLE) {
                    hideMenu();
                } else {
                    showMenu();
                }
            }
        });
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The volume panel is opened here but closed only by hideMenu, together with the
                // other controls.
                if (rlSeekVolume.getVisibility() == View.GONE) {
                    rlSeekVolume.setVisibility(View.VISIBLE);
                }
            }
        });
        // The volume bar's range matches the STREAM_MUSIC volume steps, so its value is written
        // straight back as the volume index.
        seekVolume.setRange(0, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekVolume.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        seekVolume.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                // The bar is used as a single-value bar, so min carries the chosen volume index.
                if (!phoneSeek) {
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


    /**
     * A new push to the running screen replaces the current player. Unlike first launch,
     * preparation starts right here with the existing mSurface, because the texture is already
     * available and onSurfaceTextureAvailable will not fire again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        videoInfo = (VideoInfo) intent.getSerializableExtra("videoInfo");
        if (videoInfo != null) {
            playURI = videoInfo.getVideoUri();
            Logger.d(LOGTAG, "playURI:" + playURI);
            // The key and IV are logged only as set or null, never their contents.
            Logger.d(LOGTAG, "key:" + (videoInfo.getDecryptKey() != null ? "set" : "null"));
            Logger.d(LOGTAG, "iv:" + (videoInfo.getDecryptIV() != null ? "set" : "null"));
            Logger.d(LOGTAG, "headers:" + videoInfo.getHeaders());
            if (!TextUtils.isEmpty(playURI)) {
                try {
                    if (mMediaPlayer != null) {
                        // Releases the old player and clears the field before a new one is built.
                        stopMediaPlayer();
                    }
                    mMediaPlayer = newMediaPlayer();
                    mMediaPlayer.setHlsKey(videoInfo.getDecryptKey(), videoInfo.getDecryptIV());
                    mMediaPlayer.setSurface(mSurface);
                    if (videoInfo.getHeaders() != null) {
                        mMediaPlayer.setDataSource(playURI, videoInfo.getHeaders());
                    } else {
                        mMediaPlayer.setDataSource(playURI);
                    }
                    mMediaPlayer.setHlsKey(videoInfo.getDecryptKey(), videoInfo.getDecryptIV());
                    mMediaPlayer.prepareAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            setTitle(videoInfo);

        } else {
            Logger.d(TAG, "videoInfo null");
        }
        // super is called last, after the player and title have been switched.
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Pauses when the activity leaves the screen and flips the button to the play icon.
        // Playback does not resume on its own when the activity returns. The controller is told,
        // so the sender shows the pause too.
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            mState = STATE_PAUSE;
            updatePausePlay();
            if (mediaClientController != null) {
                mediaClientController.pause();
            }
        }

        super.onStop();
    }

    /**
     * exit runs first so the player is released and the controller stopped before the receiver
     * listeners are removed.
     */
    @Override
    protected void onDestroy() {
        exit();
        DLNAReceiver.getInstance().removeDlnaMediaStartListener(this);
        unregisterBrocast();
        super.onDestroy();
    }

    /**
     * Native ijk libraries are loaded once before any IjkMediaPlayer is built. The player made
     * here gets no data source yet; onSurfaceTextureAvailable supplies it using the videoInfo,
     * playURI and mMediaPlayer set here. currentDisplay must be set before onPrepared runs, since
     * the size scaling reads it.
     */
    public void initViewObservable() {
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);
        DLNAReceiver.getInstance().addDlnaMediaStartListener(this);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        gplayerSurfaceview.setSurfaceTextureListener(this);
        initControl();

        videoInfo = (VideoInfo) this.getIntent().getSerializableExtra("videoInfo");
        if (videoInfo != null) {
            playURI = videoInfo.getVideoUri();
            Logger.d(LOGTAG, "playURI:" + playURI);
            Logger.d(LOGTAG, "key:" + (videoInfo.getDecryptKey() != null ? "set" : "null"));
            Logger.d(LOGTAG, "iv:" + (videoInfo.getDecryptIV() != null ? "set" : "null"));

            if (!TextUtils.isEmpty(playURI)) {
                try {
                    if (mMediaPlayer != null) {
                        stopMediaPlayer();
                    }
                    mMediaPlayer = newMediaPlayer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            setTitle(videoInfo);
        }
        currentDisplay = getWindowManager().getDefaultDisplay();
        // Remote pause, play, seek, volume and stop commands start reaching the player from here
        // on.
        registerBroadcast();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For example, a press at t shows the toast and records t. A second press at t+1500
            // finishes the activity, while one at t+2500 shows the toast again and resets the
            // timer.
            if (System.currentTimeMillis() - time > 2000) {
                Toast.makeText(VideoPlayerActivity.this, R.string.dlna_exit_tips, Toast.LENGTH_SHORT).show();
                time = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (mCanSeek) {
                if (mMediaPlayer == null) {
                    return true;
                }
                // Pending progress ticks are dropped so they cannot overwrite the previewed
                // position while the key is held; onKeyUp schedules them again.
                mHandler.removeMessages(MEDIA_PLAYER_PROGRESS_UPDATE);
                // Moves only the bar, back 10 s, clamped at 0. For example, 65000 becomes 55000
                // and the label shows secToTime(55). The real seek happens in onKeyUp.
                int position = seekBarProgress.getProgress() - 10000;
                Logger.d(TAG, "onKeyDown left position:" + position);
                if (position < 0) {
                    position = 0;
                }
                if (seekBarProgress != null && currentTime != null) {
                    seekBarProgress.setProgress(position);
                    currentTime.setText(TimeUtil.secToTime(position / 1000));
                }
                Logger.d(TAG, "onKeyDown left seekTo position:" + position + "over");
            }
            showMenu();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (mCanSeek) {
                if (mMediaPlayer == null) {
                    return true;
                }
                mHandler.removeMessages(MEDIA_PLAYER_PROGRESS_UPDATE);
                int position = seekBarProgress.getProgress() + 10000;
                Logger.d(TAG, "onKeyDown right position:" + position);
                // Forward 10 s, clamped near the end. For example, with duration 120000 and the
                // bar at 115000, 125000 is too far, so the bar is set to 110000.
                if (position > mMediaPlayer.getDuration()) {
                    position = (int) (mMediaPlayer.getDuration() - 10000);
                    Logger.d(TAG, "onKeyDown right seekTo position:" + position + "over");
                }
                if (seekBarProgress != null && currentTime != null) {
                    seekBarProgress.setProgress(position);
                    currentTime.setText(TimeUtil.secToTime(position / 1000));
                }
            }
            showMenu();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            doPauseResume();
            showMenu();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            //音量减一
            int current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            Logger.e("volume", "" + current);
            if (current > 0) {
                current = current - 1;
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, 0);
                Logger.e("setProgress", "" + current);
                seekVolume.setProgress(current);
            }
            rlSeekVolume.setVisibility(View.VISIBLE);
            showMenu();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            //音量加一
            int current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            Logger.e("volume", "" + current + " " + seekVolume.getMaxProgress());
            // The upper limit is the bar's maximum, which is the stream's maximum volume.
            if (current < seekVolume.getMaxProgress()) {
                current = current + 1;
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, 0);
                Logger.e("setProgress", "" + current);
                seekVolume.setProgress(current);
            }
            rlSeekVolume.setVisibility(View.VISIBLE);
            showMenu();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key release performs the seek to whatever position the held key left on the bar, then
        // restarts the progress loop after 100 ms.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (mCanSeek) {
                if (mMediaPlayer == null) {
                    return true;
                }
                if (seekBarProgress == null) {
                    return true;
                }
                int progress = seekBarProgress.getProgress();
                mMediaPlayer.seekTo(progress);
                Logger.d(TAG, "onKeyDown left seekTo position:" + progress + "over");
            }
            showMenu();
            mHandler.sendEmptyMessageDelayed(MEDIA_PLAYER_PROGRESS_UPDATE, 100);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (mCanSeek) {
                if (mMediaPlayer == null) {
                    return true;
                }
                if (seekBarProgress == null) {
                    return true;
                }
                int progress = seekBarProgress.getProgress();
                mMediaPlayer.seekTo(progress);
                Logger.d(TAG, "onKeyUp right seekTo position:" + progress + "over");
            }
            showMenu();
            mHandler.sendEmptyMessageDelayed(MEDIA_PLAYER_PROGRESS_UPDATE, 100);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Releases the player, then stops the controller and finishes only when a controller is
     * present. With a controller, mState ends as STATE_STOP rather than STATE_IDEL.
     */
    private void exit() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mState = STATE_IDEL;
            mMediaPlayer = null;
        }
        if (mediaClientController != null) {
            mediaClientController.stop();
            Logger.v(LOGTAG, "mediaClientController stop");
            mState = STATE_STOP;
            mediaClientController = null;
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.play) {
            doPauseResume();
        }
    }

    /**
     * The icon follows mState, not the player. Only STATE_PAUSE shows the play icon; every other
     * state shows the pause icon.
     */
    private void updatePausePlay() {
        if (mMediaPlayer != null) {
            if (play != null) {
                play.setBackgroundResource(mState == STATE_PAUSE ? R.drawable.icon_player_play : R.drawable.icon_player_pause);
            }
        }
    }

    /**
     * Chooses by the player's isPlaying. Resuming schedules a progress tick after 200 ms because
     * the update loop stops re-posting itself while paused.
     */
    private void doPauseResume() {
        if (mMediaPlayer == null) {
            return;
        }
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mState = STATE_PAUSE;
            if (mediaClientController != null) {
                mediaClientController.pause();
                Logger.v(LOGTAG, "mediaClientController pause");
            }
        } else {
            mMediaPlayer.start();
            mState = STATE_PLAYING;
            mHandler.sendEmptyMessageDelayed(MEDIA_PLAYER_PROGRESS_UPDATE, 200);
            if (mediaClientController != null) {
                mediaClientController.start();
                Logger.v(LOGTAG, "mediaClientController start");
            }
        }
        updatePausePlay();
    }


    /**
     * Bound to the main looper so player callbacks can post here and have views updated on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int duration;
            int position;
            switch (msg.what) {
                case MEDIA_PLAYER_PROGRESS_UPDATE:
                    // The loop ends on the first tick that finds the player paused or gone; the
                    // start paths restart it.
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        //更新播放进度
                        position = (int) mMediaPlayer.getCurrentPosition();
                        if (mediaClientController != null) {
                            mediaClientController.positionChanged(position);
                            Logger.v(LOGTAG, "mediaClientController positionChanged");
                        }

                        currentTime.setText(TimeUtil.secToTime(position / 1000));
                        seekBarProgress.setProgress(position);

                        mHandler.sendEmptyMessageDelayed(MEDIA_PLAYER_PROGRESS_UPDATE, 100);
                    }
                    break;
                case MEDIA_PLAYER_HIDDEN_CONTROL:
                    hideMenu();
                    break;
                case MEDIA_PLAYER_PREPARED:
                    bufferInfo.setVisibility(View.GONE);
                    // Duration in milliseconds becomes the bar's max, which keeps every bar value
                    // in milliseconds. The label shows whole seconds.
                    duration = (int) mMediaPlayer.getDuration();
                    if (mediaClientController != null) {
                        mediaClientController.durationChanged(duration);
                    }
                    totleTime.setText(TimeUtil.secToTime(duration / 1000));
                    seekBarProgress.setMax(duration);
                    break;
                case MEDIA_PLAYER_VOLUME_CHANGED:
                    seekVolume.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                    break;
            }
        }
    };

    /**
     * Each call restarts the 5000 ms hide timer, so controls stay up while input keeps arriving.
     */
    public void showMenu() {
        mHandler.removeMessages(MEDIA_PLAYER_HIDDEN_CONTROL);
        mHandler.sendEmptyMessageDelayed(MEDIA_PLAYER_HIDDEN_CONTROL, 5000);
        if (rlControl != null && rlControl.getVisibility() != View.VISIBLE) {
            rlControl.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Options are set before any data source. The protocol whitelist limits which protocols the
     * player may open, including crypto for encrypted streams. Reaching the end of the media
     * finishes the activity.
     */
    private IjkMediaPlayer newMediaPlayer() {
        IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);//高精度seek
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);//跳帧
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "safe", 0);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "protocol_whitelist", "http,https,tls,rtp,tcp,udp,crypto,httpproxy");
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 0);

        ijkMediaPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {

            }
        });
        ijkMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                finish();
            }
        });
        ijkMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                Logger.v(LOGTAG, "onPrepared");
                // The display-fit size is computed first, then the view is sized to rlMain using
                // the raw video size.
                mState = STATE_PERPRAE;
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();
                // Scales down only when the video is larger than the display, dividing by the
                // larger ratio. For example, 3840x2160 on 1920x1080 gives both ratios 2.0, so the
                // width branch yields 1920x1080.
                if (videoWidth > currentDisplay.getWidth() || videoHeight > currentDisplay.getHeight()) {
                    float heightRatio = (float) videoHeight / currentDisplay.getHeight();
                    float widthRatio = (float) videoWidth / currentDisplay.getWidth();
                    if (heightRatio > 1 || widthRatio > 1) {
                        if (heightRatio > widthRatio) {
                            videoHeight = (int) Math.ceil(videoHeight / heightRatio);
                            videoWidth = (int) Math.ceil(videoWidth / heightRatio);
                        } else {
                            videoHeight = (int) Math.ceil(videoHeight / widthRatio);
                            videoWidth = (int) Math.ceil(videoWidth / widthRatio);
                        }
                    }
                }

                int vW = mp.getVideoWidth();
                int vH = mp.getVideoHeight();

                int rW = rlMain.getWidth();
                int rH = rlMain.getHeight();
                RelativeLayout.LayoutParams parameter = (RelativeLayout.LayoutParams) gplayerSurfaceview.getLayoutParams();
                // Keeps the aspect ratio inside rlMain by cross-multiplying. For example, in
                // 1920x1080 a 1440x1080 video gives 1555200 against 2073600, so width becomes
                // 1080*1440/1080 = 1440. An equal 16:9 video fills both sides.
                if (vW * rH > rW * vH) { //以宽为准
                    parameter.height = rW * vH / vW;
                } else if (vW * rH < rW * vH) { //以高为准
                    parameter.width = rH * vW / vH;
                } else {
                    parameter.height = rH;
                    parameter.width = rW;
                }
                //设置进自己的布局里
                gplayerSurfaceview.setLayoutParams(parameter);

                // Playback starts right away. Without a controller, mState stays STATE_PERPRAE,
                // which start() also accepts.
                mMediaPlayer.start();
                Logger.v(LOGTAG, "mMediaListener start:" + mediaClientController);
                if (mediaClientController != null) {
                    Logger.v(LOGTAG, "mMediaListener start");
                    mediaClientController.start();
                    mState = STATE_PLAYING;
                }
                updatePausePlay();
                // Hides the buffering view, shows the duration, starts the progress loop and arms
                // the 5 s control hide.
                mHandler.sendEmptyMessage(MEDIA_PLAYER_PREPARED);
                mHandler.sendEmptyMessage(MEDIA_PLAYER_PROGRESS_UPDATE);
                mHandler.sendEmptyMessageDelayed(MEDIA_PLAYER_HIDDEN_CONTROL, 5000);
            }
        });
        ijkMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        return ijkMediaPlayer;
    }
    /**
     * Acts only while playing and does not touch the icon; callers run updatePausePlay afterwards.
     */
    public void pause() {
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mState = STATE_PAUSE;
            if (mediaClientController != null) {
                Logger.v(LOGTAG, "mediaClientController pause");
                mediaClientController.pause();
            }
        }
    }

    /**
     * Starts only from STATE_PERPRAE or STATE_PAUSE, so a call while already playing or after stop
     * does nothing. Exceptions are logged, not thrown.
     */
    public void start() {
        try {
            if (mState == STATE_PERPRAE || mState == STATE_PAUSE) {
                mMediaPlayer.start();
                mState = STATE_PLAYING;
                mHandler.sendEmptyMessageDelayed(MEDIA_PLAYER_PROGRESS_UPDATE, 200);
                updatePausePlay();
                if (mediaClientController != null) {
                    mediaClientController.start();
                    Logger.v(LOGTAG, "mediaClientController start");
                }
            }
        } catch (Exception e) {
            Logger.e(LOGTAG, "start()" + e);
        }
    }

    /**
     * Leaves mState at STATE_STOP, which start() does not accept, so playback cannot be resumed
     * through start() afterwards.
     */
    public void stop() {
        try {
            mMediaPlayer.stop();
            mState = STATE_STOP;
            if (mediaClientController != null) {
                mediaClientController.stop();
                Logger.v(LOGTAG, "mediaClientController stop");
            }
        } catch (Exception e) {
            Logger.e(LOGTAG, "stop()" + e);
        }
    }
    /**
     * The volume panel is hidden too, so the next showMenu brings back only the control bar and
     * title.
     */
    private void hideMenu() {
        tvTitle.setVisibility(View.GONE);
        rlControl.setVisibility(View.GONE);
        rlSeekVolume.setVisibility(View.GONE);
    }

    @Override
    public void videoStart(VideoInfo mVideoInfo) {

    }

    /**
     * A pushed song or image takes over, so this screen closes.
     */
    @Override
    public void musicStart(MusicInfo mMusicInfo) {
        finish();
    }

    @Override
    public void imgStart(String path, List<String> paths, int type) {
        finish();
    }

    /**
     * Each callback returns early when no player exists, then applies the command and shows the
     * controls so the change is visible on screen.
     */
    public void registerBroadcast() {
        DLNAReceiver.getInstance().registerMediaActionListener(new MediaActionListener() {
            @Override
            public void onMediaPause() {
                if (mMediaPlayer == null) {
                    return;
                }
                pause();
                updatePausePlay();
                showMenu();
            }
            @Override
            public void onMediaPlay() {
                if (mMediaPlayer == null) {
                    return;
                }
                start();
                updatePausePlay();
                showMenu();
            }

            @Override
            public void onMediaSeekTo(final long pos) {
                if (mMediaPlayer == null) {
                    return;
                }
                // Keeps the play or pause state across the seek. A paused player stays paused. A
                // playing one goes through start(), which acts only when mState is STATE_PERPRAE
                // or STATE_PAUSE.
                boolean isPausing = !mMediaPlayer.isPlaying();
                mMediaPlayer.seekTo((int) pos);
                if (isPausing) {
                    pause();
                } else {
                    start();
                }
                updatePausePlay();
                showMenu();
            }

            @Override
            public void onMediaSetVolume(final int vol, final double per) {
                if (mMediaPlayer == null) {
                    return;
                }
                // The flag is set before the volume changes. The handler moves the bar 100 ms
                // later, and the bar listener then skips writing the volume back.
                phoneSeek = true;
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
                mHandler.sendEmptyMessageDelayed(MEDIA_PLAYER_VOLUME_CHANGED, 100);
                rlSeekVolume.setVisibility(View.VISIBLE);
                showMenu();
            }

            @Override
            public void onMediaStop() {
                if (mMediaPlayer == null) {
                    return;
                }
                // Any state other than STATE_IDEL tears everything down and closes the screen
                // through exit. Only in STATE_IDEL does it stop the player and leave the screen
                // open.
                if (mState != STATE_IDEL) {
                    exit();
                } else {
                    stop();
                    showMenu();
                }
            }
        });
    }

    public void unregisterBrocast() {
        DLNAReceiver.getInstance().unRegisterMediaActionListener();
    }

    /**
     * The surface is detached, the player reset and stopped only while it is playing. Release and
     * clearing the field happen in every case.
     */
    private void stopMediaPlayer() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.setSurface(null);
                mMediaPlayer.reset();
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Wraps the new texture in a Surface that is kept for later players too. This depends on
     * videoInfo, playURI and mMediaPlayer from initViewObservable; if no video was supplied, the
     * resulting exception is caught and printed and nothing plays.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Logger.v(LOGTAG, "surfaceCreated Called");
        mSurface = new Surface(surface);
        try {
            // The request headers are logged before the data source is set.
            Logger.d(TAG, "headers:" + videoInfo.getHeaders());
            // The surface is attached first: a player that is already prepared refuses a second
            // data source, but must still draw into a texture that was created anew.
            mMediaPlayer.setSurface(mSurface);
            if (videoInfo.getHeaders() != null) {
                mMediaPlayer.setDataSource(playURI, videoInfo.getHeaders());
            } else {
                mMediaPlayer.setDataSource(playURI);
            }
            // The HLS key and IV are applied before preparation starts.
            mMediaPlayer.setHlsKey(videoInfo.getDecryptKey(), videoInfo.getDecryptIV());
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The Surface built from the texture is released here, and returning true lets the
        // TextureView release the SurfaceTexture; a new one arrives in onSurfaceTextureAvailable.
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}

/*
 * Shows a pushed image full screen with Glide and lets the remote's left and right keys step
 * through a photo list. The extras "playURI", "mListPhotos" and "mCurrentPosition" are read in
 * onCreate and again in onNewIntent, so a second push into the running activity replaces the
 * image, list and position. The activity is registered as a DLNA media-start listener until
 * onDestroy, and a music or video start closes it.
 */
package com.jalvadex.listeneertv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnemex.dlnareceiver.api.DLNAReceiver;
import com.pelnemex.dlnareceiver.api.callback.DlnaMediaStartListener;
import com.pelnemex.dlnareceiver.api.model.MusicInfo;
import com.pelnemex.dlnareceiver.api.model.VideoInfo;
import com.bumptech.glide.Glide;
import com.jalvadex.listeneertv.R;

import java.util.List;

public class ImageDisplayActivity extends AppCompatActivity implements DlnaMediaStartListener {
    private ProgressBar loading;
    private String mPlayUri;
    private List<String> mListPhotos;
    /**
     * Index into mListPhotos of the image on screen; nextImage and prevImage keep it between 0 and
     * size - 1.
     */
    private int mCurrentPosition;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Remove title bar
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // Remove notification bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_display);
        initView();
        initViewObservable();
    }

    private void initView() {
        imageView = findViewById(R.id.imageView);
        loading = findViewById(R.id.loading);
    }

    public void initViewObservable() {
        // Registered here and removed in onDestroy, so callbacks stop once the activity is
        // destroyed.
        DLNAReceiver.getInstance().addDlnaMediaStartListener(this);
        displayImg();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // displayImg reads getIntent(), so without replacing it the old extras would be shown
        // again.
        setIntent(intent);
        displayImg();
    }

    private void displayImg() {
        // The first image comes from playURI, not from mListPhotos at the index; a missing
        // position defaults to 0.
        mPlayUri = getIntent().getStringExtra("playURI");
        mListPhotos= (List<String>) getIntent().getSerializableExtra("mListPhotos");
        mCurrentPosition = getIntent().getIntExtra("mCurrentPosition", 0);
        showImage(mPlayUri);
    }

    /**
     * Moves forward only when not on the last index, and returns true when it could not move.
     * Example: with 3 photos at position 2, nothing changes and true is returned. An empty entry
     * still advances the position but leaves the previous image on screen.
     */
    private boolean nextImage() {
        if (mCurrentPosition < mListPhotos.size() - 1) {
            mCurrentPosition++;
            String tempUri = mListPhotos.get(mCurrentPosition);
            if (!TextUtils.isEmpty(tempUri)) {
                mPlayUri = tempUri;
                showImage(tempUri);
            }
            return false;
        }
        return true;
    }

    /**
     * Same as nextImage going backward: at position 0 it does nothing and returns true.
     */
    private boolean prevImage() {
        if (mCurrentPosition != 0) {
            mCurrentPosition--;
            String tempUri = mListPhotos.get(mCurrentPosition);
            if (!TextUtils.isEmpty(tempUri)) {
                mPlayUri = tempUri;
                showImage(tempUri);
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            nextImage();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            prevImage();
        }
        // Every key is reported as handled, so none reaches the default activity handling.
        return true;
    }

    private void showImage(String tempUri) {
        Glide.with(this).load(tempUri).into(imageView);
    }

    @Override
    public void imgStart(String imgUri, List<String> photoList, int position) {
    }

    @Override
    public void musicStart(MusicInfo musicInfo) {
        finish();
    }

    @Override
    public void videoStart(VideoInfo videoInfo) {
        finish();
    }

    @Override
    protected void onDestroy() {
        DLNAReceiver.getInstance().removeDlnaMediaStartListener(this);
        super.onDestroy();
    }
}

package com.jalvadex.listeneertv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvadex.listeneertv.R;
import com.jalvadex.listeneertv.customview.AppAuthDialog;
import com.pelnemex.dlnareceiver.api.DLNAReceiver;
import com.pelnemex.dlnareceiver.api.ImplDLNALog;
import com.pelnemex.dlnareceiver.api.callback.DlnaMediaStartListener;
import com.pelnemex.dlnareceiver.api.callback.DlnaServerCallback;
import com.pelnemex.dlnareceiver.api.callback.WxDlnaReceiverInitCallback;
import com.pelnemex.dlnareceiver.api.model.MusicInfo;
import com.pelnemex.dlnareceiver.api.model.VideoInfo;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Launcher: asks for the user agreement, starts the DLNA receiver behind its licence, and opens the
 * screen that matches each cast.
 */
public class MainActivity extends AppCompatActivity implements WxDlnaReceiverInitCallback, DlnaMediaStartListener {
    private TextView tvStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole screen is this one text view, and each status replaces the one before.
        tvStatus = new TextView(this);
        tvStatus.setGravity(Gravity.CENTER);
        tvStatus.setTextSize(24);
        setContentView(tvStatus);
        AppAuthDialog authDialog = new AppAuthDialog(this);
        authDialog.setOnClickCallback(new AppAuthDialog.OnClickCallback() {
            @Override
            public void onConfirmClick() {
                authDialog.dismiss();
                // The receiver is initialised only after the user confirms; cancelling finishes
                // the activity without starting it.
                DLNAReceiver.init(getApplication(), getString(R.string.dlna_app_id), getString(R.string.dlna_app_secret), getString(R.string.dlna_render_name), MainActivity.this);
            }

            @Override
            public void onCancelClick() {
                finish();
            }
        });
        authDialog.show();
    }

    private void showStatus(String status) {
        // Posted to the UI thread so receiver callbacks from other threads can still set the text.
        runOnUiThread(() -> tvStatus.setText(status));
    }

    @Override
    public void onSuccess() {
        // The log is set before the server starts so it is in place for the start.
        DLNAReceiver.getInstance().setLog(new ImplDLNALog());
        DLNAReceiver.getInstance().startDLNAServer(new DlnaServerCallback() {
            @Override
            public void initFail(UnknownHostException e) {
                showStatus(getString(R.string.dlna_server_fail, e.getMessage()));
            }

            @Override
            public void startSuccess() {
                showStatus(getString(R.string.dlna_server_started, getString(R.string.dlna_render_name)));
            }

            @Override
            public void stopSuccess() {
                showStatus(getString(R.string.dlna_server_stopped));
            }
        });
        // Casts open screens only once this listener is added; onDestroy removes it again.
        DLNAReceiver.getInstance().addDlnaMediaStartListener(this);
    }

    @Override
    public void onFail(int code, String msg) {
        showStatus(getString(R.string.dlna_init_fail, code, msg));
    }

    @Override
    public void imgStart(String curUri, List<String> list, int position) {
        Intent intent = new Intent(this, ImageDisplayActivity.class);
        intent.putExtra("playURI", curUri);
        // Copied into an ArrayList so the list can go into the intent as Serializable.
        intent.putExtra("mListPhotos", new ArrayList<>(list));
        intent.putExtra("mCurrentPosition", position);
        startActivity(intent);
    }

    @Override
    public void videoStart(VideoInfo videoInfo) {
        startActivity(new Intent(this, VideoPlayerActivity.class).putExtra("videoInfo", videoInfo));
    }

    @Override
    public void musicStart(MusicInfo musicInfo) {
        startActivity(new Intent(this, MusicPlayerActivity.class).putExtra("musicInfo", musicInfo));
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before the server stops, and both happen before
        // super.onDestroy(), so no cast opens a screen from a destroyed activity.
        DLNAReceiver.getInstance().removeDlnaMediaStartListener(this);
        DLNAReceiver.getInstance().stopDLNAServer();
        super.onDestroy();
    }
}

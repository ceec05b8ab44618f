/*
 * Turns playback-control broadcasts into calls made on the main thread. The command is read from
 * the helpAction string extra. Play, pause, seek and stop go first to MediaClientController, which
 * forwards them to the SDK's media listener. They then go to the MediaActionListener registered
 * with ReceiverManager, if one is set. Volume skips MediaClientController and is converted for the
 * device before it reaches that listener.
 */
package com.pelnemex.dlnareceiver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelnemex.dlnareceiver.ReceiverManager;
import com.pelnemex.dlnareceiver.api.Utils;
import com.pelnemex.dlnareceiver.api.controller.MediaClientController;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

/**
 * 监听播放控制指令（播放、暂停、跳转、音量、停止）
 */
public class PlayBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final String strCmd = intent.getStringExtra("helpAction");
        WXCastLog.d("PlayBroadcastReceiver", "PlayBrocastReceiver receive :" + strCmd);

        // A missing or empty helpAction ends handling with nothing posted.
        if (TextUtils.isEmpty(strCmd)) {
            return;
        }

        // post to handler
        new Handler(Looper.getMainLooper()).post(() -> {
            // This runs later on the main looper, so the seek and volume extras are read only
            // then. A command that matches none of the five strings does nothing.
            if (strCmd.equals("com.zxt.droiddlna.action.play")) {
                MediaClientController.getInstance().start();
                if(ReceiverManager.getInstance().getMediaActionListener() != null)
                    ReceiverManager.getInstance().getMediaActionListener().onMediaPlay();
            } else if (strCmd.equals("com.zxt.droiddlna.action.pause")) {
                MediaClientController.getInstance().pause();
                if(ReceiverManager.getInstance().getMediaActionListener() != null)
                    ReceiverManager.getInstance().getMediaActionListener().onMediaPause();
            } else if (strCmd.equals("com.zxt.droiddlna.action.seek")) {
                // A seek without a position extra goes to position 0.
                long position = intent.getLongExtra("position", 0);
                MediaClientController.getInstance().positionChanged(position);
                if(ReceiverManager.getInstance().getMediaActionListener() != null)
                    ReceiverManager.getInstance().getMediaActionListener().onMediaSeekTo(position);
            } else if (strCmd.equals("com.zxt.droiddlna.action.setvolume")) {
                // A missing volume extra defaults to 0.0. The listener receives both the raw value
                // and its device-converted int.
                double volume = intent.getDoubleExtra("volume", 0);
                int realVolume = Utils.transformVolume(ReceiverManager.getInstance().getContext(), volume);
                if(ReceiverManager.getInstance().getMediaActionListener() != null)
                    ReceiverManager.getInstance().getMediaActionListener().onMediaSetVolume(realVolume, volume);
            } else if (strCmd.equals("com.zxt.droiddlna.action.stop")) {
                WXCastLog.d("PlayBroadcastReceiver", "action stop");
                MediaClientController.getInstance().stop();
                // Only stop logs when no action listener is set; the other commands skip it
                // silently.
                if(ReceiverManager.getInstance().getMediaActionListener() != null)
                    ReceiverManager.getInstance().getMediaActionListener().onMediaStop();
                else
                    WXCastLog.e("PlayBroadcastReceiver", "getMediaActionListener is null");
            }
        });
    }
}

package com.pelnemex.dlnareceiver;

import android.app.Application;
import android.content.Context;

import com.pelnemex.dlnareceiver.api.callback.MediaActionListener;
import com.pelnemex.dlnasdk.application.DLNAApplication;
import com.pelnemex.dlnasdk.manager.SettingManager;
import com.pelnemex.wxcastcommonlib.WxCastCommonApplication;

/**
 * Process-wide holder for the application context and the media action listener. It is filled by
 * init2 and read by the DLNA receiver classes.
 */
public class ReceiverManager {
    private Context context;
    private MediaActionListener mediaActionListener;
    private final String tag;

    private ReceiverManager() {
        tag = "MirrorCastApplication";
    }

    /**
     * Lazy holder idiom: the JVM creates INSTANCE on first access to InstanceHolder, so no locking
     * is needed.
     */
    public static ReceiverManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Null until init2 has run.
     */
    public Context getContext() {
        return this.context;
    }

    /**
     * The common library is initialised before the DLNA application. The render name is then used
     * as both render and device name, with the renderer enabled and the media server disabled.
     */
    public void init2(Application application, String renderName) {
        WxCastCommonApplication.getInstance().init(application);
        this.context = application.getApplicationContext();
        DLNAApplication.getInstance().applicationOnCreate(application);
        SettingManager.getInstance().setRenderName(renderName);
        SettingManager.getInstance().setDeviceName(renderName);
        SettingManager.getInstance().setRenderOn(true);
        SettingManager.getInstance().setDmsOn(false);
    }

    public void setMediaActionListener(MediaActionListener mediaActionListener) {
        this.mediaActionListener = mediaActionListener;
    }

    public MediaActionListener getMediaActionListener() {
        return this.mediaActionListener;
    }

    private static class InstanceHolder {
        public static final ReceiverManager INSTANCE = new ReceiverManager();
    }
}

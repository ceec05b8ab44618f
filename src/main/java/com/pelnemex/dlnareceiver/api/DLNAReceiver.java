package com.pelnemex.dlnareceiver.api;

import android.app.Application;
import android.content.IntentFilter;

import com.pelnemex.dlnareceiver.ReceiverManager;
import com.pelnemex.dlnareceiver.api.callback.DlnaMediaStartListener;
import com.pelnemex.dlnareceiver.api.callback.DlnaServerCallback;
import com.pelnemex.dlnareceiver.api.callback.ILog;
import com.pelnemex.dlnareceiver.api.callback.MediaActionListener;
import com.pelnemex.dlnareceiver.api.callback.WxDlnaReceiverInitCallback;
import com.pelnemex.dlnareceiver.api.controller.MediaClientController;
import com.pelnemex.dlnareceiver.receiver.PlayBroadcastReceiver;
import com.pelnemex.dlnareceiver.receiver.StubBroadcastReceiver;
import com.pelnemex.dlnareceiver.utils.ThreadPoolRegistry;
import com.pelnemex.dlnasdk.callback.RenderPlayerCallback;
import com.pelnemex.dlnasdk.inter.DLNAServerCallback;
import com.pelnemex.dlnasdk.inter.VolumeCallback;
import com.pelnemex.dlnasdk.manager.DLNAServerManager;
import com.pelnemex.dlnasdk.manager.SettingManager;
import com.pelnemex.dlnasdk.model.MusicInfo;
import com.pelnemex.dlnasdk.model.VideoInfo;
import com.pelnemex.sdk.manager.WxActiveManager;
import com.pelnemex.sdk.model.ActiveResult;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry point of the receiver. Most public methods return silently until activation has succeeded,
 * whether locally or online.
 */
public final class DLNAReceiver {
    private static final String PROTOCOL = "android-dlna-receiver";
    private static final String TAG = DLNAReceiver.class.getSimpleName();
    public static final String VERSION = "1.1.5";
    /**
     * Volatile because the background activation task writes it and caller threads read it.
     */
    private static volatile boolean hasInit;
    private static volatile DLNAReceiver instance;
    private static boolean onlineActiveSuccess;
    private DlnaServerCallback dlnaServerCallback;
    private PlayBroadcastReceiver playBroadcastReceiver;
    private StubBroadcastReceiver wifiBroadcastReceiver;
    // Changed on caller threads while the SDK fans media start events out on its own.
    private List<DlnaMediaStartListener> dlnaMediaStartListeners = new CopyOnWriteArrayList<>();
    
    private DLNAReceiver() {
    }
    
    /**
     * Double-checked locking; this is only correct because instance is volatile.
     */
    public static DLNAReceiver getInstance() {
        if (instance == null) {
            synchronized (DLNAReceiver.class) {
                if (instance == null) {
                    instance = new DLNAReceiver();
                }
            }
        }
        return instance;
    }
    
    /**
     * The callback may fire on the calling thread (local activation succeeded) or on an "init"
     * pool thread (online result). onSuccess is never called twice in one init, because the
     * background task reports only while hasInit is still false.
     */
    public static void init(final Application application, final String appId, final String appSecret, String renderName, final WxDlnaReceiverInitCallback wxDlnaReceiverInitCallback) {
        ReceiverManager.getInstance().init2(application, renderName);
        // Local check against stored activation data; it does not contact the network.
        hasInit = WxActiveManager.getInstance(application).isActive(appSecret, "android-dlna-receiver").isSuccess();
        if (hasInit) {
            if (wxDlnaReceiverInitCallback != null) {
                wxDlnaReceiverInitCallback.onSuccess();
            }
        } else {
            onlineActiveSuccess = false;
        }
        WXCastLog.d(TAG, "local active：" + hasInit);
        // After a successful online activation, later init calls skip the network round trip.
        if (onlineActiveSuccess) {
            return;
        }
        // Online activation runs in the background; it only reports to the callback if local activation failed
        ThreadPoolRegistry.getPool("init").execute(new Runnable() {
            @Override
            public void run() {
                WxActiveManager.getInstance(application).active(application, appId, appSecret, "android-dlna-receiver", VERSION);
                ActiveResult isActive = WxActiveManager.getInstance(application).isActive(appSecret, "android-dlna-receiver");
                DLNAReceiver.onlineActiveSuccess = isActive.isSuccess();
                // A successful local activation has already reported, so the online result only
                // updates onlineActiveSuccess.
                if (!DLNAReceiver.hasInit) {
                    DLNAReceiver.hasInit = isActive.isSuccess();
                    if (DLNAReceiver.hasInit) {
                        WxDlnaReceiverInitCallback callback = wxDlnaReceiverInitCallback;
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        WxDlnaReceiverInitCallback callback = wxDlnaReceiverInitCallback;
                        if (callback != null) {
                            callback.onFail(isActive.getFailCode(), isActive.getFailMsg());
                        }
                    }
                    WXCastLog.d(DLNAReceiver.TAG, "net active" + DLNAReceiver.hasInit);
                }
            }
        });
    }
    
    /**
     * Runs on a worker thread. A failure to start UPnP reaches the server callback's initFail,
     * and the callback is still registered.
     */
    private void startServer() {
        WXCastLog.d(TAG, "startDlnaReceiverServer");
        try {
            DLNAServerManager.getInstance().startUpnpService();
        } catch (Exception e) {
            e.printStackTrace();
            DlnaServerCallback callback = this.dlnaServerCallback;
            if (callback != null) {
                UnknownHostException failure = new UnknownHostException(e.toString());
                failure.initCause(e);
                callback.initFail(failure);
            }
        }
        DLNAServerManager.getInstance().setDLNAServerCallback(new DLNAServerCallback() {
            
            @Override
            public void dmrStartSuc() {
                if (dlnaServerCallback != null) {
                    dlnaServerCallback.startSuccess();
                }
            }
            
            @Override
            public void dmrStopSuc() {
                if (dlnaServerCallback != null) {
                    dlnaServerCallback.stopSuccess();
                }
            }
        });
    }
    
    /**
     * Listeners added before activation are dropped without notice. Duplicates are kept and
     * notified once per entry.
     */
    public void addDlnaMediaStartListener(DlnaMediaStartListener dlnaMediaStartListener) {
        if (!hasInit) {
            return;
        }
        this.dlnaMediaStartListeners.add(dlnaMediaStartListener);
    }

    // MediaClientController
    public MediaClientController getMediaClientController() {
        return MediaClientController.getInstance();
    }

    public VolumeCallback getVolumeCallback() {
        return DLNAServerManager.getInstance().getVolumeCallback();
    }
    
    /**
     * Any previous broadcast receiver is unregistered first, so a second call never leaves two
     * receivers registered.
     */
    public void registerMediaActionListener(MediaActionListener mediaActionListener) {
        if (!hasInit) {
            return;
        }
        if (this.playBroadcastReceiver != null) {
            unRegisterMediaActionListener();
        }
        ReceiverManager.getInstance().setMediaActionListener(mediaActionListener);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zxt.droiddlna.action.dmr");
        intentFilter.addAction("com.zxt.droiddlna.action.video.play");
        this.playBroadcastReceiver = new PlayBroadcastReceiver();
        // init must have run first; otherwise getContext() is null.
        ReceiverManager.getInstance().getContext().registerReceiver(this.playBroadcastReceiver, intentFilter);
    }
    
    public void removeDlnaMediaStartListener(DlnaMediaStartListener dlnaMediaStartListener) {
        if (!hasInit) {
            return;
        }
        this.dlnaMediaStartListeners.remove(dlnaMediaStartListener);
    }
    
    /**
     * Before activation the call is ignored, and the previous sink, if any, stays in place.
     */
    public void setLog(ILog iLog) {
        if (!hasInit) {
            return;
        }
        DLNALog.setiLog(iLog);
    }

    /**
     * Unlike most methods here, this works even before activation.
     */
    public void setVolumeCallback(VolumeCallback callback) {
        DLNAServerManager.getInstance().setVolumeCallback(callback);
    }
    
    /**
     * The UPnP service starts on a new thread, while the render callback is installed at once on
     * the caller's thread. Media start events are fanned out to every registered listener.
     */
    public void startDLNAServer(DlnaServerCallback dlnaServerCallback) {
        if (!hasInit) {
            return;
        }
        this.dlnaServerCallback = dlnaServerCallback;
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                startServer();
            }
        }).start();
        SettingManager.getInstance().setRenderPlayerCallback(new RenderPlayerCallback() {
            
            @Override
            public void imgStart(String title, List<String> imgUrl, int startIndex) {
                for (DlnaMediaStartListener dlnaMediaStartListener : dlnaMediaStartListeners) {
                    dlnaMediaStartListener.imgStart(title, imgUrl, startIndex);
                }
            }
            
            @Override
            public void musicStart(MusicInfo musicInfo) {
                for (DlnaMediaStartListener dlnaMediaStartListener : dlnaMediaStartListeners) {
                    if (dlnaMediaStartListener != null) {
                        // Each listener receives its own copy in the receiver's own model type, so
                        // the SDK model is not exposed.
                        com.pelnemex.dlnareceiver.api.model.MusicInfo musicInfoCopy = new com.pelnemex.dlnareceiver.api.model.MusicInfo();
                        musicInfoCopy.setImgUri(musicInfo.getImgUri());
                        musicInfoCopy.setAlbumName(musicInfo.getAlbumName());
                        musicInfoCopy.setMusicName(musicInfo.getMusicName());
                        musicInfoCopy.setMusicUri(musicInfo.getMusicUri());
                        musicInfoCopy.setSinger(musicInfo.getSinger());
                        dlnaMediaStartListener.musicStart(musicInfoCopy);
                    }
                }
            }
            
            @Override
            public void videoStart(VideoInfo videoInfo) {
                for (DlnaMediaStartListener dlnaMediaStartListener : dlnaMediaStartListeners) {
                    com.pelnemex.dlnareceiver.api.model.VideoInfo videoInfoCopy = new com.pelnemex.dlnareceiver.api.model.VideoInfo();
                    videoInfoCopy.setVideoName(videoInfo.getVideoName());
                    videoInfoCopy.setVideoUri(videoInfo.getVideoUri());
                    videoInfoCopy.setDecryptKey(videoInfo.getDecryptKey());
                    videoInfoCopy.setDecryptIV(videoInfo.getDecryptIV());
                    videoInfoCopy.setHeaders(videoInfo.getHeaders());
                    dlnaMediaStartListener.videoStart(videoInfoCopy);
                }
            }
        });
    }
    
    /**
     * The callback and all media listeners are cleared before the service stops, so no stop
     * notification reaches the old callback.
     */
    public void stopDLNAServer() {
        if (!hasInit) {
            return;
        }
        this.dlnaServerCallback = null;
        this.dlnaMediaStartListeners.clear();
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                DLNAServerManager.getInstance().stopUpnpService();
            }
        }).start();
    }
    
    public void unRegisterMediaActionListener() {
        if (!hasInit) {
            return;
        }
        if (this.playBroadcastReceiver != null) {
            ReceiverManager.getInstance().getContext().unregisterReceiver(this.playBroadcastReceiver);
            this.playBroadcastReceiver = null;
        }
    }
}

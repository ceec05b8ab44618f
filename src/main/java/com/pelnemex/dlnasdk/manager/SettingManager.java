/*
 * Holds runtime switches and choices for the DLNA features: whether the renderer and the media
 * server run, their names, the player and image classes, and a render callback. Values live only
 * in fields and return to their defaults on each process start; the slide time is the one value
 * read from default shared preferences. DLNAServerManager reads the render switch, the server
 * switch and the render name.
 */
package com.pelnemex.dlnasdk.manager;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;

import com.pelnemex.dlnasdk.callback.RenderPlayerCallback;
import com.pelnemex.dlnasdk.dmp.GPlayer;
import com.pelnemex.dlnasdk.dmp.ImageDisplay;

public class SettingManager {
    private final String TAG = "SettingManager";
    private static class Instance {
        public static final SettingManager INSTANCE = new SettingManager();
    }
    public static SettingManager getInstance() {
        return Instance.INSTANCE;
    }

    /**
     * Defaults: renderer on, media server off; the fields are package-private, so classes in this
     * package may set them directly.
     */
    boolean isRenderOn = true;
    /**
     * The render name is compared with device friendly names when devices come and go; with a
     * model "X" the default becomes "Apower[X]".
     */
    String renderName = "Apower[" + Build.MODEL + "]";
    boolean isDmsOn = false;
    String deviceName = "Apower[" + Build.MODEL + "]";

    public boolean getRenderOn() {
        return isRenderOn;
    }
    public void setRenderOn(boolean isRenderOn) {
        this.isRenderOn = isRenderOn;
    }

    public String getRenderName() {
        return renderName;
    }
    public void setRenderName(String renderName) {
        this.renderName = renderName;
    }

    public boolean getDmsOn() {
        return isDmsOn;
    }
    public void setDmsOn(boolean isDmsOn) {
        this.isDmsOn = isDmsOn;
    }

    public String getDeviceName() {
        return deviceName;
    }
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getSlideTime(Context context) {
        // The value is stored as a string and parsed on each call; "5" is used when unset, and a
        // non-numeric stored value makes Integer.valueOf throw.
        return Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString("image_slide_time", /*Default*/"5"));
    }

    /**
     * Stores a class, not an instance, and stays null until a caller sets it.
     */
    Class<? extends GPlayer> mAudioClass;
    public void setAudioClass(Class<? extends GPlayer> audioClass) {
        this.mAudioClass = audioClass;
    }

    public Class<? extends GPlayer> getAudioClass() {
        return mAudioClass;
    }

    Class<? extends GPlayer> mVideoClass;
    public void setVideoClass(Class<? extends GPlayer> videoClass) {
        this.mVideoClass = videoClass;
    }

    public Class<? extends GPlayer> getVideoClass() {
        return mVideoClass;
    }

    Class<? extends ImageDisplay> mImageClass;
    public void setImageClass(Class<? extends ImageDisplay> imageClass) {
        this.mImageClass = imageClass;
    }

    public Class<? extends ImageDisplay> getImageClass() {
        return mImageClass;
    }

    private RenderPlayerCallback renderPlayerCallback;
    public RenderPlayerCallback getRenderPlayerCallback() {
        return renderPlayerCallback;
    }

    public void setRenderPlayerCallback(RenderPlayerCallback callback) {
        this.renderPlayerCallback = callback;
    }
}

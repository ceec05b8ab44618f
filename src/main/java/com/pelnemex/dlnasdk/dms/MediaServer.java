package com.pelnemex.dlnasdk.dms;

import android.content.Context;

import com.pelnemex.dlnasdk.manager.SettingManager;

import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.types.DeviceType;

/**
 * This app's media server device, named by SettingManager's device name.
 */
public class MediaServer {
    private final LocalDevice device;

    public MediaServer(Context context) {
        // Named by the device name, not the render name the renderer uses.
        device = new LocalDevice(new DeviceType("schemas-upnp-org", "MediaServer", 1),
                new DeviceDetails(SettingManager.getInstance().getDeviceName()));
    }

    public LocalDevice getDevice() {
        return device;
    }
}

package com.pelnemex.dlnasdk.dmr;

import android.content.Context;

import com.pelnemex.dlnasdk.manager.SettingManager;

import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.types.DeviceType;

/**
 * This app's media renderer: a MediaRenderer device named by SettingManager, with an AVTransport
 * and a RenderingControl service for player instances 0 to numberOfPlayers - 1.
 */
public class ZxtMediaRenderer {
    private final LocalDevice device;

    public ZxtMediaRenderer(int numberOfPlayers, Context context) {
        // Player i serves instance id i; with zero players every transport action throws.
        ZxtMediaPlayer[] players = new ZxtMediaPlayer[numberOfPlayers];
        for (int i = 0; i < numberOfPlayers; i++) {
            players[i] = new ZxtMediaPlayer(context);
        }
        AVTransportService avTransport = new AVTransportService(players);
        // The name is read once here, so a later change to it does not rename this device.
        device = new LocalDevice(new DeviceType("schemas-upnp-org", "MediaRenderer", 1),
                new DeviceDetails(SettingManager.getInstance().getRenderName()),
                avTransport, new RenderingControlService(context, avTransport));
    }

    public LocalDevice getDevice() {
        return device;
    }
}

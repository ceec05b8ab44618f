package com.pelnemex.dlnasdk.dmp;

import org.fourthline.cling.model.meta.Device;

import java.util.Arrays;

/**
 * A UPnP device with the labels it is listed under; two items are equal when their devices are.
 */
public class DeviceItem {
    private final Device device;
    /**
     * Labels take no part in equals or hashCode, so one device under other labels is the same
     * item.
     */
    private final String[] label;

    public DeviceItem(Device device, String... label) {
        this.device = device;
        this.label = label;
    }

    public Device getDevice() {
        return device;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DeviceItem && device.equals(((DeviceItem) o).device);
    }

    @Override
    public int hashCode() {
        return device.hashCode();
    }

    @Override
    public String toString() {
        // Shows only the labels, as a bracketed list.
        return Arrays.toString(label);
    }
}

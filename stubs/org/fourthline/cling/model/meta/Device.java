/*
 * Stand-in for Cling's device (the UPnP stack is not served): a typed device with its details.
 */
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;

public abstract class Device {
    private final DeviceType type;
    private final DeviceDetails details;

    protected Device(DeviceType type, DeviceDetails details) {
        this.type = type;
        this.details = details;
    }

    public DeviceType getType() {
        return type;
    }

    public DeviceDetails getDetails() {
        return details;
    }

    public String getDisplayString() {
        return details.getFriendlyName() + " " + type.getDisplayString();
    }

    @Override
    public String toString() {
        return "(" + getClass().getSimpleName() + ") " + type + " " + details.getFriendlyName();
    }
}

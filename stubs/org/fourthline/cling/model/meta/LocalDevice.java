/*
 * Stand-in for Cling's local device (the UPnP stack is not served): a device of this process that
 * carries its service objects, whose methods are its UPnP actions.
 */
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;

public class LocalDevice extends Device {
    private final Object[] services;

    public LocalDevice(DeviceType type, DeviceDetails details, Object... services) {
        super(type, details);
        this.services = services;
    }

    public Object[] getServices() {
        return services;
    }
}

/*
 * Stand-in for Cling's registry (the UPnP stack is not served): keeps the devices of this process
 * and tells its listeners when local devices come and go.
 */
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.LocalDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Registry {
    private final List<Device> devices = new CopyOnWriteArrayList<>();
    private final List<RegistryListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(RegistryListener listener) {
        listeners.add(listener);
    }

    public void addDevice(LocalDevice device) {
        devices.add(device);
        // Listeners run on the calling thread here. Cling notifies them through its executor.
        for (RegistryListener listener : listeners) {
            listener.localDeviceAdded(this, device);
        }
    }

    public Collection<Device> getDevices() {
        return new ArrayList<>(devices);
    }

    public void removeAllLocalDevices() {
        for (Device device : devices) {
            if (device instanceof LocalDevice && devices.remove(device)) {
                for (RegistryListener listener : listeners) {
                    listener.localDeviceRemoved(this, (LocalDevice) device);
                }
            }
        }
    }
}

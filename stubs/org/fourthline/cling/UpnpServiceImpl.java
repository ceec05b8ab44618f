/*
 * Stand-in for the Cling UPnP stack's service, which is not served by any registry. It holds an
 * in-process registry and control point and opens no network: the sender is whoever calls the
 * services of a registered local device.
 */
package org.fourthline.cling;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

public class UpnpServiceImpl {
    private static volatile boolean shuttingDown;
    private final Registry registry = new Registry();
    private final ControlPoint controlPoint = new ControlPoint();

    /**
     * True while some instance is inside shutdown().
     */
    public static boolean isShuttingDown() {
        return shuttingDown;
    }

    public Registry getRegistry() {
        return registry;
    }

    public ControlPoint getControlPoint() {
        return controlPoint;
    }

    public synchronized void shutdown() {
        shuttingDown = true;
        try {
            // Only local devices are removed here. Cling's shutdown also stops its network router.
            registry.removeAllLocalDevices();
        } finally {
            shuttingDown = false;
        }
    }
}

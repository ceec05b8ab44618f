/*
 * Stand-in for Cling's Android service interface (the UPnP stack is not served): what a bound
 * AndroidUpnpServiceImpl hands to its clients.
 */
package org.fourthline.cling.android;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

public interface AndroidUpnpService {
    Registry getRegistry();

    /**
     * Cling's interface also has get() and getConfiguration(), which this stub lacks.
     */
    ControlPoint getControlPoint();
}

/*
 * Stand-in for Cling's control point (the UPnP stack is not served). There is no network here,
 * so a search finds no remote device.
 */
package org.fourthline.cling.controlpoint;

public class ControlPoint {
    /**
     * No peers exist in this process, so nothing remote is ever announced to the registry.
     */
    public void search() {
    }
}

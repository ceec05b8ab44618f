package com.pelnemex.wxcastcommonlib.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Network facts of this device.
 */
public class NetWorkUtil {
    /**
     * The first IPv4 address of an active interface other than loopback, or "0.0.0.0" when the
     * device has none.
     */
    public static String getIpAddress(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        // When several interfaces are up, their enumeration order decides which
                        // address is returned.
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Also returned when the interfaces cannot be listed.
        return "0.0.0.0";
    }
}

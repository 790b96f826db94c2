/*
 * Looks up a local IPv4 address by walking the device's network interfaces.
 */
package com.wellevia.android.library.crashsdk.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public final class IpUtils {
    private IpUtils() {
    }

    /** The first IPv4 address of an active, non-loopback interface; empty when none. */
    public static String getIpAddress() {
        try {
            // Interfaces are visited in the order the platform lists them, so when several are up,
            // such as Wi-Fi and mobile, the first one listed wins.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // IPv6 addresses are skipped, so an interface with only IPv6 addresses is
                    // passed over.
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // no address
        }
        return "";
    }
}

/*
 * Finds a local IPv4 address by scanning every network interface and its addresses in the order
 * the system lists them.
 */
package com.lanrenia.sdk.util;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class IpAddressResolver {

    /**
     * @return the device's first IPv4 address on a network other than loopback, or "".
     */
    public static String getIpAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // IPv6 and loopback addresses are skipped. The first remaining address wins,
                    // so with several networks up the result depends on interface order.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error("ip", e);
        }
        return "";
    }
}

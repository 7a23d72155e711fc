/*
 * Pairs a host identifier with its network addresses; toString prints the identifier followed by
 * each address, separated by spaces. The address array is stored and returned as given, so changes
 * a caller makes to it are seen through getHostIPs.
 */
package com.lanladex.roof.discovery;

import com.lanladex.device.DeviceId;

import java.net.InetAddress;

public class Host {
    final DeviceId hostId;
    final InetAddress[] hostIPs;

    public Host(DeviceId hostId, InetAddress[] hostIPs) {
        super();
        this.hostId = hostId;
        this.hostIPs = hostIPs;
    }

    public DeviceId getHostId() {
        return hostId;
    }

    public InetAddress[] getHostIPs() {
        return hostIPs;
    }

    @Override
    public String toString() {
        StringBuilder rc = new StringBuilder();
        rc.append(hostId);
        for (InetAddress ip : hostIPs) {
            rc.append(' ');
            rc.append(ip.toString());
        }
        return rc.toString();
    }
}

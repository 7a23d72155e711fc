/*
 * A host assembled from discovery Info messages. It keeps duplicate-free lists of its addresses
 * and devices. Each list is guarded by its own monitor because messages can arrive on several
 * threads, and each added device is linked back to this host.
 */
package com.lanladex.roof.client.discovery;

import com.lanladex.roof.client.discovery.messages.HostId;
import com.lanladex.roof.discovery.Host;

import java.net.InetAddress;
import java.util.ArrayList;

public class DiscoveryHost extends Host {
    private ArrayList<DiscoveryDevice> devices = new ArrayList<DiscoveryDevice>();
    private ArrayList<InetAddress> addresses = new ArrayList<InetAddress>();

    public DiscoveryHost(HostId hostId) {
        super(hostId.toDeviceId(), null);
    }

    public void addAddress(InetAddress address) {
        synchronized (addresses) {
            // This is a linear check, which keeps each address once even when several messages
            // arrive from it.
            if (!addresses.contains(address)) addresses.add(address);
        }
    }

    public void addDevice(DiscoveryDevice device) {
        synchronized (devices) {
            // Duplicates are detected with the device's equals, and only a newly added device is
            // linked to this host.
            if (!devices.contains(device)) {
                device.setHost(this);
                devices.add(device);
            }
        }
    }

    @Override
    public InetAddress[] getHostIPs() {
        synchronized (addresses) {
            // This returns a snapshot array taken under the lock, so callers can iterate it
            // freely.
            return addresses.toArray(new InetAddress[addresses.size()]);
        }
    }

    @Override
    public String toString() {
        String addressText, deviceText;
        synchronized (addresses) { addressText = addresses.toString(); }
        synchronized (devices) { deviceText = devices.toString(); }
        return getHostId()+" "+addressText+" "+deviceText;
    }

    /**
     * This returns the live list, not a copy, so iteration should lock on it the way addDevice
     * does.
     */
    ArrayList<DiscoveryDevice> getDevices() {
        return devices;
    }

    ArrayList<InetAddress> getAddresses() {
        return addresses;
    }

}

/*
 * A discovered device that also records the DiscoveryHost it was announced by.
 */
package com.lanladex.roof.client.discovery;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.discovery.Device;

public class DiscoveryDevice extends Device {
    private DiscoveryHost host;

    public DiscoveryDevice(DeviceId deviceId, int deviceType, String comment, String deviceString, int subDeviceNumber) {
        super(deviceId, deviceType, comment, deviceString, subDeviceNumber);
    }

    public DiscoveryHost getHost() {
        return host;
    }

    /**
     * This is package-private so the link is set by DiscoveryHost.addDevice when the device is
     * added.
     */
    void setHost(DiscoveryHost host) {
        this.host = host;
    }
}

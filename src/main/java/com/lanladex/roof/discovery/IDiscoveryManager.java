/*
 * Contract for a discovery service: lifecycle control through shutdown and restart, registration
 * of clients for event callbacks, and queries for known devices and hosts, including looking up
 * the host of a given device.
 */
package com.lanladex.roof.discovery;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.exception.RoofException;

import java.util.concurrent.Future;

public interface IDiscoveryManager {

    Future<Void> shutdown();

    void restart();

    void addClient(IDiscoveryClient client);

    void removeClient(IDiscoveryClient client);

    Device[] listDevices();

    boolean hasDevice(DeviceId deviceId);

    Host[] listHosts();

    boolean hasHost(DeviceId hostId);

    boolean isRunning();

    Host getHost(Device device) throws RoofException;

    boolean isFirstDiscoveryDone();
}

/*
 * Callbacks for discovery events: devices and hosts appearing, being updated or disappearing, plus
 * a separate signal that no device was found.
 */
package com.lanladex.roof.discovery;

public interface IDiscoveryClient {
    void deviceAppeared(Device device);

    void deviceUpdated(Device device);

    void deviceDisappeared(Device device);

    void hostAppeared(Host host);

    void hostUpdated(Host host);

    void hostDisappeared(Host host);

    void noDeviceFound();
}

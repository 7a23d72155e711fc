/*
 * Value object for one discovered device: an identifier, a type, a URL, a display name and a
 * score, all set once in the constructor. Equality and hash code depend only on the identifier, so
 * two instances that differ in name, URL or score still count as the same device in sets and maps.
 */
package com.lanladex.roof.discovery;

import com.lanladex.device.DeviceId;

import app.ui.DeviceType;

public class Device {
    private final DeviceId deviceId;
    private final DeviceType type;
    private final String url;
    private final String name;
    private final int score;

    public Device(DeviceId deviceId, int type, String url, String name, int score) {
        super();
        this.deviceId = deviceId;
        // The raw integer type code is converted once here, so getType returns the converted
        // DeviceType rather than the code.
        this.type = DeviceType.fromCode(type);
        this.url = url;
        this.name = name;
        this.score = score;
    }

    public DeviceId getDeviceId() {
        return deviceId;
    }

    public DeviceType getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public int getScore() {
        return score;
    }

    @Override
    public String toString() {
        StringBuilder rc = new StringBuilder();
        rc.append(name).append(' ').append(deviceId).append(' ').append(url);
        return rc.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Device) {
            Device d = (Device) o;
            return deviceId.equals(d.getDeviceId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return deviceId.hashCode();
    }
}

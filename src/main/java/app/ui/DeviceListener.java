package app.ui;

import com.lanladex.device.DeviceId;

/**
 * Receives the devices and their addresses.
 */
public interface DeviceListener extends ByteSink {
	void onDevicesChanged(DeviceId[] deviceIds, NetworkAddress[] addresses);
}

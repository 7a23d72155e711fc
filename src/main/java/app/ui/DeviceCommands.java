package app.ui;

import com.lanladex.device.DeviceId;

/**
 * The requests a client sends about devices; each listener receives the reply.
 */
public interface DeviceCommands {

	void sendDeviceRequest(AddressReceiver listener, DeviceId device);

	void sendDeviceNotice(IpInfoListener listener, DeviceId device);

	void sendDeviceQuery(RenameListener l, DeviceId id);

	void sendDeviceListRequest(DeviceGroupListener l, DeviceId[] filter);
}

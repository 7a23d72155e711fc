package app.cloud;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.lanladex.device.DeviceId;

import app.ui.AddressPairPacket;
import app.ui.ConnectionState;
import app.ui.DeviceAddressesPacket;
import app.ui.DeviceIdAddressMessage;
import app.ui.DeviceIdPacket;
import app.ui.DeviceIdsMessage;
import app.ui.DeviceListMessage;
import app.ui.IpAddressFlagMessage;
import app.ui.NetworkAddress;
import app.ui.SerializableException;
import app.ui.ServerType;

/**
 * Part of the stand-in for the cloud servers: the device server's knowledge of the devices that
 * report in. A device reports its id and the address its remote access listens on, over a
 * connection it keeps open; while that connection is open the device is online, and clients that
 * ask for it get its state and that address.
 */
class Devices {
	private final CloudServer server;
	private final Map<DeviceId, Reported> reported = new ConcurrentHashMap<DeviceId, Reported>();

	Devices(CloudServer server) {
		this.server = server;
	}

	/** A device's address and the connection it reported it over. */
	private static final class Reported {
		final NetworkAddress address;
		final CloudConnection connection;

		Reported(NetworkAddress address, CloudConnection connection) {
			this.address = address;
			this.connection = connection;
		}
	}

	void register() {
		server.register(ServerType.DEVICE, 3, this::report);
		server.register(ServerType.DEVICE, 10, this::address);
		server.register(ServerType.DEVICE, 14, this::states);
		server.register(ServerType.DEVICE, 32, this::remoteAddress);
	}

	private void report(CloudRequest request) {
		DeviceAddressesPacket report = new DeviceAddressesPacket(request.getPayload());
		for (int i = 0; i < report.getDeviceIds().length; i++)
			reported.put(report.getDeviceIds()[i], new Reported(report.getAddresses()[i], request.getConnection()));
	}

	/** The address of the device, or none while it is offline. */
	private void address(CloudRequest request) throws Exception {
		request.reply(new IpAddressFlagMessage(onlineAddress(new DeviceIdAddressMessage(request.getPayload()).getDeviceId()), false));
	}

	/** The address the device reported, as the second of the pair; a device offline is an error. */
	private void remoteAddress(CloudRequest request) throws Exception {
		DeviceId id = new DeviceIdPacket(request.getPayload()).getDeviceId();
		NetworkAddress address = onlineAddress(id);
		if (address == null)
			request.fail(new SerializableException("device " + id + " is offline"));
		else
			request.reply(new AddressPairPacket(null, address));
	}

	/** The state of each device asked for, in the order asked. */
	private void states(CloudRequest request) throws Exception {
		DeviceId[] ids = new DeviceIdsMessage(request.getPayload()).getDeviceIds();
		ConnectionState[] states = new ConnectionState[ids.length];
		for (int i = 0; i < ids.length; i++)
			states[i] = onlineAddress(ids[i]) != null ? ConnectionState.ONLINE : ConnectionState.OFFLINE;
		request.reply(new DeviceListMessage(null, states));
	}

	private NetworkAddress onlineAddress(DeviceId id) {
		Reported device = id == null ? null : reported.get(id);
		return device != null && device.connection.isOpen() ? device.address : null;
	}
}

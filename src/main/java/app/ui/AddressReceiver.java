package app.ui;

/**
 * Receives the address of a device and whether it is reachable directly.
 */
public interface AddressReceiver extends ByteSink {
	void receiveAddress(NetworkAddress address, boolean flag);
}

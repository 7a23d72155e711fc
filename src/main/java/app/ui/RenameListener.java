package app.ui;

/**
 * Receives the old and the new address of a device.
 */
public interface RenameListener extends ByteSink {
	void onRenamed(NetworkAddress oldAddress, NetworkAddress newAddress);
}

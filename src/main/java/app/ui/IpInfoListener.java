package app.ui;

/**
 * Receives the address of a device and the time it was seen there.
 */
public interface IpInfoListener extends ByteSink {
	void setIpInfo(NetworkAddress address, long timestamp);
}

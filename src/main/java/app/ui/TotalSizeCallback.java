package app.ui;

/**
 * Receives the relay address of a device and the number the server gives with it; the server's
 * reply reaches it as an {@link IpInfoListener}.
 */
public interface TotalSizeCallback extends IpInfoListener {
    void onTotalSize(NetworkAddress serverId, long totalSize);

    @Override
    default void setIpInfo(NetworkAddress address, long timestamp) {
        onTotalSize(address, timestamp);
    }
}

package app.ui;

/**
 * Receives the total size reported by a server.
 */
public interface TotalSizeCallback extends ByteSink {
    void onTotalSize(NetworkAddress serverId, long totalSize);
}

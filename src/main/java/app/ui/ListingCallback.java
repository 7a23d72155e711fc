package app.ui;

/**
 * Follows a paged listing: told of each stream that starts and of pause changes.
 */
public interface ListingCallback extends ByteSink {
    void onStart(PacketHeader header, PartitioningKey key, boolean primary);

    void onPaused(boolean withSuccess);
}

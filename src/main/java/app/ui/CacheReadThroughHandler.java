/*
 * Piece handler that first writes each received piece's blocks into the owning DiskCache2's block
 * cache and then passes the same arguments to that cache's session uploader.
 */
package app.ui;

import java.io.IOException;

class CacheReadThroughHandler extends AbstractPieceHandler
{
    AbstractPieceHandler delegate;
    BlockCache diskStore;
    final DiskCache2 owner;

    CacheReadThroughHandler(DiskCache2 diskCache)
    {
        super();
        owner = diskCache;
        delegate = owner.getSessionHandler();
        diskStore = owner.getDiskStorage();
    }

    @Override
    public void handle(CancellableMonitor m, OwnerSlot peer, PieceHash hash, Piece message, Block blocks[],
            long sequence)
        throws IOException, InterruptedException
    {
        // The write comes first, so the blocks are cached even if the delegate then throws.
        diskStore.writeAll(hash, message, blocks, true);
        delegate.handle(m, peer, hash, message, blocks, sequence);
    }
}

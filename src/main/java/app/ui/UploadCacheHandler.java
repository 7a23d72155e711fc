/*
 * Piece handler for PersistentCache2 that writes each received piece's blocks into the disk cache,
 * then hands the same arguments to the upload queue.
 */
package app.ui;

import java.io.IOException;

class UploadCacheHandler extends AbstractPieceHandler
{
    UploadQueue uploader;
    BlockCache diskStore;
    final PersistentCache2 owner;

    UploadCacheHandler(PersistentCache2 persistentcache2)
    {
        super();
        owner = persistentcache2;
        // The queue is read when the handler is built, so the owner's constructor must have
        // finished by then.
        uploader = owner.pieceLogger;
        diskStore = owner.getDiskStorage();
    }

    @Override
    public void handle(CancellableMonitor m, OwnerSlot peer, PieceHash hash, Piece message, Block blocks[],
            long sequence)
        throws IOException, InterruptedException
    {
        diskStore.writeAll(hash, message, blocks, true);
        uploader.handle(m, peer, hash, message, blocks, sequence);
    }
}

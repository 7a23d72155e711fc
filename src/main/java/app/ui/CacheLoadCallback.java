/*
 * Answers a cache read for one block: once the request's blob arrives, it looks for the block in
 * the piece database, then in the external store, and falls back to a read through the owner's
 * delegate. Blocks are grouped 32 to a piece, so the index picks both a piece and a slot in it.
 * Every outcome, success or error, ends on the consumer, with failures passed on as IOException.
 */
package app.ui;

import java.io.IOException;

class CacheLoadCallback implements ReplyHandler {
    final CacheRequest request;
    final int index;
    final Priority loader;
    final ExternalStorage owner;
    final ContentKey key;
    static final boolean assertionsOff;
    /**
     * Set only by loadFromStore once checksum-verified blocks were delivered; storeResult reads it
     * to skip the remote load.
     */
    private boolean loadedFromStore;
    final AsyncResult2<Block, IOException> consumer;

    @Override
    public void onError(final SerializableException exc) {
        // The consumer takes only IOException, so the error goes in as the cause of a new one.
        consumer.setException((IOException) new IOException().initCause(exc));
    }

    @Override
    public void onFailure(final ChainedIOException exc) {
        consumer.setException(exc);
    }

    @Override
    public void storeResult(final Blob result) {
        try {
            // Index 70, for example, maps to piece 2 and slot 6 within it.
            final int pieceIndex = this.index / 32;
            final PieceHash pieceHash = result.getPiece(pieceIndex);
            final BlockKey key = new BlockKey(pieceHash, (byte) (this.index % 32));
            final Block block = this.owner.pieceDb.read(key);
            // Not cached: try the external store. Cached and dirty: deliver it. Cached but not
            // dirty: fall through to the remote load.
            if (block == null) {
                this.loadFromStore(result, pieceIndex, pieceHash);
                if (this.loadedFromStore) {
                    return;
                }
            } else if (block.dirty) {
                this.consumer.setResult(block);
                return;
            }
        } catch (IOException exc2) {
            // A failed cache access is only logged; the remote load below still runs.
            ExternalStorage.log.info("Cache access problem", (Throwable) exc2);
        } catch (InterruptedException ie) {
            // Restores the interrupt flag and fails the consumer, skipping the remote load.
            Thread.currentThread().interrupt();
            consumer.setException((IOException) new IOException().initCause(ie));
            return;
        }
        this.loadRemote(this.request, this.index, this.loader, this.consumer);
    }

    private final void loadFromStore(final Blob result, final int pieceIndex,
            final PieceHash pieceHash) throws IOException, InterruptedException {
        final ExternalStore store = this.owner.getStore();
        final CachedFile file = store.getExternal(this.key);
        if (file != null) {
            // The piece index must lie within the blob's piece count, checked only when assertions
            // are on.
            if (!CacheLoadCallback.assertionsOff && pieceIndex >= result.getPieceCount()) {
                throw new AssertionError(this.request.describe());
            }
            final Block[] blocks = file.readBlocks(pieceIndex);
            // Only verified blocks are written to the piece database and delivered; on a mismatch
            // the external copy is removed and loadedFromStore stays false, so the caller loads
            // remotely.
            if (this.owner.verifyChecksum(pieceHash, blocks)) {
                this.owner.writeBlocks(pieceHash, blocks);
                this.loadedFromStore = true;
                this.consumer.setResult(blocks[this.index % 32]);
                return;
            }
            store.remove(this.key);
        }
    }

    private final void loadRemote(final CacheRequest request, final int index,
            final Priority loader, final AsyncResult2<Block, IOException> consumer) {

        AsyncResult2<Block, IOException> resource = this.owner.delegate.readBlock(
                request, index, loader);

        // The delegate read completes asynchronously; its listener gets this callback and the
        // waiting consumer.
        resource.addListener(new ResultCallbackAdapter(this, consumer));
    }

    CacheLoadCallback(final ExternalStorage owner,
            final AsyncResult2<Block, IOException> consumer, final int index,
            final CacheRequest request, final Priority loader, final ContentKey key) {

        this.owner = owner;
        this.consumer = consumer;
        this.index = index;
        this.request = request;
        this.loader = loader;
        this.key = key;
    }

    static {
        // The check in loadFromStore follows the assertion setting of ExternalStorage, not of this
        // class.
        assertionsOff = !ExternalStorage.class.desiredAssertionStatus();
    }
}

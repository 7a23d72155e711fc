package app.ui;

/**
 * One page of the local chunk listing, requested from the dispatcher when first needed. A reply
 * naming a next range queues a follow-up at the front of the owner's local list.
 */
class LazyResultList extends AbstractIndex<Chunk[]> implements ChunkHandler, ChunkErrorHandler {

    private final PagedLoader owner;
    private final ReplyDispatcher dispatcher;
    private final KeyRange cursor;
    private final int pos;
    private boolean requested;

    LazyResultList(PagedLoader owner, ReplyDispatcher dispatcher) {
        this(owner, dispatcher, null, 0);
    }

    LazyResultList(PagedLoader owner, ReplyDispatcher dispatcher, KeyRange cursor, int pos) {
        this.owner = owner;
        this.dispatcher = dispatcher;
        this.cursor = cursor;
        this.pos = pos;
    }

    public synchronized Chunk[] getChunks() {
        send();
        return getUnchecked();
    }

    private synchronized void send() {
        if (!requested) {
            if (pos == 0)
                dispatcher.dispatchTimed(this, owner.minSize, owner.pageSize, owner.config);
            else
                dispatcher.dispatchSegment(this, owner.minSize, cursor, pos, owner.pageSize, owner.config);
            requested = true;
        }
    }

    @Override
    public void onChunks(KeyRange next, int nextPos, Chunk[] chunks) {
        if (next != null && nextPos >= 0)
            owner.localPages.addFirst(new LazyResultList(owner, dispatcher, next, nextPos));
        super.setResult(chunks);
    }

    @Override
    public void onChunkBatch(KeyRange next, int nextPos, Chunk[] chunks) {
        onChunks(next, nextPos, chunks);
    }
}

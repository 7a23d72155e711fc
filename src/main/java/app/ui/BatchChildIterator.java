package app.ui;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Searches an index that cannot be searched by name (unsorted, or its entries not yet readable):
 * the entries are requested in order, a batch at a time, until one carries the name looked for.
 */
class BatchChildIterator implements IndexSource {
    private static final int BATCH_SIZE = 16;

    private final EntryIndex nodes;
    private final ItemFilter2 context;
    private int next;
    private int outstanding;
    private ElementKey match;

    BatchChildIterator(EntryIndex entries, ItemFilter2 context) {
        this.nodes = entries.copy();
        this.context = context;
    }

    @Override
    public Collection<ElementKey> firstBatch() {
        int end = Math.min(next + BATCH_SIZE, nodes.typedEntries().size());
        if (match != null || next >= end) {
            return null;
        }
        ArrayList<ElementKey> batch = new ArrayList<>(end - next);
        for (; next < end; next++) {
            batch.add(nodes.entryAt(next));
        }
        outstanding = batch.size();
        return batch;
    }

    @Override
    public Collection<ElementKey> onUpdated(IndexRecord info) {
        if (match == null && !info.isDeleted() && context.getKey().equals(info.getName())) {
            match = info.getEntry();
        }
        return --outstanding > 0 ? null : firstBatch();
    }

    /**
     * An entry that cannot be read is passed over.
     */
    @Override
    public Collection<ElementKey> onError(ElementException exc) {
        return --outstanding > 0 ? null : firstBatch();
    }

    @Override
    public ElementKey findFirst(EntryIndex index) {
        return match;
    }

    @Override
    public String toString() {
        return "Linear search at " + next + " of " + nodes.typedEntries().size();
    }
}

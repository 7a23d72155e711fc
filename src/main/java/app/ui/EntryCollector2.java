/*
 * Visitor that sorts map-cache entries for a trim into keys to remove and entries to recheck.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Set;

class EntryCollector2 implements CacheListener {
    final ArrayList keys;
    /**
     * A one-element array so the caller's trim can hand over a byte budget that this visitor
     * decrements in place.
     */
    final long[] budget;
    final long cutoffTime;
    final Set excluded;
    final ArrayList pending;
    final FileCache2 owner;

    EntryCollector2(FileCache2 owner, ArrayList keys, long[] budget, long cutoffTime, Set excluded, ArrayList pending) {
        this.owner = owner;
        this.keys = keys;
        this.budget = budget;
        this.cutoffTime = cutoffTime;
        this.excluded = excluded;
        this.pending = pending;
    }

    /**
     * Entries with no completed bytes are skipped. A releasable entry is always queued for removal
     * and charged to the budget; for example, with a budget of 100 and entries of 60 and 50, the
     * second leaves -10, so both keys are added before the exception. A needed entry last touched
     * before the cutoff and not excluded gets a FetchTask instead. Any other entry without
     * external file data is queued for removal without being charged.
     */
    public void visit(HashKey key, LocalFile entry) throws DuplicateException {
        if (entry.getCompletedSize() > 0) {
            if (entry.isReleasable()) {
                keys.add(key);
                budget[0] -= entry.getCompletedSize();
                if (budget[0] < 0L) {
                    throw new DuplicateException();
                }
            } else if (entry.isNeeded()) {
                if (entry.getTouchTime() < cutoffTime
                        && !excluded.contains(key)) {
                    FetchTask task = new FetchTask(entry);
                    pending.add(task);
                }
            } else if (!entry.checkFileDataPresent()) {
                keys.add(key);
            }
        }
    }

    @Override
    public void onEntry(Object key, Object entry) throws DuplicateException {
        visit((HashKey) key, (LocalFile) entry);
    }
}

/*
 * Rebuilds index records from the entries read out of the log. For each entry it records the
 * entry's hash, its position and whether it is a value entry. It also counts the entries and logs
 * progress about every 100 MiB.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecoveryVisitor<K, V> implements EntryVisitor {
    private final static Logger log = LoggerFactory.getLogger(RecoveryVisitor.class);

    private KeyHasher hasher;

    private CacheIndex index;

    private int entryCount;

    private long startPosition;

    private long lastReportPosition;

    public RecoveryVisitor(final KeyHasher hasher, final CacheIndex index) {
        this.hasher = hasher;
        this.index = index;
        entryCount = 0;
        startPosition = 0;
        lastReportPosition = 0;
    }

    @Override
    public boolean visit(final CacheEntry2 e, final long position) {
        // The value 0 also means that no start has been set yet, so if the first entry sits at
        // position 0, the next entry's position becomes the start.
        if (startPosition == 0) {
            startPosition = position; 
        }
        else if (position - lastReportPosition > 100 * 1024 * 1024) {
            lastReportPosition = position;
            log.info("Recovered " + (position - startPosition) / 1024 / 1024 + "MB or " + entryCount + " entries");
        }
        entryCount++;
        int hashValue = hasher.hashEntry(e);
        // Passes whether the entry is a ValueEntry, so the index can tell value entries from other
        // entries at the same hash.
        index.recordAccess(hashValue, position,e instanceof ValueEntry);
        return true;
    }
}

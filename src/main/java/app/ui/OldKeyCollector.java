/*
 * Adds to the shared set every id whose stored long is below the cutoff, e.g. with a cutoff of
 * 1000 an entry at 999 is added and one at 1000 is not. It never stops the iteration early.
 */
package app.ui;

import gnu.trove.procedure.TIntLongProcedure;
import gnu.trove.set.hash.TIntHashSet;

class OldKeyCollector implements TIntLongProcedure {
    final CacheIndex owner;
    private final long timeMillis;
    private final TIntHashSet keys;

    OldKeyCollector(CacheIndex owner, long timeMillis, TIntHashSet keys) {
        this.owner = owner;
        this.timeMillis = timeMillis;
        this.keys = keys;
    }

    @Override
    public boolean execute(int id, long timestamp) {
        if (timestamp < this.timeMillis)
            this.keys.add(id);
        return true;
    }
}

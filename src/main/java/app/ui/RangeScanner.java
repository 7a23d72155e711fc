/*
 * Scans every entry of a cache index table, keeping the smallest and largest offsets in shared
 * one-element arrays. For each entry whose id equals the requested id, or whose offset equals the
 * requested offset, it appends "id at offset, " to found. Returning true keeps the scan going over
 * the whole table.
 */
package app.ui;

import gnu.trove.procedure.TIntLongProcedure;

class RangeScanner implements TIntLongProcedure {
    final CacheIndex owner;
    private final long[] maxOffset;
    private final long[] minOffset;
    private final int id;
    private final String[] found;
    private final long offset;

    RangeScanner(CacheIndex cacheIndex, long[] maxOffset, long[] minOffset, int id, String[] found, long offset) {
        owner = cacheIndex;
        this.maxOffset = maxOffset;
        this.minOffset = minOffset;
        this.id = id;
        this.found = found;
        this.offset = offset;
    }

    @Override
    public boolean execute(int entryId, long entryOffset) {
        maxOffset[0] = Math.max(entryOffset, maxOffset[0]);
        minOffset[0] = Math.min(entryOffset, minOffset[0]);
        // The else-if means an entry matching both id and offset is appended only once.
        if (entryId == id)
            found[0] += entryId + " at " + entryOffset + ", ";
        else if (entryOffset == offset)
            found[0] += entryId + " at " + entryOffset + ", ";
        return true;
    }
}

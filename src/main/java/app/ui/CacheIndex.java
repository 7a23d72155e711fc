/*
 * Persists a cache's id-to-offset table, together with its statistics, in a single file named
 * index inside the cache folder. The constructor loads that file; if reading it throws any
 * IOException, such as a missing file or an unsupported version, it starts with an empty table and
 * fresh stats through reset. Callers update entries through recordAccess and must call save to
 * write everything back, and save writes the parts in the order load expects. Bulk removal and
 * diagnostics walk the table through small procedure classes that reach back into the index field.
 */
package app.ui;

import gnu.trove.set.hash.TIntHashSet;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import lombok.SneakyThrows;

/**
 * Holds the main index for a cache; maps keys to offsets.
 */
public class CacheIndex {
    /**
     * Package-private so KeyRemover can remove ids from this table directly.
     */
    OffsetTable index;
    private File file;
    private CacheStats stats;

    public CacheIndex(File folder) {
        this.file = new File(folder, "index");
        try {
            DataInputStream input = new DataInputStream(new BufferedInputStream(new FileInputStream(file), 100000));
            try {
                load(folder.getName(), input);
            } finally {
                input.close();
            }
        } catch (IOException e) {
            // Construction never fails on a bad or absent file; the cache simply begins empty
            // under the folder's name.
            reset(folder.getName());
        }

    }

    public void reset(String id) {
        index = new OffsetTable(id);
        stats = new CacheStats();
    }

    private void load(String id, DataInputStream input) throws IOException {
        // Only format version 1 is understood, and any other leading byte is rejected so the
        // constructor falls back to reset.
        byte version = input.readByte();
        if (version == 1) {
            stats = new CacheStats(input);
            index = new OffsetTable(id, input);
        } else
            throw new IOException("Invalid version: " + version);
    }

    public CacheStats getStats() {
        return stats;
    }

    public long getOffset(int id) {
        return index.get(id);
    }

    /**
     * Two passes: matching ids are first gathered into a set and only then removed, so the table
     * is not changed while its own forEach is still running. An entry is gathered when its stored
     * long is below timeMillis.
     */
    public void removeOlderThan(final long timeMillis) {
        final TIntHashSet keys = new TIntHashSet();
        index.forEach(new OldKeyCollector(this, timeMillis, keys));
        keys.forEach(new KeyRemover(this));
    }

    /**
     * An isNew access counts as an added entry in the stats; any other access counts as a remove.
     */
    public void recordAccess(int id, long offset, boolean isNew) {
        index.put(id, offset);
        stats.recordEntry(isNew);
    }

    @SneakyThrows
    public void save(long bytesWritten) throws CacheLockException {
        try {
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            try {
                // The layout must match load: version byte 1, then the stats, then the table.
                out.writeByte(1);
                // The size is stored into the stats only here, so getSize reports the value from
                // the last save or load.
                stats.setSize(bytesWritten);
                stats.write(out);
                index.write(out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new CacheLockException(e, file);
        }
    }

    @SneakyThrows
    public void deleteFile() {
        // A missing file is not an error; a file that exists but cannot be deleted is.
        if (file.exists())
            if (!file.delete())
                throw new CacheLockException("Could not delete " + file + ", " + file.exists(), file);
    }

    public static void deleteIndex(File folder) {
        // Only the index file is deleted, not the other files in the folder.
        new File(folder, "index").delete();
    }

    public int[] getIds() {
        return index.getIds();
    }

    public String describe(final int id, final long offset) {
        // One-element arrays act as mutable cells that RangeScanner fills during the scan; on an
        // empty table min stays Long.MAX_VALUE and max stays Long.MIN_VALUE.
        final long[] maxOffset = new long[] { Long.MIN_VALUE }, minOffset = new long[] { Long.MAX_VALUE };
        final String[] found = new String[] { "" };
        index.forEach(new RangeScanner(this, maxOffset, minOffset, id, found, offset));
        return "Min: " + minOffset[0] + ", max: " + maxOffset[0] + ", entries: " + index.getSize() + ", found: "
                + found[0];
    }

    public void removeCounts(int entries, int removes) {
        stats.removeEntries(entries, removes);
    }

    public long getSize() {
        return stats.getSize();
    }

    /**
     * Passes the table's current entry count to the stats as the numerator.
     */
    public double getHitRatio() {
        return stats.hitRatio(index.getSize());
    }
}

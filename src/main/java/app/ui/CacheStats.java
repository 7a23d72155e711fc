/*
 * Keeps counters about a cache (creation time, saved size, adds, removes and several older
 * counters) and serializes them as a version byte followed by eight longs. readFields and write
 * must keep the same field order, deprecated fields included, so stored files line up. CacheIndex
 * drives it, calling recordEntry on each access and setSize just before writing.
 */
package app.ui;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Describes the contents of a cache.
 */
public class CacheStats {
    private long created;
    private long size;
    private long addEntries;
	/**
	 * Counts accesses recorded with isNew false.
	 */
	private long removes;
    @SuppressWarnings("unused")
	@Deprecated
    private long replacedEntries;
    @SuppressWarnings("unused")
	@Deprecated
    private long puts;
    public long contains, gets;

    public CacheStats() {
        // Only a fresh instance stamps the creation time; loaded stats keep the stored one.
        created = System.currentTimeMillis();
    }

    public double hitRatio(int size) {
    	// Divides the entry count by all recorded accesses, e.g. size 50 with 80 adds and 20
    	// removes gives 0.5; with both counters at zero the double division gives Infinity or NaN
    	// instead of throwing.
    	return (double)size / (removes + addEntries);
    }
    
    public CacheStats(DataInputStream input) throws IOException {
        readFields(input);
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }
    
    /**
     * Subtracts, so callers pass the amounts to take back out of the totals.
     */
    public void removeEntries(int entries, int removes) {
    	addEntries -= entries;
    	this.removes -= removes;
    }

    public void recordEntry(boolean isNew) {
        if (isNew)
            addEntries++;
        else
            removes++;
    }

    private void readFields(DataInputStream input) throws IOException {
        // Only version 1 is read; any other byte makes CacheIndex fall back to fresh stats.
        byte version = input.readByte();
        if (version == 1) {
            created = input.readLong();
            size = input.readLong();
            addEntries = input.readLong();
            replacedEntries = input.readLong();
            gets = input.readLong();
            puts = input.readLong();
            contains = input.readLong();
            removes = input.readLong();
        } else
            throw new IOException("Invalid version: " + version);
    }

    public void write(DataOutputStream output) throws IOException {
        output.writeByte(1);
        output.writeLong(created);
        output.writeLong(size);
        output.writeLong(addEntries);
        output.writeLong(replacedEntries);
        output.writeLong(gets);
        output.writeLong(puts);
        output.writeLong(contains);
        output.writeLong(removes);
    }

    @Override
    public String toString() {
        String s = "";
        s += "Size: " + size + "\n";
        s += "addEntries: " + addEntries + "\n";
        s += "replacedEntries: " + replacedEntries + "\n";
        s += "gets: " + gets + "\n";
        s += "puts: " + puts + "\n";
        s += "contains: " + contains + "\n";
        s += "removes: " + removes + "\n";
        return s;
    }
}

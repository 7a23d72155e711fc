package app.ui;

import gnu.trove.iterator.TIntLongIterator;
import gnu.trove.map.hash.TIntLongHashMap;
import gnu.trove.procedure.TIntLongProcedure;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Maps key hashes to the data file offset of their newest entry; -1 for an unknown hash.
 * Stored as a count followed by (hash, offset) pairs.
 */
public class OffsetTable {
    private final String id;
    private final TIntLongHashMap offsets;

    public OffsetTable(String id) {
        this.id = id;
        this.offsets = new TIntLongHashMap(16, 0.5f, 0, -1L);
    }

    public OffsetTable(String id, DataInputStream input) throws IOException {
        this.id = id;
        int count = input.readInt();
        this.offsets = new TIntLongHashMap(Math.max(16, count * 2), 0.5f, 0, -1L);
        for (int i = 0; i < count; i++) {
            int hash = input.readInt();
            offsets.put(hash, input.readLong());
        }
    }

    public void write(DataOutputStream out) throws IOException {
        out.writeInt(offsets.size());
        for (TIntLongIterator it = offsets.iterator(); it.hasNext();) {
            it.advance();
            out.writeInt(it.key());
            out.writeLong(it.value());
        }
    }

    public long get(int hash) {
        return offsets.get(hash);
    }

    public void put(int hash, long offset) {
        offsets.put(hash, offset);
    }

    public void remove(int hash) {
        offsets.remove(hash);
    }

    public void forEach(TIntLongProcedure procedure) {
        offsets.forEachEntry(procedure);
    }

    public int[] getIds() {
        return offsets.keys();
    }

    public int getSize() {
        return offsets.size();
    }

    @Override
    public String toString() {
        return id + ": " + offsets.size() + " entries";
    }
}

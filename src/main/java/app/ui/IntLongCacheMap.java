/*
 * Stores int keys with non-negative long values in one of two Trove hash maps, and only one of
 * them is non-null at a time; every accessor branches on whether the int map is still present. put
 * moves all entries into a long-valued map the first time a value exceeds Integer.MAX_VALUE, and
 * nothing switches back. The map can be written to a data stream and rebuilt from it, with a mode
 * byte recording which representation was active. A system property per tag can override the
 * initial capacity.
 */
package app.ui;

import gnu.trove.map.hash.TIntIntHashMap;
import gnu.trove.map.hash.TIntLongHashMap;
import gnu.trove.procedure.TIntLongProcedure;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * maps int keys to long values, using an int-valued map until a value
 * no longer fits into an int and a long-valued map from then on.
 */
public class IntLongCacheMap {

	private static final Logger log = LoggerFactory.getLogger(IntLongCacheMap.class);
    private TIntIntHashMap intIntMap; // in use while every value fits into an int
    private TIntLongHashMap intLongMap;

    public IntLongCacheMap(String tag) {
        initMaps(tag, 32, false);
    }
    
    /**
     * Reads the layout write produces: a mode byte (1 for int values, 2 for long values), an entry
     * count, then count key/value pairs; any other mode byte or a negative value fails with
     * IOException.
     */
    public IntLongCacheMap(String tag, DataInputStream si) throws IOException {
        int mode = si.readByte();
        if (mode != 1 && mode != 2) {
            throw new IOException ("Cache map is corrupted");
        }
        final int count = si.readInt();

        // Mode 2 starts directly with the long map; mode 1 can still get the long map if the
        // resolved size exceeds one million.
        initMaps(tag, count, mode != 1);

        for(int i = 0; i < count; i++) {
            int key = si.readInt();
            long value = mode == 1 ? si.readInt() : si.readLong();
            if (value < 0) {
                throw new IOException("Negative value");
            }
            put(key, value);
        }
    }

    private void initMaps(String tag, int size, boolean useLong) {
        final int mapsize = resolveMapSize(tag, size);
        // Sizes above one million use the long map from the start, so such large maps never pay
        // for a later copy in switchToLongMap.
        if (mapsize > 1000000 || useLong) {
            intLongMap = new TIntLongHashMap(mapsize, 0.75f);
        } else {
            intIntMap = new TIntIntHashMap(mapsize, 0.75f);
        }
    }

    /**
     * When quickbase.mapsize.<tag> is set it replaces the requested size, and a non-numeric value
     * throws NumberFormatException from parseInt. The warning test uses integer division: size
     * 1000 gives 1000/4*5 = 1250, so a configured 1200 logs the limit error; size 1003 also gives
     * 1250, since 1003/4 is 250.
     */
    private int resolveMapSize(String tag, int size) {
        final String mapsizeStr = System.getProperty("quickbase.mapsize." + tag);
        if (mapsizeStr == null) {
            return size;
        } else {
            log.info("Found mapsize parameter " + mapsizeStr + " for a map with " + size + " entries");
            final int mapsize = Integer.parseInt(mapsizeStr);
            if ((size/4*5) > mapsize) {
                log.error("@OPERATIONS Quickbase db named '" + tag + "' approaches its limit. Current size: " + size + ", max size: " + mapsize + ". Operations should probably split this server.");
            }
            return mapsize;
        }
    }

    /**
     * Returns -1 for an absent key; values are kept non-negative (asserted in put, checked when
     * reading a stream), so -1 is not a stored value.
     */
    public long get(final int key) {
        if (intIntMap == null) {
            if (intLongMap.contains(key)) {
                return intLongMap.get(key);
            } else {
                return -1L;
            }
        } else {
            if (intIntMap.contains(key)) {
                return intIntMap.get(key);
            } else {
                return -1L;
            }
        }
    }

    /**
     * The argument is the key to remove, whichever map is active.
     */
    public void remove(final int value) {
        if (intIntMap == null) {
            intLongMap.remove(value);
        } else {
            intIntMap.remove(value);
        }
    }

    public void put(final int key, final long value) {
        assert value >= 0;
        if (intIntMap == null) {
            intLongMap.put(key, value);
        } else {
            // Exactly Integer.MAX_VALUE still fits in the int map; 2147483648 triggers the
            // one-time switch before this value is stored.
            if (value > Integer.MAX_VALUE) {
                switchToLongMap();
                intLongMap.put(key,  value);
            } else {
                intIntMap.put(key, (int) value);
            }
        }
    }

    private void switchToLongMap() {
        // Capacity is the larger of the entry count and three quarters of the int map's capacity;
        // for example 10 entries in capacity 64 presize the new map for 48.
        final TIntLongHashMap newIntLongMap = new TIntLongHashMap(Math.max(intIntMap.size(), (int) (intIntMap.capacity() * 0.75f)), 0.75f);
        intIntMap.forEachEntry(new CopyToLongMapProcedure(this, newIntLongMap));
        intLongMap = newIntLongMap;
        // Every other method detects the switch by this null, so it must happen only after the
        // long map holds all copied entries.
        intIntMap = null;
    }

    @SneakyThrows
    public void write(final DataOutputStream outs) {
        // Trove callbacks can't throw checked exceptions, so the writers put the failure here and
        // stop iterating; it is rethrown below through SneakyThrows.
        final java.io.IOException[] eHolder = new java.io.IOException[1];
        if (intIntMap == null) {
            // Mode byte and count must come before the entries, since the stream constructor reads
            // exactly this layout.
            outs.writeByte(2);
            outs.writeInt(intLongMap.size());
            intLongMap.forEachEntry (new LongEntryWriter(this, outs, eHolder));
        } else {
            outs.writeByte(1);
            outs.writeInt(intIntMap.size());
            intIntMap.forEachEntry( new IntEntryWriter(this, outs, eHolder));
        }
        if (eHolder[0] != null) {
            throw eHolder[0];
        }
    }

    public void forEach(final TIntLongProcedure procedure) {
        if (intIntMap == null) {
            intLongMap.forEachEntry( procedure);
        } else {
            // Int values are wrapped so the caller always receives long values, whichever map is
            // active.
            intIntMap.forEachEntry( new ForwardingProcedure(this, procedure));
        }
    }

    public int[] keys() {
        return intIntMap == null ? intLongMap.keys() : intIntMap.keys();
    }

    public int getSize () {
        return intIntMap == null ? intLongMap.size() : intIntMap.size();
    }
}

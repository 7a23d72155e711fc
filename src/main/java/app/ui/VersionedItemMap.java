/*
 * Keeps time-stamped versions of ApiItem values per string key in three parallel arrays. findItem
 * picks the version in effect at a given time. putItem records a value only when it differs from
 * that version, replacing any entry at exactly the same time. pruneExpired drops superseded
 * versions that no given commit time falls in. Serialized as a version byte, a short count, then
 * key, item and timestamp per entry; version 1 input has no timestamps, which are read as 0.
 */
package app.ui;

import com.lanladex.api.ApiItem;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class VersionedItemMap implements Cloneable
    {
    /**
     * Index i in all three arrays describes one entry, so every change updates all three together.
     */
    private String[] keys;
    private ApiItem[] items;
    private long[] timestamps;

    public VersionedItemMap()
        {
        this.keys = new String[0];
        this.items = new ApiItem[0];
        this.timestamps = new long[0];
        }


    public VersionedItemMap(ByteBuffer src)
        {
        byte version = src.get();
        assert version == 1 || version == 2 : (int) version;
        short pack = src.getShort();
        // Each entry takes at least two bytes, so a count above the remaining bytes is rejected
        // before allocating.
        if (pack < 0 || pack > src.remaining())
            throw new BufferUnderflowException();
        this.keys = new String[pack];
        this.items = new ApiItem[pack];
        this.timestamps = new long[pack];
        for (int i = 0; i < pack; i++)
            {
            // Keys are interned, so repeated key strings across entries share one instance.
            this.keys[i] = BufferCodec.readChars(src).intern();
            this.items[i] = ApiItem.createFromData(src);
            if (version == 2)
                this.timestamps[i] = src.getLong();
            else
                this.timestamps[i] = 0L;
            }
        }


    /**
     * Takes the matching entry with the largest timestamp at or before itemTime.
     */
    private ApiItem findItem(String itemKey, long itemTime)
        {
        ApiItem snap = null;
        long best = Long.MIN_VALUE;
        for (int i = 0; i < this.keys.length; i++)
            if (this.keys[i].equals(itemKey) && this.timestamps[i] <= itemTime && this.timestamps[i] >= best)
                {
                snap = this.items[i];
                best = this.timestamps[i];
                }
        return snap;
        }

    /**
     * A null value is stored as ApiItem.NULL, so a cleared key is kept as its own version. With v1
     * at 5 and v2 at 10, putting v1 at 10 removes the entry at 10, and the recursive call then
     * finds v1 in effect and stops, merging it into the earlier version.
     */
    public void putItem(String itemKey, ApiItem itemValue, long itemTime)
        {

        // Times must be positive; entries read from version 1 input sit at 0.
        assert itemTime > 0;

        ApiItem valueOrNull = itemValue == null ? ApiItem.NULL : itemValue;

        ApiItem snapshot = findItem(itemKey, itemTime);
        if (valueOrNull.equals(snapshot))
            return;
        int idx = indexOf(itemKey, itemTime);
        if (idx >= 0)
            {
            removeItem(idx);
            putItem(itemKey, valueOrNull, itemTime);
            }
        else
            appendItem(itemKey, valueOrNull, itemTime);
        }

    /**
     * A null array means no pruning. Each version's expiry is the next later timestamp for its
     * key, so the latest version of a key is always kept. For a version at 5 replaced at 10, a
     * commit at 7 keeps it and a commit at 12 alone removes it; i steps back so the shifted entry
     * is checked next.
     */
    public void pruneExpired(long[] commitTimes)
        {
        if (commitTimes == null)
            return;
        for (int i = 0; i < this.keys.length; i++)
            {
            long expiryTime = nextTimestamp(this.keys[i], this.timestamps[i]);
            if (expiryTime == Long.MAX_VALUE)
                continue;

            if (!TimedItemFilter.withinWindow(this.timestamps[i], expiryTime, commitTimes))
                {
                removeItem(i);
                i--;
                }
            }
        }

    /**
     * Returns Long.MAX_VALUE when no later version of the key exists.
     */
    private long nextTimestamp(String keyName, long minTimestamp)
        {
        long closest = Long.MAX_VALUE;
        for (int i = 0; i < this.keys.length; i++)
            if (this.keys[i].equals(keyName) && this.timestamps[i] > minTimestamp && this.timestamps[i] < closest)
                closest = this.timestamps[i];
        return closest;
        }

    private int indexOf(String keyName, long time)
        {
        for (int i = 0; i < this.keys.length; i++)
            if (this.keys[i].equals(keyName) && this.timestamps[i] == time)
                return i;
        return -1;
        }

    /**
     * Removes index idx from all three arrays, keeping them the same length.
     */
    private void removeItem(int idx)
        {
        this.keys = ArrayUtil.remove(this.keys, idx);
        this.items = ArrayUtil.removeAt(this.items, idx, new ApiItem[this.items.length - 1]);
        this.timestamps = ArrayUtil.remove(this.timestamps, idx);
        assert this.keys.length == this.items.length && this.keys.length == this.timestamps.length;
        }

    private void appendItem(String keyName, ApiItem keyValue, long time)
        {
        this.keys = ArrayUtil.append(this.keys, keyName, new String[this.keys.length + 1]);
        this.items = ArrayUtil.append(this.items, keyValue, new ApiItem[this.items.length + 1]);
        this.timestamps = ArrayUtil.append(this.timestamps, time);
        // The count is written as a short, so it has to stay within Short.MAX_VALUE.
        assert this.keys.length <= Short.MAX_VALUE;
        }

    /**
     * The clone shares the three arrays with the original rather than copying them.
     */
    public VersionedItemMap copy()
        {
        try
            { return (VersionedItemMap) super.clone(); }
        catch (CloneNotSupportedException e)
            { throw new RuntimeException(e); }
        }

    /**
     * Always writes version 2, so timestamps are included even for entries read from version 1
     * input.
     */
    public void toBytes(ByteBuffer dest)
        {
        dest.put((byte) 2);
        dest.putShort((short) this.keys.length);
        for (int i = 0; i < this.keys.length; i++)
            {
            BufferCodec.putChars(this.keys[i], dest);
            this.items[i].toBytes(dest);
            dest.putLong(this.timestamps[i]);
            }
        }

    public static VersionedItemMap fromBytes(ByteBuffer src) { return new VersionedItemMap(src); }

    @Override
    public String toString()
        {
        // Lists each entry as key, item and formatted timestamp.
        String buf = this.keys.length + " entries:\n";
        for (int i = 0; i < this.keys.length; i++)
            buf = buf + this.keys[i] + "\t" + this.items[i] + "\t" + Formatter.formatTimestamp(this.timestamps[i]) + ", ";
        return buf;
        }

    @Override
    public Object clone() { return copy(); }
    }

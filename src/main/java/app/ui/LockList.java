/*
 * Keeps an ordered history of LockEntry objects in an array, newest last. apply appends entries,
 * except an unset special entry, which instead removes every special entry. The state queries scan
 * from the end, so only the newest special entry and the newest normal entry count. The array is
 * written to one user buffer as a packed count followed by the entries, and readFieldCount
 * rebuilds it in the same order.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * History of lock entries; the latest special and the latest normal entry decide the state.
 */
public class LockList extends AbstractRecord2 implements Cloneable {
    private LockEntry[] locks;

    public LockList(LockEntry first) {
        // An unset first entry is discarded, so the list starts empty.
        locks = first.isSet() ? new LockEntry[]{first} : new LockEntry[0];
    }

    /**
     * For example, [special set, normal, special set] with an unset special applied becomes
     * [normal]. An unset normal entry is appended instead, so isNormalSet then returns false.
     */
    public void apply(LockEntry entry) {
        if (entry.isSpecial() && !entry.isSet()) {
            LockEntry prev = findLastSpecial();
            // Each pass removes the newest remaining special entry and searches again, until none
            // are left.
            while (prev != null) {
                locks = ArrayUtil.remove(locks, prev, new LockEntry[locks.length - 1]);
                prev = findLastSpecial();
            }
        } else {
            locks = ArrayUtil.append(locks, entry, new LockEntry[locks.length + 1]);
        }
    }

    /**
     * Scanning backwards returns the most recently added special entry, or null when there is
     * none.
     */
    public LockEntry findLastSpecial() {
        for (int pos = locks.length - 1; pos >= 0; pos--) {
            if (locks[pos].isSpecial())
                return locks[pos];
        }
        return null;
    }

    /**
     * Scanning backwards returns the most recently added normal entry, or null when there is none.
     */
    public LockEntry findLastNormal() {
        for (int pos = locks.length - 1; pos >= 0; pos--) {
            if (!locks[pos].isSpecial())
                return locks[pos];
        }
        return null;
    }

    public boolean isEmpty() {
        return locks.length == 0;
    }

    public boolean isNormalSet() {
        LockEntry entry = findLastNormal();
        return entry != null && entry.isSet();
    }

    public boolean isSpecialSet() {
        LockEntry entry = findLastSpecial();
        return entry != null && entry.isSet();
    }

    public LockList copy() {
        try {
            // Object.clone is shallow, so the copy holds the same array reference until apply
            // assigns a new array to either list.
            return (LockList) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new LinkedRuntimeException(e);
        }
    }

    @Override
    public short getType() {
        return 1422;
    }

    public LockList() {
    }

    @Override
    public int readFieldCount(ByteBuffer source) {
        int baseCount = super.readFieldCount(source);
             int voids = source.get();
             for (int pos = 0; pos < voids; pos++) {
                 int len = BufferCodec.readUnsignedShort(source);
                 int token = source.getInt();
                 int offset = source.position();
                 switch (token) {
                     case 97513095:
                             int c = BufferCodec.readPackedInt(source);
                             // The array is sized from the packed count, and entries fill it in
                             // the order they were written.
                             locks = new LockEntry[c];
                             for (int remaining = 0; remaining < c; remaining++) {
                                 LockEntry key = LockEntry.read(source);
                                 locks[remaining] =  key;
                             }

                         break;
                         default:
                             addExtra(source, len, token, baseCount);
                             break;
                 }
                 readExtra(source, offset, len, token);
             }
             return 1 + baseCount;
         }

    @Override
    public int writeFieldCount( ByteBuffer userOut) {
        int baseCount = super.writeFieldCount(userOut);

    	byte partOut = 0;
	    int offsetOut = reserveByte(userOut);

         // locks is null only on the no-arg path before a read, in which case no field is written
         // and the count stays 0.
         if (locks != null) {
             partOut++;
             int markerOut = reserveLength(userOut, 97513095);
             BufferCodec.putPackedInt(locks.length, userOut);
             for (LockEntry entry : locks)
                 entry.toBytes(userOut);
             patchLength(userOut, markerOut);
         }
         writeCountedExtras(userOut,partOut, offsetOut, baseCount);

        return baseCount + 1;
    }

    @Override
    public Object clone() {
        return copy();
    }
}

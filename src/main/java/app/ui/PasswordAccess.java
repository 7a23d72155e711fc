/*
 * Keeps a map from element keys to versioned passwords as two parallel arrays sorted by key and
 * searched by binary search. putPassword and removePassword swap in new arrays, and a value update
 * clones the values array before writing, so existing arrays are never written to.
 * getPasswordEntries turns the stored passwords for given keys into DenyEntry objects. Both arrays
 * are serialised as count-prefixed sub-fields and read back by id.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class PasswordAccess extends Element2 implements Identified {
    /**
     * Both arrays keep the same length, with values[i] belonging to keys[i]. binarySearch depends
     * on keys staying sorted in ElementKey's natural order.
     */
    private ElementKey[] keys = new ElementKey[0];
    private VersionedKey[] values = new VersionedKey[0];

    public PasswordAccess(Room account) {
        super(account, (byte) 10);
        keys = new ElementKey[0];
        values = new VersionedKey[0];
    }

    /**
     * Looks up each key in except and skips keys without a password. Every DenyEntry created here
     * has notifyPending false and notifyOnFailure true.
     */
    public Collection<AccessEntry> getPasswordEntries(ElementKey[] except) {
        ArrayList<AccessEntry> entries = new ArrayList<AccessEntry>();
        for (int i = 0; i < except.length; i++) {
            VersionedKey password = getPassword(except[i]);
            if (password != null) {
                entries.add(new DenyEntry(except[i], password,
                        false, true));
            }
        }
        return entries;
    }

    @Override
    public String getLabel() {
        return "Password";
    }

    /**
     * Example: with keys [a, c], putting b makes binarySearch return -2, so i = 1 and both arrays
     * get the new item at index 1. An existing key has only its value replaced.
     */
    public void putPassword(ElementKey key, VersionedKey password) {
        int i = Arrays.binarySearch(keys, key);
        if (i >= 0) {
            values = (VersionedKey[]) values.clone();
            values[i] = password;
        }
        else {
            i = -i - 1;
            keys = ArrayUtil.insertAt(keys, key, i, new ElementKey[keys.length + 1]);
            values = ArrayUtil.insertAt(values, password, i, new VersionedKey[values.length + 1]);
        }
    }

    /**
     * An absent key leaves both arrays unchanged.
     */
    public void removePassword(ElementKey key) {
        int i = Arrays.binarySearch(keys, key);
        if (i >= 0) {
            keys = ArrayUtil.removeAt(keys, i, new ElementKey[keys.length - 1]);
            values = ArrayUtil.removeAt(values, i, new VersionedKey[values.length - 1]);
        }
    }

    /**
     * Returns null when the key has no stored password.
     */
    public VersionedKey getPassword(ElementKey key) {
        int i = Arrays.binarySearch(keys, key);
        if (i >= 0)
            return values[i];
        else
            return null;
    }

    @Override
    public ElementEvent getPolicy() {
        return new ElementEvent(this, null, Category.CLEARANCE_LIST_UPDATE);
    }

    public short getType() {
        return 10;
    }

    public PasswordAccess() {
    }

    /**
     * Throws BufferUnderflowException for a negative count or one above the remaining byte count,
     * before any array is allocated.
     */
    private static int checkCount(int count, ByteBuffer buf) {
        if (count < 0 || count > buf.remaining()) {
            throw new BufferUnderflowException();
        }
        return count;
    }

    /**
     * Keys and values come from separate sub-fields, each replacing its array whole; because both
     * are matched by id, either order is accepted.
     */
    @Override
    public int readFieldCount(ByteBuffer buf) {
        int nFields = super.readFieldCount(buf);

        byte nExtras = buf.get();
        for (int j = 0; j < nExtras; j++) {
            int subtag = BufferCodec.readUnsignedShort(buf);
            int id = (buf.getInt());
            int position = buf.position();
            switch (id) {
                case 0x00322df4: {
                    int nPasswords = checkCount(BufferCodec.readPackedInt(buf), buf);
                    keys = new ElementKey[nPasswords];
                    for (int i = 0; i < nPasswords; i++) {
                        ElementKey key = ElementKey.readKey(buf);
                        keys[i] = key;
                    }
                }
                break;
                case 0x0596b8f7: {
                    int nKeys = checkCount(BufferCodec.readPackedInt(buf), buf);
                    values = new VersionedKey[nKeys];
                    for (int i = 0; i < nKeys; i++) {
                        VersionedKey password = VersionedKey.read(buf);
                        values[i] = password;
                    }
                }
                break;
                default:
                    addExtra(buf, subtag, id, nFields);
                    break;
            }
            readExtra(buf, position, subtag, id);
        }

        return nFields + 1;
    }

    /**
     * Values are written before keys. An empty array still writes its sub-field with a count of
     * zero.
     */
    @Override
    public int computeFlags(ByteBuffer baos, ByteBuffer out) {
        byte nSubFields = 0;

        int nFields = super.computeFlags(baos, out);

        int ldst = reserveByte(baos);
        int lenPos = reserveLength(out);

        if (values != null) {
            nSubFields++;
            int len = reserveFieldLength(out, 0x0596b8f7);
            BufferCodec.putPackedInt(values.length, out);
            for (VersionedKey password : values) {
                password.toBytes(out);
            }
            patchLength(out, len);
        }
        if (keys != null) {
            nSubFields++;
            int len = reserveFieldLength(out, 0x00322df4);
            BufferCodec.putPackedInt(keys.length, out);
            for (ElementKey key : keys) {
                key.toBytes(out);
            }
            patchLength(out, len);
        }
        int subtags = 0;
        writeCountedExtras(baos, (byte) subtags, ldst, nFields);

        writeHeader(out, nSubFields, lenPos, nFields);

        return nFields + 1;
    }

}

/*
 * Persisted record of a transaction's effects: keys and bytes of created elements, deleted keys,
 * resolved targets with their bytes, and locks. It either wraps a live TransactionRecord, which
 * then writes itself, or is parsed from a buffer by read, which also keeps the exact bytes
 * consumed so toBytes writes them back unchanged. The getters return the parsed arrays, which are
 * null for a record built from a TransactionRecord.
 */
package app.ui;

import java.nio.ByteBuffer;

public class Footprint implements PartitionKeyHolder {
    private TransactionRecord data;

    private ElementKey[] createdKeys;
    private ElementKey[] deletionKeys;
    private byte[][] createdBytes;
    private LockRecord[] locks;
    private byte[][] targetBytes;
    private KeyLocation[] targets;

    private ElementKey key;

    private short type;
    private byte[] rawBytes;

    private Footprint() {
    }

    public Footprint(final TransactionRecord data) {
        this.data = data;
    }

    @Override
    public short getKey() {
        return this.getOwner().getKey();
    }

    public ElementKey getOwner() {
        // A parsed record carries its own owner key; a wrapped one asks its TransactionRecord.
        return key == null ? data.getOwner() : key;
    }

    public ElementKey[] getCreatedKeys() {
        return createdKeys;
    }

    public byte[][] getCreatedBytes() {
        return createdBytes;
    }

    public ElementKey[] getDeletionKeys() {
        return deletionKeys;
    }

    public byte[][] getTargetBytes() {
        return targetBytes;
    }

    public KeyLocation[] getTargets() {
        return targets;
    }

    public static Footprint read(final ByteBuffer buf) {
        // The start position is kept so the bytes readFields consumed can be copied out; for
        // example, starting at 10 and ending at 58 yields a 48-byte copy, and the buffer ends at
        // 58 again.
        int offset = buf.position();
        final Footprint result = new Footprint();
        result.readFields(buf);
        int end = buf.position();
        result.rawBytes = new byte[(end - offset)];
        buf.position(offset);
        buf.get(result.rawBytes);
        assert buf.position() == end;
        return result;
    }

    private void readFields(final ByteBuffer buf) {
        // Versions 4 and 5 share the layout up to the targets; only version 5 appends a lock list,
        // so version 4 gets an empty array rather than null.
        byte version = buf.get();
        assert version == 4 || version == 5;
        this.type = buf.getShort();
        this.key = ElementKey.readKey(buf);
        final int createdCount = BufferCodec.readPackedInt(buf);
        this.createdKeys = new ElementKey[createdCount];
        this.createdBytes = new byte[createdCount][];
        for (int i = 0; i < createdCount; ++i) {
            this.createdKeys[i] = ElementKey.readKey(buf);
            // Counts use the packed integer encoding, while each byte payload is prefixed by a
            // plain four-byte length.
            this.createdBytes[i] = new byte[buf.getInt()];
            buf.get(this.createdBytes[i]);
        }
        this.deletionKeys = new ElementKey[BufferCodec.readPackedInt(buf)];
        for (int i = 0; i < this.deletionKeys.length; ++i) {
            this.deletionKeys[i] = ElementKey.readKey(buf);
        }
        final int targetCount = BufferCodec.readPackedInt(buf);
        this.targets = new KeyLocation[targetCount];
        this.targetBytes = new byte[targetCount][];
        for (int i = 0; i < targetCount; ++i) {
            this.targets[i] = KeyLocation.read(buf);
            final int length = buf.getInt();
            this.targetBytes[i] = new byte[length];
            buf.get(this.targetBytes[i]);
        }
        if (version == 5) {
            this.locks = new LockRecord[buf.getInt()];
            for (int i = 0; i < this.locks.length; ++i) {
                this.locks[i] = LockRecord.read(buf);
            }
        } else {
            this.locks = new LockRecord[0];
        }
    }

    public void toBytes(final ByteBuffer buf) {
        // Raw bytes exist only after read, so a parsed record is written back byte for byte
        // instead of being re-encoded.
        if (rawBytes == null) {
            this.data.toBytes(buf);
        } else {
            buf.put(rawBytes);
        }
    }

    public LockRecord[] getLocks() {
        return locks;
    }

    @Override
    public String toString() {
        return "Footprint of type " + this.type + " with " + ((this.targetBytes != null) ? this.targetBytes.length : 0) +
               " targets, " + ((this.createdBytes != null) ? this.createdBytes.length : 0) + " createds, " +
               ((this.deletionKeys != null) ? this.deletionKeys.length : 0) + " deletions, " + ((this.locks != null) ? this.locks.length : 0) +
               " locks";
    }
}

/*
 * Records one lock event: an element key, a type byte, a flag byte and a creation time stamp. The
 * flags hold a set bit and a locked bit, and type 8 marks the entry as special. The buffer
 * constructor reads type, flags, key and time stamp in the same order toBytes writes them.
 */
package app.ui;

import java.nio.ByteBuffer;

public class LockEntry {

    private ElementKey keyId;
    private byte type;
    private byte flags;

    private long timestamp;



    /**
     * @param keyId
     * @param type  noise or content-subtype
     * @param set    stored as flag bit 1
     * @param locked stored as flag bit 2
     */
    public LockEntry(ElementKey keyId, byte type, boolean set, boolean locked) {
        this.type = type;
        this.keyId = keyId;
        timestamp = Clock2.now();
        // flags starts at zero, so only the set and locked bits can end up on.
        flags = CommonUtil.setBits(flags, (byte)1, set);
        flags = CommonUtil.setBits(flags, (byte)2, locked);
    }

    /**
     * Reads the type, flags, key and time stamp in exactly the order toBytes writes them.
     */
    public LockEntry(ByteBuffer bb)  {
        type = bb.get();
        flags = bb.get();
        keyId = ElementKey.readKey(bb);
        timestamp = bb.getLong();
    }

    public ElementKey getKeyId() {
        return keyId;
    }

    public byte getType() {
        return type;
    }

    public boolean isLocked() {
        return CommonUtil.containsBits(flags, (byte)2);
    }

    public boolean isSet() {
        return CommonUtil.containsBits(flags, (byte)1);
    }

    /**
     * Type 8 is the only special type; LockList keeps special and normal entries apart by this
     * test.
     */
    public boolean isSpecial() {
        return type == 8;
    }

    public void toBytes(ByteBuffer bb) {
        bb.put(type);
        bb.put(flags);
        keyId.toBytes(bb);
        bb.putLong(timestamp);
    }

    public static LockEntry read(ByteBuffer bb) {
        return new LockEntry(bb);
    }
}

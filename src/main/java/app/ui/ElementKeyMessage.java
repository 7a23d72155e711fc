/*
 * Notification message holding two optional element keys, an int tag and a flag byte, which it
 * writes to a ByteBuffer after the base message fields. Incoming legacy payloads are decoded as
 * ActionArrayMessage, and setActions wraps a supplied array the same way. The message never uses a
 * fixed partition and reports no partitioning key.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ElementKeyMessage extends NotificationMessage implements ActionHolder {
    private ElementKey firstKey;
    private ElementKey secondKey;
    private int tag;
    private byte flags;
    private ActionArrayMessage actions;

    public ElementKeyMessage(ElementKey firstKey, ElementKey secondKey, int tag, byte flags) {
        this.firstKey = firstKey;
        this.secondKey = secondKey;
        this.tag = tag;
        this.flags = flags;
    }

    /**
     * The buffer goes straight to the ActionArrayMessage constructor, which consumes the presence
     * byte, the count and the actions from the current position.
     */
    @Override
    public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buffer) {
        return new ActionArrayMessage(buffer);
    }

    @Override
    public SerializableException readDestination(ByteBuffer buffer) {
        return super.readDestination(buffer);
    }
    
    @Override
    public byte getType() {
        return 28;
    }

    @Override
    public final boolean hasFixedPartition() {
        return false;
    }

    @Override
    public void setActions(ElementAction[] legacyActions) {
        // Each call replaces the stored wrapper with a new one around the given array.
        actions = new ActionArrayMessage(legacyActions);
    }

    @Override
    public PartitioningKey getPartitioningKey() {
        return PartitioningKey.NO_PARTITION;
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
        // The field order on the wire is flags, first key, second key, tag, and readers must
        // follow the same order. Each key is preceded by a presence byte: 0 for null, or 1
        // followed by the key's bytes.
        BufferCodec.putByte(flags, buffer);
        if (firstKey == null) {
            buffer.put((byte) 0);
        }
        else {
            buffer.put((byte) 1);
            firstKey.toBytes(buffer);
        }
        if (secondKey == null) {
            buffer.put((byte) 0);
        }
        else {
            buffer.put((byte) 1);
            secondKey.toBytes(buffer);
        }
        BufferCodec.putInt(tag, buffer);
    }

    @Override
    public String toString() {
        String legacyName = super.toString();
        legacyName += "\t\tbyte4: " + flags + "\n";
        legacyName += "\t\telementkey1: " + firstKey + "\n";
        legacyName += "\t\telementkey2: " + secondKey + "\n";
        legacyName += "\t\tint3: " + tag + "\n";
        return legacyName;
    }

}

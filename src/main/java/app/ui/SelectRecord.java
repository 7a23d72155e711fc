package app.ui;

import java.nio.ByteBuffer;

import static app.ui.MetaReply.putOptional;
import static app.ui.MetaReply.readOptional;

/**
 * Asks for the newest stamp of an element; the reply entry is handed to the UpdateListener.
 */
public class SelectRecord extends MetaMessage {
    private final KeyPair key;

    public SelectRecord(KeyPair key) {
        this.key = key;
    }

    @Override
    public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buffer) {
        return new MetaReply(buffer, (byte) 39, b -> {
            StampEntry entry = readOptional(b, StampEntry::readEntry);
            return target -> ((UpdateListener) target).onUpdate(entry);
        });
    }

    @Override
    public byte getType() {
        return 38;
    }

    @Override
    public final boolean hasFixedPartition() {
        return false;
    }

    @Override
    public PartitioningKey getPartitioningKey() {
        return new PartitioningKey(this.key);
    }

    /**
     * Each field is a presence byte followed by the field when present, in the order of the
     * constructor.
     */
    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        putOptional(buffer, key, b -> key.toBytes(b));
    }

    public static SelectRecord read(ByteBuffer buffer) {
        buffer.get();
        return new SelectRecord(readOptional(buffer, KeyPair::read));
    }

    /** The reply: the element's newest stamp, or none. */
    public static MetaReply reply(StampEntry entry) {
        return new MetaReply((byte) 39, b -> putOptional(b, entry, out -> entry.toBytes(out)));
    }

    public KeyPair getKey() {
        return key;
    }

    @Override
    public String toString() {
        String text = super.toString();
        text += "\t\tkey: " + key + "\n";
        return text;
    }
}

package app.ui;

import java.nio.ByteBuffer;

import static app.ui.MetaReply.putOptional;
import static app.ui.MetaReply.readOptional;

/**
 * Opens one element; the reply is its stored form, handed to the ItemListener.
 */
public class OpenRecord extends MetaMessage {
    private final KeyPair key;
    private final LoadMode mode;

    public OpenRecord(KeyPair key, LoadMode mode) {
        this.key = key;
        this.mode = mode;
    }

    @Override
    public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buffer) {
        return new MetaReply(buffer, (byte) 13, b -> {
            ByteBlob item = readOptional(b, ByteBlob::read);
            return target -> ((ItemListener) target).onItem(item);
        });
    }

    /** An element deleted for good is answered with the deletion, which the fetch hands on as such. */
    @Override
    public SerializableException readDestination(ByteBuffer buffer) {
        return 1802 == buffer.getShort(buffer.position()) ? new ElementDeletedException(buffer) : super.readDestination(buffer);
    }

    @Override
    public byte getType() {
        return 12;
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
        buffer.put((byte) mode.ordinal());
    }

    /**
     * Reads what toBytes wrote, the type byte first.
     */
    public static OpenRecord read(ByteBuffer buffer) {
        buffer.get();
        KeyPair key = readOptional(buffer, KeyPair::read);
        return new OpenRecord(key, LoadMode.values()[buffer.get()]);
    }

    /** The reply: the element's stored form, or none. */
    public static MetaReply reply(ByteBlob item) {
        return new MetaReply((byte) 13, b -> putOptional(b, item, out -> item.toBytes(out)));
    }

    public KeyPair getKey() {
        return key;
    }

    @Override
    public String toString() {
        String text = super.toString();
        text += "\t\tkey: " + key + "\n";
        text += "\t\tmode: " + mode + "\n";
        return text;
    }
}

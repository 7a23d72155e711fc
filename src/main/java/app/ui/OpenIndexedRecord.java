package app.ui;

import java.nio.ByteBuffer;

import static app.ui.MetaReply.putOptional;
import static app.ui.MetaReply.readOptional;

/**
 * Opens one element at an index; the reply packet is handed to the PacketHandler.
 */
public class OpenIndexedRecord extends MetaMessage {
    private final KeyPair key;
    private final LoadMode mode;
    private final int index;

    public OpenIndexedRecord(KeyPair key, LoadMode mode, int index) {
        this.key = key;
        this.mode = mode;
        this.index = index;
    }

    @Override
    public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buffer) {
        return new MetaReply(buffer, (byte) 17, b -> {
            ByteBlob packet = readOptional(b, ByteBlob::read);
            return target -> ((PacketHandler) target).handlePacket(packet);
        });
    }

    @Override
    public byte getType() {
        return 16;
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
        BufferCodec.putInt(index, buffer);
    }

    /**
     * Reads what toBytes wrote, the type byte first.
     */
    public static OpenIndexedRecord read(ByteBuffer buffer) {
        buffer.get();
        KeyPair key = readOptional(buffer, KeyPair::read);
        LoadMode mode = LoadMode.values()[buffer.get()];
        return new OpenIndexedRecord(key, mode, BufferCodec.readInt(buffer));
    }

    /** The reply: the element's stored form at the index, or none. */
    public static MetaReply reply(ByteBlob packet) {
        return new MetaReply((byte) 17, b -> putOptional(b, packet, out -> packet.toBytes(out)));
    }

    public KeyPair getKey() {
        return key;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        String text = super.toString();
        text += "\t\tkey: " + key + "\n";
        text += "\t\tmode: " + mode + "\n";
        text += "\t\tindex: " + index + "\n";
        return text;
    }
}

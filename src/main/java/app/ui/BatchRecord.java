package app.ui;

import java.nio.ByteBuffer;

import static app.ui.MetaReply.putArray;
import static app.ui.MetaReply.putOptional;
import static app.ui.MetaReply.readOptional;

/**
 * Asks for the changes of the given keys under one element; the reply goes to the ResultListener.
 */
public class BatchRecord extends MetaMessage {
    private final ElementKey key;
    private final ElementKey[] keys;
    private final int count;
    private final AccessProvider startMarker;
    private final AccessProvider endMarker;

    public BatchRecord(ElementKey key, ElementKey[] keys, int count, AccessProvider signature) {
        this.key = key;
        this.keys = keys;
        this.count = count;
        // Start and end markers hold the same copy of the signature.
        this.startMarker = signature.cloneSignature();
        this.endMarker = this.startMarker;
    }

    @Override
    public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buffer) {
        return new MetaReply(buffer, (byte) 19, b -> {
            ElementKey itemKey = readOptional(b, ElementKey::readKey);
            int version = BufferCodec.readInt(b);
            FileListMessage[] messages = readOptional(b, in -> {
                FileListMessage[] list = new FileListMessage[BufferCodec.readPackedInt(in)];
                for (int i = 0; i < list.length; i++) {
                    list[i] = AbstractRecord2.deserialize(in);
                }
                return list;
            });
            return target -> ((ResultListener) target).onResult(itemKey, version, messages);
        });
    }

    @Override
    public byte getType() {
        return 18;
    }

    @Override
    public final boolean hasFixedPartition() {
        return true;
    }

    @Override
    public PartitioningKey getPartitioningKey() {
        return new PartitioningKey(this.key);
    }

    /**
     * Each field is a presence byte followed by the field when present, in the order of the
     * constructor, between the start and end signature markers.
     */
    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        putOptional(buffer, startMarker, b -> startMarker.toBytes(b));
        putOptional(buffer, key, b -> key.toBytes(b));
        putArray(buffer, keys, value -> value.toBytes(buffer));
        BufferCodec.putInt(count, buffer);
        putOptional(buffer, endMarker, b -> endMarker.toBytes(b));
    }

    /** Reads what toBytes wrote, the type byte first. */
    public static BatchRecord read(ByteBuffer buffer) {
        buffer.get();
        AccessProvider signature = readOptional(buffer, AccessProvider::read);
        ElementKey key = readOptional(buffer, ElementKey::readKey);
        ElementKey[] keys = readOptional(buffer, RecordAction::readKeys);
        int count = BufferCodec.readInt(buffer);
        readOptional(buffer, AccessProvider::read);
        return new BatchRecord(key, keys, count, signature);
    }

    /** The reply: the element asked about, the version the changes reach, and the changes under each key. */
    public static MetaReply reply(ElementKey itemKey, int version, FileListMessage[] messages) {
        return new MetaReply((byte) 19, b -> {
            putOptional(b, itemKey, out -> itemKey.toBytes(out));
            BufferCodec.putInt(version, b);
            putArray(b, messages, message -> message.toBytes(b));
        });
    }

    public ElementKey getKey() {
        return key;
    }

    public ElementKey[] getKeys() {
        return keys;
    }

    public int getCount() {
        return count;
    }

    @Override
    public String toString() {
        String text = super.toString();
        text += "\t\tstartMarker: " + startMarker + "\n";
        text += "\t\tkey: " + key + "\n";
        text += "\t\tkeys: " + java.util.Arrays.toString(keys) + "\n";
        text += "\t\tcount: " + count + "\n";
        text += "\t\tendMarker: " + endMarker + "\n";
        return text;
    }
}

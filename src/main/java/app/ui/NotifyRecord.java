package app.ui;

import java.nio.ByteBuffer;

import static app.ui.MetaReply.putArray;
import static app.ui.MetaReply.putOptional;
import static app.ui.MetaReply.readOptional;

/**
 * Notifies the owners of an element; the reply entries are handed to the Notifier.
 */
public class NotifyRecord extends MetaMessage {
    private final ElementKey key;
    private final OwnerEntry[] owners;
    private final AccessProvider startMarker;
    private final AccessProvider endMarker;

    public NotifyRecord(ElementKey key, OwnerEntry[] owners, AccessProvider signature) {
        this.key = key;
        this.owners = owners;
        // Start and end markers hold the same copy of the signature.
        this.startMarker = signature.cloneSignature();
        this.endMarker = this.startMarker;
    }

    @Override
    public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buffer) {
        return new MetaReply(buffer, (byte) 37, b -> {
            StampEntry[] entries = readOptional(b, in -> {
                StampEntry[] list = new StampEntry[BufferCodec.readPackedInt(in)];
                for (int i = 0; i < list.length; i++) {
                    list[i] = StampEntry.readEntry(in);
                }
                return list;
            });
            return target -> ((Notifier) target).notifyItems(entries);
        });
    }

    @Override
    public byte getType() {
        return 36;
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
        putArray(buffer, owners, value -> value.toBytes(buffer));
        putOptional(buffer, endMarker, b -> endMarker.toBytes(b));
    }

    @Override
    public String toString() {
        String text = super.toString();
        text += "\t\tstartMarker: " + startMarker + "\n";
        text += "\t\tkey: " + key + "\n";
        text += "\t\towners: " + java.util.Arrays.toString(owners) + "\n";
        text += "\t\tendMarker: " + endMarker + "\n";
        return text;
    }
}

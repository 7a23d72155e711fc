package app.ui;

import java.nio.ByteBuffer;

import static app.ui.MetaReply.putArray;
import static app.ui.MetaReply.putOptional;
import static app.ui.MetaReply.readOptional;

/**
 * Deletes what a transaction names under its lock; the reply container is handed to the Rejector.
 */
public class DeleteRecord extends MetaMessage {
    private final Footprint footprint;
    private final LockEntry lock;
    private final Link3[] links;
    private final BaseMessage2 attachment;
    private final AccessProvider startMarker;
    private final AccessProvider endMarker;

    public DeleteRecord(Footprint footprint, LockEntry lock, Link3[] links, BaseMessage2 attachment, AccessProvider signature) {
        this.footprint = footprint;
        this.lock = lock;
        this.links = links;
        this.attachment = attachment;
        // Start and end markers hold the same copy of the signature.
        this.startMarker = signature.cloneSignature();
        this.endMarker = this.startMarker;
    }

    @Override
    public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buffer) {
        return new MetaReply(buffer, (byte) 41, b -> {
            ShareContainer container = readOptional(b, AbstractRecord2::deserialize);
            return target -> ((Rejector) target).reject(container);
        });
    }

    @Override
    public byte getType() {
        return 40;
    }

    @Override
    public final boolean hasFixedPartition() {
        return true;
    }

    @Override
    public PartitioningKey getPartitioningKey() {
        return new PartitioningKey(this.footprint);
    }

    /**
     * Each field is a presence byte followed by the field when present, in the order of the
     * constructor, between the start and end signature markers.
     */
    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        putOptional(buffer, startMarker, b -> startMarker.toBytes(b));
        putOptional(buffer, footprint, b -> footprint.toBytes(b));
        putOptional(buffer, lock, b -> lock.toBytes(b));
        putArray(buffer, links, value -> value.toBytes(buffer));
        putOptional(buffer, attachment, b -> attachment.toBytes(b));
        putOptional(buffer, endMarker, b -> endMarker.toBytes(b));
    }

    @Override
    public String toString() {
        String text = super.toString();
        text += "\t\tstartMarker: " + startMarker + "\n";
        text += "\t\tfootprint: " + footprint + "\n";
        text += "\t\tlock: " + lock + "\n";
        text += "\t\tlinks: " + java.util.Arrays.toString(links) + "\n";
        text += "\t\tattachment: " + attachment + "\n";
        text += "\t\tendMarker: " + endMarker + "\n";
        return text;
    }
}

package app.ui;

import java.nio.ByteBuffer;

import static app.ui.MetaReply.putOptional;

/**
 * Stops an element under its lock; the Stoppable is told when it is done.
 */
public class StopRecord extends MetaMessage {
    private final ElementKey key;
    private final LockEntry lock;
    private final AccessProvider startMarker;
    private final AccessProvider endMarker;

    public StopRecord(ElementKey key, LockEntry lock, AccessProvider signature) {
        this.key = key;
        this.lock = lock;
        // Start and end markers hold the same copy of the signature.
        this.startMarker = signature.cloneSignature();
        this.endMarker = this.startMarker;
    }

    @Override
    public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buffer) {
        return new MetaReply(buffer, (byte) 27, b -> {
            return target -> ((Stoppable) target).stop();
        });
    }

    @Override
    public byte getType() {
        return 26;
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
        putOptional(buffer, lock, b -> lock.toBytes(b));
        putOptional(buffer, endMarker, b -> endMarker.toBytes(b));
    }

    @Override
    public String toString() {
        String text = super.toString();
        text += "\t\tstartMarker: " + startMarker + "\n";
        text += "\t\tkey: " + key + "\n";
        text += "\t\tlock: " + lock + "\n";
        text += "\t\tendMarker: " + endMarker + "\n";
        return text;
    }
}

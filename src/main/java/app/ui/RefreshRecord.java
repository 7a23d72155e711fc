package app.ui;

import java.nio.ByteBuffer;

import static app.ui.MetaReply.putOptional;
import static app.ui.MetaReply.readOptional;

/**
 * Commits a transaction payload; the reply container is handed to the Archiver.
 */
public class RefreshRecord extends MetaMessage {
    private final Footprint footprint;
    private final TransactionPayload payload;
    private final AbstractRefRecord accessProof;
    private final AccessProvider startMarker;
    private final AccessProvider endMarker;

    public RefreshRecord(Footprint footprint, TransactionPayload payload, AbstractRefRecord accessProof, AccessProvider signature) {
        this.footprint = footprint;
        this.payload = payload;
        this.accessProof = accessProof;
        // Start and end markers hold the same copy of the signature.
        this.startMarker = signature.cloneSignature();
        this.endMarker = this.startMarker;
    }

    @Override
    public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buffer) {
        return new MetaReply(buffer, (byte) 21, b -> {
            ShareContainer container = readOptional(b, AbstractRecord2::deserialize);
            return target -> ((Archiver) target).archive(container);
        });
    }

    @Override
    public byte getType() {
        return 20;
    }

    /**
     * A commit built on stale elements is refused with an ElementsMessage, one whose activation
     * code is not valid with a SubErrorCException, each read as such.
     */
    @Override
    public SerializableException readDestination(ByteBuffer buffer) {
        short code = buffer.getShort(buffer.position());
        if (1834 == code)
            return new SubErrorCException(buffer);
        return 1813 == code ? new ElementsMessage(buffer) : super.readDestination(buffer);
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
        putOptional(buffer, payload, b -> payload.toBytes(b));
        putOptional(buffer, accessProof, b -> accessProof.toBytes(b));
        putOptional(buffer, endMarker, b -> endMarker.toBytes(b));
    }

    /**
     * Reads what toBytes wrote, the type byte first. The record keeps the end marker, the one that
     * carries the signature.
     */
    public static RefreshRecord read(ByteBuffer buffer) {
        buffer.get();
        readOptional(buffer, AccessProvider::read);
        Footprint footprint = readOptional(buffer, Footprint::read);
        TransactionPayload payload = readOptional(buffer, AbstractRecord2::deserialize);
        AbstractRefRecord accessProof = readOptional(buffer, AbstractRecord2::deserialize);
        AccessProvider signature = readOptional(buffer, AccessProvider::read);
        return new RefreshRecord(footprint, payload, accessProof, signature);
    }

    /** The reply: the container the commit resulted in, or none. */
    public static MetaReply reply(ShareContainer container) {
        return new MetaReply((byte) 21, b -> putOptional(b, container, out -> container.toBytes(out)));
    }

    public Footprint getFootprint() {
        return footprint;
    }

    public TransactionPayload getPayload() {
        return payload;
    }

    public AbstractRefRecord getAccessProof() {
        return accessProof;
    }

    @Override
    public String toString() {
        String text = super.toString();
        text += "\t\tstartMarker: " + startMarker + "\n";
        text += "\t\tfootprint: " + footprint + "\n";
        text += "\t\tpayload: " + payload + "\n";
        text += "\t\taccessProof: " + accessProof + "\n";
        text += "\t\tendMarker: " + endMarker + "\n";
        return text;
    }
}

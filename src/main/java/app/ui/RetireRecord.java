package app.ui;

import java.nio.ByteBuffer;

import static app.ui.MetaReply.putArray;
import static app.ui.MetaReply.putOptional;
import static app.ui.MetaReply.readOptional;

/**
 * Retires the given locations; the reply container is handed to the Releaser.
 */
public class RetireRecord extends MetaMessage {
    private final KeyLocation[] locations;
    private final OptionListMessage attachments;
    private final AbstractRefRecord accessProof;
    private final AccessProvider startMarker;
    private final AccessProvider endMarker;

    public RetireRecord(KeyLocation[] locations, OptionListMessage attachments, AbstractRefRecord accessProof, AccessProvider signature) {
        this.locations = locations;
        this.attachments = attachments;
        this.accessProof = accessProof;
        // Start and end markers hold the same copy of the signature.
        this.startMarker = signature.cloneSignature();
        this.endMarker = this.startMarker;
    }

    @Override
    public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buffer) {
        return new MetaReply(buffer, (byte) 29, b -> {
            ShareContainer container = readOptional(b, AbstractRecord2::deserialize);
            return target -> ((Releaser) target).release(container);
        });
    }

    @Override
    public byte getType() {
        return 28;
    }

    @Override
    public final boolean hasFixedPartition() {
        return true;
    }

    @Override
    public PartitioningKey getPartitioningKey() {
        return new PartitioningKey(this.startMarker);
    }

    /**
     * Each field is a presence byte followed by the field when present, in the order of the
     * constructor, between the start and end signature markers.
     */
    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        putOptional(buffer, startMarker, b -> startMarker.toBytes(b));
        putArray(buffer, locations, value -> value.toBytes(buffer));
        putOptional(buffer, attachments, b -> attachments.toBytes(b));
        putOptional(buffer, accessProof, b -> accessProof.toBytes(b));
        putOptional(buffer, endMarker, b -> endMarker.toBytes(b));
    }

    @Override
    public String toString() {
        String text = super.toString();
        text += "\t\tstartMarker: " + startMarker + "\n";
        text += "\t\tlocations: " + java.util.Arrays.toString(locations) + "\n";
        text += "\t\tattachments: " + attachments + "\n";
        text += "\t\taccessProof: " + accessProof + "\n";
        text += "\t\tendMarker: " + endMarker + "\n";
        return text;
    }
}

package app.ui;

import java.nio.ByteBuffer;

import static app.ui.MetaReply.putOptional;
import static app.ui.MetaReply.readOptional;

/**
 * Creates an element at a location; the reply container is handed to the Acceptor.
 */
public class CreateRecord extends MetaMessage {
    private final ElementKey key;
    private final KeyLocation location;
    private final Comment comment;
    private final BaseMessage2 attachment;
    private final RecordAction action;
    private final AbstractRefRecord accessProof;
    private final AccessProvider startMarker;
    private final AccessProvider endMarker;

    public CreateRecord(ElementKey key, KeyLocation location, Comment comment, BaseMessage2 attachment, RecordAction action, AbstractRefRecord accessProof, AccessProvider signature) {
        this.key = key;
        this.location = location;
        this.comment = comment;
        this.attachment = attachment;
        this.action = action;
        this.accessProof = accessProof;
        // Start and end markers hold the same copy of the signature.
        this.startMarker = signature.cloneSignature();
        this.endMarker = this.startMarker;
    }

    @Override
    public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buffer) {
        return new MetaReply(buffer, (byte) 25, b -> {
            ShareContainer container = readOptional(b, AbstractRecord2::deserialize);
            return target -> ((Acceptor) target).accept(container);
        });
    }

    @Override
    public byte getType() {
        return 24;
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
        putOptional(buffer, location, b -> location.toBytes(b));
        putOptional(buffer, comment, b -> comment.toBytes(b));
        putOptional(buffer, attachment, b -> attachment.toBytes(b));
        putOptional(buffer, action, b -> action.toBytes(b));
        putOptional(buffer, accessProof, b -> accessProof.toBytes(b));
        putOptional(buffer, endMarker, b -> endMarker.toBytes(b));
    }

    /**
     * Reads what toBytes wrote, the type byte first. The record keeps the end marker, the one that
     * carries the signature.
     */
    public static CreateRecord read(ByteBuffer buffer) {
        buffer.get();
        readOptional(buffer, AccessProvider::read);
        ElementKey key = readOptional(buffer, ElementKey::readKey);
        KeyLocation location = readOptional(buffer, KeyLocation::read);
        Comment comment = readOptional(buffer, AbstractRecord2::deserialize);
        BaseMessage2 attachment = readOptional(buffer, AbstractRecord2::deserialize);
        RecordAction action = readOptional(buffer, RecordAction::readItem);
        AbstractRefRecord accessProof = readOptional(buffer, AbstractRecord2::deserialize);
        AccessProvider signature = readOptional(buffer, AccessProvider::read);
        return new CreateRecord(key, location, comment, attachment, action, accessProof, signature);
    }

    /** The reply: the container the creation resulted in, or none. */
    public static MetaReply reply(ShareContainer container) {
        return new MetaReply((byte) 25, b -> putOptional(b, container, out -> container.toBytes(out)));
    }

    public KeyLocation getLocation() {
        return location;
    }

    public Comment getComment() {
        return comment;
    }

    @Override
    public String toString() {
        String text = super.toString();
        text += "\t\tstartMarker: " + startMarker + "\n";
        text += "\t\tkey: " + key + "\n";
        text += "\t\tlocation: " + location + "\n";
        text += "\t\tcomment: " + comment + "\n";
        text += "\t\tattachment: " + attachment + "\n";
        text += "\t\taction: " + action + "\n";
        text += "\t\taccessProof: " + accessProof + "\n";
        text += "\t\tendMarker: " + endMarker + "\n";
        return text;
    }
}

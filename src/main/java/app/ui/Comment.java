/*
 * Holds one comment: its text, the author's key and name, a creation time stamp and an optional
 * attachment. The public constructor takes the author key and name from the parent account's
 * secondary record and the time from Clock2. copyWith copies every field into a new Comment under
 * another parent. computeFlags writes the attachment into the nucleus buffer and the author key,
 * author name, text and time stamp into the shell buffer, each as a tagged, length-prefixed field
 * after the superclass fields. readFieldCount reads tagged fields back by matching their tokens,
 * so the order in which they arrive does not matter.
 */
package app.ui;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A comment with its author and time stamp.
 */
public class Comment extends ImmutableValueNode {
    private static final Logger log = LoggerFactory.getLogger(Comment.class);
    private String content;

    private ElementKey authorKey;
    private String authorName;

    private long timeStamp;

    /**
     * Optional; the public constructor never sets it, so it is filled only by the copy constructor
     * or by readFieldCount, and it is written to the nucleus buffer only when non-null.
     */
    private KeyBlock attachment;

    /**
     * Author key and name come from the parent account's secondary record, and the time stamp is
     * taken once, here, so copies keep the original creation time.
     */
    public Comment(Element2 parent, String msg) {
        super(parent, (byte) 23);
        this.content = msg;
        GroupRecord personalCert = parent.getAccount().getSecondaryRecord();
        authorKey = personalCert.getEntry();
        authorName = personalCert.getLabel();
        timeStamp = Clock2.now();
    }

    /**
     * Copies references rather than values, so the original and the copy share the same author key
     * and attachment objects.
     */
    private Comment(Element2 parent, Comment toClone) {
        super(parent, (byte) 23);

        authorKey = toClone.authorKey;
        authorName = toClone.authorName;
        timeStamp = toClone.timeStamp;
        content = toClone.content;
        attachment = toClone.attachment;
    }

    public ElementKey getAuthorKey() {
        return authorKey;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getContent() {
        return content;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public ImmutableValueNode copyWith(Element2 newParent) {
        return new Comment(newParent, this);
    }

    /**
     * If building the event throws because the parent cannot be resolved, the error is logged and
     * the superclass policy is returned instead of propagating the exception.
     */
    @Override
    public ElementEvent getPolicy() {
        try {
            return new ElementEvent(getParent(), this, Category.COMMENT_CHANGED);
        } catch (ElementException om) {
            log.error("Parent of " + this + " not resolved", om);
            return super.getPolicy();
        }
    }

    @Override
    public short getType() {
        return 11;
    }

    /**
     * Leaves every field unset; readFieldCount fills in whichever fields the buffer carries.
     */
    public Comment() {
    }

    /**
     * Superclass fields are read first. Then a one-byte count gives the number of tagged fields,
     * each stored as an unsigned-short length, an int token and the payload. For example, a count
     * of 2 runs the loop twice, and each payload goes to the field its token selects. The result
     * adds one to the superclass count, one per class level.
     */
    @Override
    public int readFieldCount(ByteBuffer source) {
        int baseCount = super.readFieldCount(source);
        int voids = source.get();
        for (int pos = 0; pos < voids; pos++) {
            int len = BufferCodec.readUnsignedShort(source);
            int token = source.getInt();
            // The position just after the token marks where the payload starts, and readExtra uses
            // it together with len.
            int offset = source.position();
            switch (token) {
                case 25573622:
                    timeStamp = BufferCodec.readLong(source);
                    break;

                case -1501539658:
                    authorName = BufferCodec.readChars(source);
                    break;
                case 1475581140:
                    authorKey = ElementKey.readKey(source);
                    break;
                case 1815000435:
                    attachment = KeyBlock.fromBuffer(source);
                    break;
                case 951530617:
                    content = BufferCodec.readChars(source);
                    break;
                // Unknown tokens are handed to addExtra rather than dropped, so fields this class
                // does not know can be kept.
                default:
                    addExtra(source, len, token, baseCount);
                    break;
            }
            // Runs after every field, known or unknown, with the payload start and length recorded
            // before the switch.
            readExtra(source, offset, len, token);
        }
        return 1 + baseCount;
    }

    @Override
    public int computeFlags(ByteBuffer nucleusOut, ByteBuffer shellOut) {
        // Superclass fields are written first, matching the order readFieldCount reads them back.
        int baseCount = super.computeFlags(nucleusOut, shellOut);

        byte nucleusFields = 0;
        byte shellFields = 0;
        // A count byte is reserved in each buffer before any field is written, because the counts
        // are known only after all the optional fields have been checked.
        int nucleusOffset = reserveByte(nucleusOut);
        int shellOffset = reserveShellByte(shellOut);

        if (attachment != null) {
            nucleusFields++;
            // reserveLength writes the token and a placeholder length, and patchLength fills in
            // the real length once the payload is written, so the two calls must enclose the
            // payload.
            int nucleusMarker = reserveLength(nucleusOut, 1815000435);
            attachment.toBytes(nucleusOut);
            patchLength(nucleusOut, nucleusMarker);
        }

        if (authorKey != null) {
            shellFields++;
            int shellMarker = reserveLength(shellOut, 1475581140);
            authorKey.toBytes(shellOut);
            patchLength(shellOut, shellMarker);
        }
        if (authorName != null) {
            shellFields++;
            int shellMarker = reserveLength(shellOut, -1501539658);
            BufferCodec.putChars(authorName, shellOut);
            patchLength(shellOut, shellMarker);
        }

        if (content != null) {
            shellFields++;
            int shellMarker = reserveLength(shellOut, 951530617);
            BufferCodec.putChars(content, shellOut);
            patchLength(shellOut, shellMarker);
        }
        // The time stamp is a primitive and cannot be null, so it is written unconditionally and
        // the shell count is at least 1.
        shellFields++;
        int shellMarker = reserveLength(shellOut, 25573622);
        BufferCodec.putLong(timeStamp, shellOut);
        patchLength(shellOut, shellMarker);
        // Writes the final counts into the reserved bytes, together with any extra fields, for
        // both buffers.
        writeCountedExtras(nucleusOut, nucleusFields, nucleusOffset, baseCount);

        writeShellExtras(shellOut, shellFields, shellOffset, baseCount);

        return baseCount + 1;
    }
}

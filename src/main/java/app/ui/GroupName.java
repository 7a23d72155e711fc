/*
 * Record naming a group, with owner and admin keys and a public flag. It still understands an
 * older plain-text name, which getGroupName converts when no LongFileName was read. Serialization
 * writes each non-null field as a tagged, length-prefixed entry after the superclass fields. The
 * reader dispatches by tag and passes unknown tags to addExtra.
 */
package app.ui;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GroupName extends AbstractRecord2 {

    private static final Logger log = LoggerFactory.getLogger(GroupName.class);

    private ElementKey owner;
    private ElementKey admin;
    private LongFileName groupName;
    private boolean publicFlag;

    /**
     * Legacy name that only older data carries. It is kept so it can be written back unchanged.
     */
    @Deprecated
    private String name;

    /**
     * groupName is checked only by an assertion, which runs only when assertions are enabled.
     */
    public GroupName(ElementKey owner, ElementKey admin, LongFileName groupName, boolean publicFlag) {
        assert groupName != null;

        this.owner = owner;
        this.admin = admin;
        this.groupName = groupName;
        this.publicFlag = publicFlag;
    }

    public LongFileName getGroupName() {
        // A new LongFileName is built on every call rather than cached. If the legacy name is
        // invalid, the error is logged and the name unknown is returned instead.
        if (groupName == null) {
            try {
                return new LongFileName(name, true);
            } catch (InvalidFileNameException e) {
                log.error("getName", e);
                try {
                    return new LongFileName("unknown", true);
                } catch (InvalidFileNameException e2) {
                    // 'unknown' should be a valid file name
                    throw new RuntimeException(e2);
                }
            }
        }
        return groupName;
    }

    public ElementKey getOwner() {
        return owner;
    }

    public ElementKey getAdmin() {
        return admin;
    }

    public boolean isPublic() {
        return publicFlag;
    }

    @Override
    public short getType() {
        return 303;
    }

    @Override
    public String toString() {
        return "Group-name: " + getGroupName();
    }

    /**
     * Leaves every field unset for readFieldCount to fill in.
     */
    public GroupName() {
        // for deserialization
    }

    @Override
    public int readFieldCount(ByteBuffer buffer) {
        int counted = super.readFieldCount(buffer);
        // Each entry holds an unsigned-short length, an int tag and the value. The tag alone
        // decides which field is set.
        byte extraCount = buffer.get();
        for (int i = 0; i < extraCount; ++i) {
            int len = BufferCodec.readUnsignedShort(buffer);
            int tag = buffer.getInt();
            int anchor = buffer.position();
            switch (tag) {
            case 506342240:
                owner = ElementKey.readKey(buffer);
                break;
            case -2077292496:
                admin = ElementKey.readKey(buffer);
                break;
            case 98496370:
                groupName = LongFileName.readLongName(buffer);
                break;
            case 2061264636:
                publicFlag = BufferCodec.readBoolean(buffer);
                break;
            case 3373707:
                name = BufferCodec.readChars(buffer);
                break;
            default:
                addExtra(buffer, len, tag, counted);
                break;
            }
            readExtra(buffer, anchor, len, tag);
        }
        // Returns one more than the superclass count, so each subclass level adds one.
        return counted + 1;
    }

    @Override
    public int writeFieldCount(ByteBuffer buffer) {
        int counted = super.writeFieldCount(buffer);
        // Entries follow a fixed order, but readFieldCount matches them by tag, so the reader does
        // not depend on that order.
        int pos = reserveByte(buffer);
        // Counts only the entries actually written, because null fields are skipped.
        // writeCountedExtras stores the count in the slot reserved at pos.
        byte masterAccesses = 0;
        int anchor;
        if (admin != null) {
            ++masterAccesses;
            anchor = reserveLength(buffer, -2077292496);
            admin.toBytes(buffer);
            patchLength(buffer, anchor);
        }
        if (groupName != null) {
            ++masterAccesses;
            anchor = reserveLength(buffer, 98496370);
            groupName.toBytes(buffer);
            patchLength(buffer, anchor);
        }
        if (owner != null) {
            ++masterAccesses;
            anchor = reserveLength(buffer, 506342240);
            owner.toBytes(buffer);
            patchLength(buffer, anchor);
        }
        // publicFlag is a primitive, so its entry is always written, even when false.
        ++masterAccesses;
        anchor = reserveLength(buffer, 2061264636);
        BufferCodec.putBoolean(publicFlag, buffer);
        patchLength(buffer, anchor);
        // The legacy name is written only if it was read, so older data keeps it across a round
        // trip.
        if (name != null) {
            ++masterAccesses;
            anchor = reserveLength(buffer, 3373707);
            BufferCodec.putChars(name, buffer);
            patchLength(buffer, anchor);
        }
        writeCountedExtras(buffer, masterAccesses, pos, counted);
        return counted + 1;
    }
}

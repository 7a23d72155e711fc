/*
 * Holds an invitation read from a buffer: a format byte, an int version, the sender, role and
 * recipient keys, and a versioned key as the payload. As an ElementProcessor it accepts only the
 * recipient principal, and processing it hands the invitation to the host's switchMember. toBytes
 * writes the fields in the same order the private constructor reads them.
 */
package app.ui;

import java.nio.ByteBuffer;

@Deprecated
public class Invitation implements ElementProcessor {
    private final int version;
    private final ElementKey senderId;
    private final ElementKey roleId;
    private final VersionedKey payload;

    private final ElementKey recipientId;
    private Invitation(ByteBuffer source) {
        // This byte is a format marker that only an assert checks; the int read after it is what
        // becomes the version field.
        byte version = source.get();
        assert version == 1;
        this.version = source.getInt();
        senderId = ElementKey.readKey(source);
        roleId = ElementKey.readKey(source);
        recipientId = ElementKey.readKey(source);
        payload = VersionedKey.read(source);
    }

    public VersionedKey getPayload() {
        return payload;
    }

    public int getVersion() {
        return version;
    }

    public ElementKey getSender() {
        return senderId;
    }

    /**
     * Only a principal equal to the recipient key is accepted.
     */
    @Override
    public boolean accepts(ElementKey principal) {
        return principal.equals(recipientId);
    }

    /**
     * The host must be a GroupState; any other Element2 makes the cast throw ClassCastException.
     */
    @Override
    public void process(Element2 host) {
        ((GroupState)host).switchMember(this);
    }

    public static Invitation read(ByteBuffer source) {
        return new Invitation(source);
    }

    public void toBytes(ByteBuffer target) {
        // Format byte 1 is written first so that the constructor's assert holds when the
        // invitation is read back.
        target.put((byte) 1); //version
        target.putInt(version);
        senderId.toBytes(target);
        roleId.toBytes(target);
        recipientId.toBytes(target);
        payload.toBytes(target);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Recipient, version and payload are left out, so two invitations from the same sender for
        // the same role get equal hashes even for different recipients.
        result = prime * result + ((senderId == null) ? 0 : senderId.hashCode());
        result = prime * result + ((roleId == null) ? 0 : roleId.hashCode());
        return result;
    }

    /**
     * Equality and hashCode use only sender and role; the cast throws for other types.
     */
    @Override
    public boolean equals(Object obj) {
        Invitation r = (Invitation) obj;
        return r.senderId.equals(senderId) && r.roleId.equals(roleId);
    }
}

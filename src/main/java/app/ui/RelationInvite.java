package app.ui;

import java.nio.ByteBuffer;

/**
 * Record type 318: an invitation of a member into a target, carrying the key the invited member
 * receives and, when known, the recipient the invitation is for.
 */
public class RelationInvite extends RelationUpdate {
    private ElementKey keyId;
    private ElementKey recipient;

    public RelationInvite(ElementKey requester, ElementKey member, ElementKey target, String message,
            ElementKey keyId) {
        this(requester, member, target, message, keyId, null);
    }

    public RelationInvite(ElementKey requester, ElementKey member, ElementKey target, String message,
            ElementKey keyId, ElementKey recipient) {
        super(requester, member, target, message, InviteStatus.WANTS);
        this.keyId = keyId;
        this.recipient = recipient;
    }

    public RelationInvite() {
    }

    public ElementKey getKeyId() {
        return keyId;
    }

    public ElementKey getRecipient() {
        return recipient;
    }

    @Override
    public short getType() {
        return 318;
    }

    @Override
    public int readFieldCount(ByteBuffer in) {
        int idx = super.readFieldCount(in);
        for (int fields = in.get(), i = 0; i < fields; i++) {
            int length = BufferCodec.readUnsignedShort(in);
            int marker = in.getInt();
            int start = in.position();
            switch (marker) {
            case 101944282:
                keyId = ElementKey.readKey(in);
                break;
            case 820081177:
                recipient = ElementKey.readKey(in);
                break;
            default:
                addExtra(in, length, marker, idx);
            }
            readExtra(in, start, length, marker);
        }
        return idx + 1;
    }

    @Override
    public int writeFieldCount(ByteBuffer out) {
        int idx = super.writeFieldCount(out);
        byte fields = 0;
        int pos = reserveByte(out);
        int start;
        if (keyId != null) {
            fields++;
            start = reserveLength(out, 101944282);
            keyId.toBytes(out);
            patchLength(out, start);
        }
        if (recipient != null) {
            fields++;
            start = reserveLength(out, 820081177);
            recipient.toBytes(out);
            patchLength(out, start);
        }
        writeCountedExtras(out, fields, pos, idx);
        return idx + 1;
    }
}

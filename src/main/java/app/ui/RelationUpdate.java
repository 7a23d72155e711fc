package app.ui;

import java.nio.ByteBuffer;

/**
 * Record type 314: a change of the status of a relation between a member and a target, sent on
 * behalf of a requester.
 */
public class RelationUpdate extends AbstractRecord2 {
    private ElementKey requester;
    private ElementKey member;
    private ElementKey target;
    private String message;
    private InviteStatus status;

    public RelationUpdate(ElementKey requester, ElementKey member, ElementKey target, String message,
            InviteStatus status) {
        this.requester = requester;
        this.member = member;
        this.target = target;
        this.message = message;
        this.status = status;
    }

    public RelationUpdate() {
    }

    public ElementKey getRequester() {
        return requester;
    }

    public ElementKey getMember() {
        return member;
    }

    public ElementKey getTarget() {
        return target;
    }

    public InviteStatus getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public boolean hasNoRequester() {
        return requester == null;
    }

    @Override
    public short getType() {
        return 314;
    }

    @Override
    public int readFieldCount(ByteBuffer in) {
        int idx = super.readFieldCount(in);
        for (int fields = in.get(), i = 0; i < fields; i++) {
            int length = BufferCodec.readUnsignedShort(in);
            int marker = in.getInt();
            int start = in.position();
            switch (marker) {
            case 693933948:
                requester = ElementKey.readKey(in);
                break;
            case -1077769574:
                member = ElementKey.readKey(in);
                break;
            case -880905839:
                target = ElementKey.readKey(in);
                break;
            case 954925063:
                message = BufferCodec.readChars(in);
                break;
            case -892481550:
                status = InviteStatus.fromBytes(in);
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
        if (requester != null) {
            fields++;
            start = reserveLength(out, 693933948);
            requester.toBytes(out);
            patchLength(out, start);
        }
        if (member != null) {
            fields++;
            start = reserveLength(out, -1077769574);
            member.toBytes(out);
            patchLength(out, start);
        }
        if (target != null) {
            fields++;
            start = reserveLength(out, -880905839);
            target.toBytes(out);
            patchLength(out, start);
        }
        if (message != null) {
            fields++;
            start = reserveLength(out, 954925063);
            BufferCodec.putChars(message, out);
            patchLength(out, start);
        }
        if (status != null) {
            fields++;
            start = reserveLength(out, -892481550);
            status.toBytes(out);
            patchLength(out, start);
        }
        writeCountedExtras(out, fields, pos, idx);
        return idx + 1;
    }
}

package app.ui;

import java.nio.ByteBuffer;

/**
 * Record type 308: a relation between a member and a target (a group or another member), with
 * the status of the relation and, for each side, the key that side holds for it.
 */
public class Relation extends AbstractRecord2 {
    private ElementKey member;
    private ElementKey target;
    private ElementKey memberDetail;
    private ElementKey targetDetail;
    private InviteStatus status;

    public Relation() {
    }

    public Relation(ElementKey member, ElementKey target, ElementKey memberDetail, ElementKey targetDetail, InviteStatus status) {
        this.member = member;
        this.target = target;
        this.memberDetail = memberDetail;
        this.targetDetail = targetDetail;
        this.status = status;
    }

    /** The target side of the relation, the group a member is related to. */
    public ElementKey getGroupMember() {
        return target;
    }

    public InviteStatus getStatus() {
        return status;
    }

    /** The side that is not the given one. */
    public ElementKey getOtherMember(ElementKey side) {
        return member != null && member.equals(side) ? target : member;
    }

    /** The other side when the given one takes part in the relation, else null. */
    public ElementKey resolveMember(ElementKey self) {
        if (member != null && member.equals(self))
            return target;
        if (target != null && target.equals(self))
            return member;
        return null;
    }

    /** The key the given side holds for this relation, or null when it is no side of it. */
    public ElementKey getDetail(ElementKey side) {
        if (member != null && member.equals(side))
            return memberDetail;
        if (target != null && target.equals(side))
            return targetDetail;
        return null;
    }

    @Override
    public short getType() {
        return 308;
    }

    @Override
    public int readFieldCount(ByteBuffer in) {
        int idx = super.readFieldCount(in);
        for (int fields = in.get(), i = 0; i < fields; i++) {
            int length = BufferCodec.readUnsignedShort(in);
            int marker = in.getInt();
            int start = in.position();
            switch (marker) {
            case -1077769574:
                member = ElementKey.readKey(in);
                break;
            case -880905839:
                target = ElementKey.readKey(in);
                break;
            case -830360693:
                memberDetail = ElementKey.readKey(in);
                break;
            case -983808702:
                targetDetail = ElementKey.readKey(in);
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
        if (memberDetail != null) {
            fields++;
            start = reserveLength(out, -830360693);
            memberDetail.toBytes(out);
            patchLength(out, start);
        }
        if (targetDetail != null) {
            fields++;
            start = reserveLength(out, -983808702);
            targetDetail.toBytes(out);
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

    @Override
    public String toString() {
        return "Relation " + member + " - " + target + " (" + status + ")";
    }
}

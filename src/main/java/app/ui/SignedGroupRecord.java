/*
 * Element of type 60 describing a group by name and public key, bracketed by start and end access
 * markers. It has a fixed partition and no partitioning key. Type 2401 replies decode as
 * FailureMessage, and legacy bytes as SignatureMarker. readName reads back part of what toBytes
 * writes.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SignedGroupRecord extends BaseElement implements ResetListener2 {

    private GroupName groupInfo;
    private PublicKey publicKey;
    private AccessProvider startMarker;
    private AccessProvider endMarker;
    private SignatureMarker marker;


    public SignedGroupRecord(GroupName info, PublicKey pub, AccessProvider kind) {
        this.groupInfo = info;
        this.publicKey = pub;
        // The start marker is a copy of kind, and the end marker refers to that same copy, so both
        // are written with identical content.
        this.startMarker = kind.copy();
        this.endMarker = startMarker;

    }

    @Override
    public final AbstractProcessableMessage createLegacyMessage(ByteBuffer data) {
        return new SignatureMarker(data);
    }

    @Override
    public SerializableException readDestination(ByteBuffer data) {
        // Peeks without moving the position, so FailureMessage reads the type itself; other types
        // go to the superclass.
        short type = data.getShort(data.position());
        if (2401 == type) {
            return new FailureMessage(data);
        }
        return super.readDestination(data);
    }

    @Override
    public byte getType() {
        return 60;
    }

    @Override
    public final boolean hasFixedPartition() {
        return true;
    }

    @Override
    public void onReset() {
        // Each reset replaces marker with a fresh payload-less SignatureMarker.
        this.marker = new SignatureMarker();
    }

    @Override
    public PartitioningKey getPartitioningKey() {
        return PartitioningKey.NO_PARTITION;
    }


    @Override
    public void toBytes(ByteBuffer iocopy) {
        super.toBytes(iocopy);
        assert iocopy != null;
        // Field order is start marker, public key, group name, end marker, each preceded by a 0 or
        // 1 presence byte. readName depends on this order.
        if (this.startMarker == null) {
            iocopy.put((byte) 0);
        }
        else {
            iocopy.put((byte) 1);
            this.startMarker.toBytes(iocopy);
        }
        if (this.publicKey == null) {
            iocopy.put((byte) 0);
        }
        else {
            iocopy.put((byte) 1);
            this.publicKey.toBytes(iocopy);
        }
        if (this.groupInfo == null) {
            iocopy.put((byte) 0);
        }
        else {
            iocopy.put((byte) 1);
            this.groupInfo.toBytes(iocopy);
        }
        if (this.endMarker == null) {
            iocopy.put((byte) 0);
        }
        else {
            iocopy.put((byte) 1);
            this.endMarker.toBytes(iocopy);
        }
    }

    /**
     * Reads what toBytes wrote, the type byte first: the group name asked for, or null; the
     * signature and the public key are skipped.
     */
    public static GroupName readName(ByteBuffer source) {
        // Consumes one leading byte, then the optional start marker and public key, discarding
        // both. The end marker is not read, so the buffer stays positioned after the group name.
        source.get();
        MetaReply.readOptional(source, AccessProvider::read);
        MetaReply.readOptional(source, PublicKey::read);
        return MetaReply.readOptional(source, buffer -> (GroupName) AbstractRecord2.deserialize(buffer));
    }

    @Override
    public String toString() {
        String txt = super.toString();
        txt = txt + "\t\taaaSignatureStartMarker: " + startMarker + "\n";
        txt = txt + "\t\tasymmetricpublickey2: " + publicKey + "\n";
        txt = txt + "\t\tgroupinfo1: " + groupInfo + "\n";
        txt = txt + "\t\tzzzSignatureEndMarker: " + endMarker + "\n";
        return txt;
    }
}

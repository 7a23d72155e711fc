/*
 * Element of type 118 holding two optional strings, with a fixed partition and no partitioning
 * key. Replies are chosen by a type short peeked at the buffer position, and legacy bytes decode
 * as a CodeRecord. onUpdate stores a CodeRecord built from the item it is given.
 */
package app.ui;

import java.nio.ByteBuffer;

public class DualStringRecord extends BaseElement implements UpdateListener2 {

    private String string1;

    private String string2;

    private CodeRecord codeRecord;


    public DualStringRecord(String string1, String string2) {
        this.string1 = string1;
        this.string2 = string2;
    }

    @Override
    public final AbstractProcessableMessage createLegacyMessage(ByteBuffer data) {
        return new CodeRecord(data);
    }

    @Override
    public SerializableException readDestination(ByteBuffer data) {
        // The absolute getShort leaves the position unchanged, so the chosen constructor reads the
        // type again itself. For example, 1808 yields a CompanyQueryResponse, and any unlisted
        // type falls through to the superclass.
        short type = data.getShort(data.position());
        if (1807 == type) {
            return new ClientStatusPacket(data);
        }
        else if (1808 == type) {
            return new CompanyQueryResponse(data);
        }
        else if (1809 == type) {
            return new EmptyResponse(data);
        }
        else if (1810 == type) {
            return new ResponseWithBuffer(data);
        }
        else if (1806 == type) {
            return new BaseResponse(data);
        }
        return super.readDestination(data);
    }

    @Override
    public byte getType() {
        return 118;
    }

    /**
     * Always true, and paired with getPartitioningKey returning NO_PARTITION.
     */
    @Override
    public final boolean hasFixedPartition() {
        return true;
    }

    @Override
    public void onUpdate(DiscountedItem abstractCode) {
        // Replaces any earlier record. A null item gives a CodeRecord with null code, which
        // serializes as a single 0 byte.
        this.codeRecord = new CodeRecord(abstractCode);
    }

    @Override
    public PartitioningKey getPartitioningKey() {
        return PartitioningKey.NO_PARTITION;
    }

    @Override
    public void toBytes(ByteBuffer iocopy) {
        super.toBytes(iocopy);
        assert iocopy != null;
        // Each string is written as presence byte 0 for null, or 1 followed by its chars, string1
        // before string2. codeRecord is not written.
        if (this.string1 == null) {
            iocopy.put((byte) 0);
        }
        else {
            iocopy.put((byte) 1);
            BufferCodec.putChars(this.string1, iocopy);
        }
        if (this.string2 == null) {
            iocopy.put((byte) 0);
        }
        else {
            iocopy.put((byte) 1);
            BufferCodec.putChars(this.string2, iocopy);
        }
    }

    @Override
    public String toString() {
        String txt = super.toString();
        txt = txt + "\t\tstring1: " + string1 + "\n";
        txt = txt + "\t\tstring2: " + string2 + "\n";
        return txt;
    }
}

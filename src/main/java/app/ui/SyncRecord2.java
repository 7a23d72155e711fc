/*
 * Message carrying three element keys, a KeyLocation, a BaseMessage2 and start and end signatures,
 * which toBytes serializes after the superclass data. As a Handler it receives a ShareContainer
 * through handle and wraps it in an ApprovalRecord, and createLegacyMessage builds an
 * ApprovalRecord from a buffer. readDestination picks a message class from the type code at the
 * buffer position. Partitioning is fixed and keyed on elementKey1.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SyncRecord2 extends MetaMessage implements Handler
{
    private ElementKey elementKey1;
    private ElementKey elementKey2;
    private KeyLocation synchronizableId3;
    private ElementKey elementKey4;
    private BaseMessage2 searchAffect5;
    private AccessProvider signatureStart;
    private AccessProvider signatureEnd;
    private ApprovalRecord approvalRecord;

    public SyncRecord2(ElementKey vObjKey, ElementKey vObjKey2, KeyLocation vObjSynId, ElementKey vObjKey4, BaseMessage2 vObjSAm5, AccessProvider vObjSigStart)
    {
        this.elementKey1 = vObjKey;
        this.elementKey2 = vObjKey2;
        synchronizableId3 = vObjSynId;
        this.elementKey4 = vObjKey4;
        searchAffect5 = vObjSAm5;
        // The signature is cloned once, and that same clone is stored as both start and end, so
        // both fields refer to one object.
        vObjSigStart = vObjSigStart.cloneSignature();
        signatureStart = vObjSigStart;
        signatureEnd = vObjSigStart;
    }

    @Override
    public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buffer)
    {
        return new ApprovalRecord(buffer);
    }

    @Override
    public SerializableException readDestination(ByteBuffer vObjBfr)
    {
        // getShort with an index reads the type without moving the position, so the chosen
        // constructor gets the buffer with the type still unread. Codes other than the four listed
        // go to the superclass.
        short type = vObjBfr.getShort(vObjBfr.position());
        if(1812 == type) return new ElementRangeMessage(vObjBfr);
        if(1813 == type) return new ElementsMessage(vObjBfr);
        if(2401 == type) return new FailureMessage(vObjBfr);
        if(2403 == type) return new HeaderPacket(vObjBfr);
        else return super.readDestination(vObjBfr);
    }

    @Override
    public byte getType()
    {
        return 44;
    }

    @Override
    public final boolean hasFixedPartition()
    {
        return true;
    }

    @Override
    public void handle(ShareContainer vObjShare)
    {
        // Each call replaces the stored ApprovalRecord. That record is not written by toBytes or
        // shown by toString.
        approvalRecord = new ApprovalRecord(vObjShare);
    }

    /**
     * Partitions by the first element key.
     */
    @Override
    public PartitioningKey getPartitioningKey()
    {
        return new PartitioningKey(elementKey1);
    }

    @Override
    public void toBytes(ByteBuffer vObjBfr)
    {
        // After the superclass data the order is signatureStart, elementKey1, elementKey2,
        // elementKey4, searchAffect5, synchronizableId3, signatureEnd. Each is written as a 0 byte
        // when null, or a 1 byte followed by its bytes, and a reader must follow the same order.
        super.toBytes(vObjBfr);
        assert vObjBfr != null;
        if(signatureStart == null)
            vObjBfr.put((byte)0);
        else
        {
            vObjBfr.put((byte)1);
            signatureStart.toBytes(vObjBfr);
        }
        if(elementKey1 == null)
            vObjBfr.put((byte)0);
        else
        {
            vObjBfr.put((byte)1);
            elementKey1.toBytes(vObjBfr);
        }
        if(elementKey2 == null)
            vObjBfr.put((byte)0);
        else
        {
            vObjBfr.put((byte)1);
            elementKey2.toBytes(vObjBfr);
        }
        if(elementKey4 == null)
            vObjBfr.put((byte)0);
        else
        {
            vObjBfr.put((byte)1);
            elementKey4.toBytes(vObjBfr);
        }
        if(searchAffect5 == null)
            vObjBfr.put((byte)0);
        else
        {
            vObjBfr.put((byte)1);
            searchAffect5.toBytes(vObjBfr);
        }
        if(synchronizableId3 == null)
            vObjBfr.put((byte)0);
        else
        {
            vObjBfr.put((byte)1);
            synchronizableId3.toBytes(vObjBfr);
        }
        if(signatureEnd == null)
            vObjBfr.put((byte)0);
        else
        {
            vObjBfr.put((byte)1);
            signatureEnd.toBytes(vObjBfr);
        }
    }

    @Override
    public String toString()
    {
        // Fields are listed in the same order toBytes writes them.
        String s = super.toString();
        s = (new StringBuilder(s)).append("\t\taaaSignatureStartMarker: ").append(signatureStart).append("\n").toString();
        s = (new StringBuilder(s)).append("\t\telementkey1: ").append(elementKey1).append("\n").toString();
        s = (new StringBuilder(s)).append("\t\telementkey2: ").append(elementKey2).append("\n").toString();
        s = (new StringBuilder(s)).append("\t\telementkey4: ").append(elementKey4).append("\n").toString();
        s = (new StringBuilder(s)).append("\t\tsearchaffect5: ").append(searchAffect5).append("\n").toString();
        s = (new StringBuilder(s)).append("\t\tsynchronizableid3: ").append(synchronizableId3).append("\n").toString();
        s = (new StringBuilder(s)).append("\t\tzzzSignatureEndMarker: ").append(signatureEnd).append("\n").toString();
        return s;
    }
}

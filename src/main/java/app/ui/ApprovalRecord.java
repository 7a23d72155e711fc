/*
 * Wraps one approval container as a typed binary record. process passes the container to a
 * Handler. The buffer constructor and toBytes read and write it after the superclass data as a
 * presence byte: 0 for null, or 1 followed by the container.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Record carrying an approval container, handed to a {@link Handler} when processed.
 */
public class ApprovalRecord extends BinaryRecord
{
    private ShareContainer approval;

    public ApprovalRecord(final ShareContainer vObjRel)
    {
        approval = vObjRel;
    }

    @Override
    public void process(Object vObjHnd)
    {
        ((Handler)vObjHnd).handle(approval);
    }

    @Override
    public byte getType()
    {
        return 45;
    }

    public ApprovalRecord(ByteBuffer buffer)
    {
        super(buffer);
        assert buffer != null;
        // This must mirror toBytes. A 0 byte means no approval, and any other value means a
        // serialized container follows.
        if(buffer.get() == 0)
            approval = null;
        else
        {
            ShareContainer container = (ShareContainer)AbstractRecord2.deserialize(buffer);
            approval = container;
        }
    }

    @Override
    public void toBytes(ByteBuffer buffer)
    {
        super.toBytes(buffer);
        assert buffer != null;
        if(approval == null)
            buffer.put((byte)0);
        else
        {
            buffer.put((byte)1);
            approval.toBytes(buffer);
        }
    }

    @Override
    public String toString()
    {
        String s = super.toString();
        s = (new StringBuilder(s)).append("\t\tapproval0: ").append(approval).append("\n").toString();
        return s;
    }
}

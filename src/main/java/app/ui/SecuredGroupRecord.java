package app.ui;

import java.nio.ByteBuffer;

/**
 * Transaction that sets a room's identity once; it is not tracked but may be skipped, and it
 * aborts if the identity is already set.
 */
public class SecuredGroupRecord extends Transaction {
    private Handle sessionKey;
    private String password;
    private RoomIdentity accessRights;

    @Override
    protected boolean isTracked() {
        return false;
    }

    @Override
    protected boolean isSkippable() {
        return true;
    }

    @Override
    protected void doExecute(OperationContext transaction)
            throws AbortException {
        final Room account = (Room) transaction.getArguments()[0];

        if (account.getIdentity() == null) {
            account.setIdentity(sessionKey, password, accessRights);
            // The password is dropped once handed over so this record holds no copy after a
            // successful run.
            password = null;

        } else {
            // An identity that is already present is never overwritten; the transaction aborts
            // instead.
            throw new AbortException();
        }
    }

    @Override
    public short getType()
    {
        return 155;
    }

    @Override
    public int readFieldCount(ByteBuffer buf)
    {
        int fn = super.readFieldCount(buf);
        // Read as a signed byte, so a count above 127 comes out negative and the loop reads no
        // fields.
        int count = buf.get();
        for (int i = 0; i < count; ++i)
        {
            final int l = BufferCodec.readUnsignedShort(buf);
            final int key = buf.getInt();
            final int origPosition = buf.position();
            switch (key)
            {
                // This record has no fields of its own; every keyed field is kept as an extra so
                // it is written back unchanged.
                default:
                    addExtra(buf, l, key, fn);
                    readExtra(buf, origPosition, l, key);
                    break;
            }
        }
        return fn + 1;
    }

    @Override
    public int writeFieldCount(ByteBuffer buf)
    {
        final int fn = super.writeFieldCount(buf);
        byte flags = 0;
        final int headerPos = reserveByte(buf);
        writeCountedExtras(buf, flags, headerPos, fn);
        return fn + 1;
    }
}

package app.ui;

import java.nio.ByteBuffer;

/**
 * Base for messages with no own fields at this level. Every field is kept as an extra so it can be
 * written back.
 */
public abstract class BaseMessage2 extends AbstractRecord2
{
    public void visit(final MetaStore vObjStr) { }

    /**
     * Reads the fields of this level; all of them are kept as extras.
     */
    @Override
    public int readFieldCount(ByteBuffer vObjBfr)
    {
        // Each level returns the depth plus one, which is passed on as the version of the extras
        // it keeps.
        int version = super.readFieldCount(vObjBfr);
        byte fieldCount = vObjBfr.get();

        for(int i = 0; i < fieldCount; i++)
        {
            int fieldLength = BufferCodec.readUnsignedShort(vObjBfr);
            int fieldKey = vObjBfr.getInt();
            int position = vObjBfr.position();

            switch(fieldKey)
            {
                default:
                    addExtra(vObjBfr, fieldLength, fieldKey, version);
                    // Every field is unknown at this level, so it is both kept and skipped by its
                    // declared length.
                    readExtra(vObjBfr, position, fieldLength, fieldKey);
                    continue;
            }
        }

        return version + 1;
    }

    /**
     * Writes this level, which has no own fields, followed by the kept extras.
     */
    @Override
    public int writeFieldCount(ByteBuffer vObjBfr)
    {
        int version = super.writeFieldCount(vObjBfr);
        byte fieldCount = 0;
        // The count byte is reserved now and patched once the extras are written.
        int patchIndex = reserveByte(vObjBfr);
        writeCountedExtras(vObjBfr, fieldCount, patchIndex, version);
        return version + 1;
    }
}

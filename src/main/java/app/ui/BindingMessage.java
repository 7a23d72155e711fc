/*
 * Carries an element key, a machine id, a label and a status update as tagged, length-prefixed
 * fields. readFieldCount and writeFieldCount match on the same numeric field keys, so a key
 * changed on one side must change on the other. A null field is not written and stays null when
 * read. Fields with unknown keys go to addExtra and are written back through writeCountedExtras.
 * toString leaves out the label.
 */
package app.ui;

import java.nio.ByteBuffer;

public class BindingMessage extends AbstractRecord2
{
    private MachineId recordType;
    private String label;
    private ElementKey elementKey;
    private StatusUpdate payload;


    public BindingMessage(final ElementKey vLonSrl, final MachineId vObjKey, String vStrLb, StatusUpdate vObjMsg)
    {

        elementKey = vLonSrl;
        recordType = vObjKey;
        payload = vObjMsg;
        label = vStrLb;
    }


    @Override
    public String toString()
    {
        return recordType + " " + elementKey + " " + payload;
    }

    @Override
    public short getType()
    {
        return 1425;
    }

    /**
     * The no-argument constructor leaves every field null, ready to be filled by readFieldCount.
     */
    public BindingMessage() { }


    @Override
    public int readFieldCount(ByteBuffer buffer)
    {
        int len = super.readFieldCount(buffer);
        // The field count is read as a signed byte, so a count of zero or below reads no fields.
        int count = buffer.get();
        int index = 0;
        do
        {
            if(index >= count)
                break;

            int length = BufferCodec.readUnsignedShort(buffer);
            int key = buffer.getInt();
            // This is the start of the field's payload. It is handed, with the declared length, to
            // readExtra after every field, known or not.
            final int position = buffer.position();

            switch(key)
            {
                default:
                {
                    addExtra(buffer, length, key, len);
                }
                break;

                case 825312327:
                {
                    recordType = MachineId.read(buffer);
                }
                break;

                case -218318990:
                {
                    label = BufferCodec.readChars(buffer);
                }
                break;

                case 1355333949:
                {
                    elementKey = ElementKey.readKey(buffer);
                }
                break;

                case -892481550:
                {
                    payload = (StatusUpdate)AbstractRecord2.deserialize(buffer);
                }
                break;
            }
            readExtra(buffer, position, length, key);
            index++;
        } while(true);
        // Returns the superclass result plus one, so each class level adds one.
        return len + 1;
    }


    @Override
    public int writeFieldCount(ByteBuffer buffer)
    {
        int len = super.writeFieldCount(buffer);
        byte count = 0;
        // The count slot is reserved before any field is written, and its position goes to
        // writeCountedExtras with the final count. For example, with only elementKey and label
        // set, count is 2.
        int countPosition = reserveByte(buffer);
        if(elementKey != null)
        {
            ++count;
            int lengthPosition = reserveLength(buffer, 1355333949);
            elementKey.toBytes(buffer);
            patchLength(buffer, lengthPosition);
        }
        if(recordType != null)
        {
            ++count;
            int lengthPosition = reserveLength(buffer, 825312327);
            recordType.toBytes(buffer);
            patchLength(buffer, lengthPosition);
        }
        if(label != null)
        {
            ++count;
            int lengthPosition = reserveLength(buffer, -218318990);
            BufferCodec.putChars(label, buffer);
            patchLength(buffer, lengthPosition);
        }
        if(payload != null)
        {
            ++count;
            int lengthPosition = reserveLength(buffer, -892481550);
            payload.toBytes(buffer);
            patchLength(buffer, lengthPosition);
        }
        writeCountedExtras(buffer, count, countPosition, len);
        return len + 1;
    }
}

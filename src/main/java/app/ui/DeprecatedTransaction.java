/*
 * Transaction type that is neither tracked nor required, since isSkippable returns true, and that
 * throws a RuntimeException whenever it executes. Its serialization has no tagged fields of its
 * own. Every field it reads is kept as an extra, and writing passes only those extras on under a
 * reserved count byte.
 */
package app.ui;

import java.nio.ByteBuffer;

@Deprecated
public class DeprecatedTransaction extends Transaction
{
    public DeprecatedTransaction()
    {}

    @Override
    protected boolean isTracked()
    {
        return false;
    }
    
    @Override
    protected boolean isSkippable()
    {
        return true;
    }

    @Override
    protected void doExecute(OperationContext context)
    {
        throw new RuntimeException();
    }

    @Override
    public short getType()
    {
        return 199;
    }
    
    /**
     * Deprecated should not read fields.
     */
    @Override
    public int readFieldCount(ByteBuffer buf)
    {
        int result = super.readFieldCount(buf);
        
        // The count is one signed byte. Every entry, whatever its id, goes to addExtra and then
        // readExtra.
        byte num = buf.get();
        for (int i = 0; i < num; i++)
        {
            int len = BufferCodec.readUnsignedShort(buf);
            int id = buf.getInt();
            int start = buf.position();
            
            switch (id)
            {
                default:
                    addExtra(buf, len, id, result);
                    readExtra(buf, start, len, id);
            }
        }
        
        // Base count plus one, following the same pattern as the other transactions here.
        return result + 1;
    }
    
    /**
     * Deprecated should not write fields.
     */
    @Override
    public int writeFieldCount(ByteBuffer buf)
    {
        int count = super.writeFieldCount(buf);
        byte num = 0;
        
        // num stays 0 because this class has no fields; the byte reserved at offset goes to
        // writeCountedExtras along with it.
        int offset = reserveByte(buf);
        
        writeCountedExtras(buf, num, offset, count);
        
        return count + 1;
    }
}

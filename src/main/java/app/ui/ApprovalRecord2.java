/*
 * Binary record carrying an optional ShareContainer as a reply payload. process hands it to a
 * Modifier, and toBytes and the buffer constructor use a presence byte so that a null approval
 * round-trips as null.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ApprovalRecord2 extends BinaryRecord
{
    private ShareContainer approval;
    
    public ApprovalRecord2(ShareContainer approval)
    {
        this.approval = approval;
    }
    
    /**
     * Throws ClassCastException if the target does not implement Modifier.
     */
    @Override
    public void process(Object modifier)
    {
        ((Modifier) modifier).modify(approval);
    }

    @Override
    public byte getType()
    {
        return 35;
    }
    
	/**
	 * Reads a presence byte; any nonzero value means a record follows and is decoded through
	 * AbstractRecord2 and cast to ShareContainer.
	 */
	public ApprovalRecord2(ByteBuffer buffer)
	{
		super(buffer);
		assert buffer != null;

		int fieldType1 = buffer.get(); 
		if(fieldType1 == 0)
		{
			approval = null;
		} else
		{
			approval = (ShareContainer) AbstractRecord2.deserialize(buffer);
		}
	}

	@Override
	public void toBytes(ByteBuffer buffer)
	{
		super.toBytes(buffer);
		assert buffer != null;

		// Writes byte 0 for null and 1 before the nested bytes, matching the check in the buffer
		// constructor.
		if(null == approval)
		{
			buffer.put((byte) 0);
		} else
		{
			buffer.put((byte) 1);
			approval.toBytes(buffer);
		}
	}

	@Override
	public String toString()
	{
		String result = super.toString();
		result += "\t\tapproval0: " + approval + "\n";
		return result;
	}    
}

/*
 * Request message carrying a hash key, an element key, a KeyLocation, an access proof and a
 * signature object, partitioned by the element key. It is the only message in this package that
 * reports a fixed partition. Its reply is decoded as an ApprovalRecord2, whose processing calls
 * modify and stores the wrapped ShareContainer in approval, a field that toBytes does not write.
 * readDestination maps four error ids to their message types and leaves the rest to MetaMessage.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SyncStateMessage2 extends MetaMessage implements Modifier 
{
    private HashKey hashKey;
    private ElementKey elementKey;
    private KeyLocation syncId;
    private AbstractRefRecord accessProof;
    private AccessProvider header;

    private AccessProvider trailer;
    private ApprovalRecord2 approval;
    
    public SyncStateMessage2(HashKey hashKey, ElementKey elementKey, KeyLocation syncId, AbstractRefRecord accessProof, AccessProvider signature)
    {
        this.hashKey = hashKey;
        this.elementKey = elementKey;
        this.syncId = syncId;
        this.accessProof = accessProof;
        // cloneSignature is called once, so the signature argument must not be null, and header
        // and trailer then refer to the same copy.
        this.header = signature.cloneSignature();
        this.trailer = header;
    }
    
    @Override
    final public AbstractProcessableMessage createLegacyMessage(ByteBuffer buffer)
    {
        return new ApprovalRecord2(buffer);
    }

    @Override
    public SerializableException readDestination(ByteBuffer buffer)
    {
        // Peeks at the id with an absolute read so the chosen constructor starts at the id.
        short id = buffer.getShort(buffer.position());
        if(1812==id) return new ElementRangeMessage(buffer);
        if(1813==id) return new ElementsMessage(buffer);
        if(2401==id) return new FailureMessage(buffer);
        if(2403==id) return new HeaderPacket(buffer);
        return super.readDestination(buffer);
    }

    @Override
    public byte getType()
    {
        return 34;
    }

    @Override
    final public boolean hasFixedPartition()
    {
        return true;
    }
    
    @Override
    public void modify(ShareContainer approval) 
    {
        this.approval = new ApprovalRecord2(approval);
    }
    
    @Override
    public PartitioningKey getPartitioningKey()
    {
        return new PartitioningKey(this.elementKey);
    }
    
	@Override
	public void toBytes(ByteBuffer buffer) 
	{
		super.toBytes(buffer);
		assert buffer != null;
        // start marker field
		if(null == header)
		{
			buffer.put((byte) 0);
		} else
		{
			buffer.put((byte) 1);
			header.toBytes(buffer);
		}
		if(null == accessProof)
		{
			buffer.put((byte) 0);
		} else
		{
			buffer.put((byte) 1);
			accessProof.toBytes(buffer);
		}
		if(null == elementKey)
		{
			buffer.put((byte) 0);
		} else
		{
			buffer.put((byte) 1);
			elementKey.toBytes(buffer);
		}
		if(null == hashKey)
		{
			buffer.put((byte) 0);
		} else
		{
			buffer.put((byte) 1);
			hashKey.toBytes(buffer);
		}
		if(null == syncId)
		{
			buffer.put((byte) 0);
		} else
		{
			buffer.put((byte) 1);
			syncId.toBytes(buffer);
		}
        // end marker field
		if(null == trailer)
		{
			buffer.put((byte) 0);
		} else
		{
			buffer.put((byte) 1);
			trailer.toBytes(buffer);
		}
	}

	@Override
	public String toString()
	{
		String result = super.toString();
        result += "\t\taaaSignatureStartMarker: " + header + "\n";
		result += "\t\taccessproof4: " + accessProof + "\n";
		result += "\t\telementkey2: " + elementKey + "\n";
		result += "\t\thashkey1: " + hashKey + "\n";
		result += "\t\tsynchronizableid3: " + syncId + "\n";
        // end marker field
		result += "\t\tzzzSignatureEndMarker: " + trailer + "\n";
		return result;
	}
    
}

/*
 * Describes one fragment slot: a flags byte, a key, and a storage node id or a network address,
 * laid out according to the flags. Bit 1 marks a storage node, bit 2 a server fragment, bit 3 an
 * address in place of the node, and bit 4 an address written after the node. read decodes the
 * layouts that writeTo produces. A flags byte of 0 marks an empty slot, which writeNullable writes
 * and read returns as null.
 */
package app.ui;

import java.nio.ByteBuffer;

public class FragmentTuple implements Cloneable {
	/**
	 * Stays -1 until FragmentArray assigns the slot index; equals and hashCode use it together
	 * with the key.
	 */
	private short number=-1;
	private byte flags;
	private ShortId key;
	private BlockServerId storageNode;
	private NetworkAddress address;
	
	private FragmentTuple(byte flags, ShortId dhtKey, BlockServerId storageNode, NetworkAddress address) {
		this.flags=flags;
		this.key=dhtKey;
		this.storageNode=storageNode;
		this.address=address;
	}
	public void setNumber(short number) {
		this.number=number;
	}
	public boolean hasStorageNode() {
		return (flags & (byte)(1<<1))!=0;
	}
	public boolean isServerFragment() {
		return (flags & (byte)(1<<2))!=0;
	}
	public ShortId getKey() {
		return key;
	}
	
	public NetworkAddress getAddress() {
		return address;
	}
	
	public String toString() {
		return "Tupel[number="+number+", flags="+flags+", storageNodeId="+storageNode+", addr="+address+", key: "+getKey()+ "]";
	}
	
	/**
	 * Object.clone is shallow, so the copy shares the key, node id and address objects.
	 */
	public FragmentTuple copy() {
		try {
			return (FragmentTuple)super.clone();
		} catch (CloneNotSupportedException e) {
			throw new LinkedRuntimeException(e);
		}
	}
	
	public void writeTo(ByteBuffer target, boolean clientVersion) {
		// Bit 4 is kept only for the client version; otherwise it is cleared in the written flags,
		// so a reader expects no trailing address.
		boolean sendBoth=clientVersion && isFlagSet((byte) (1<<4));
		target.put(CommonUtil.setBits(flags, (byte)(1<<4), sendBoth));
		key.toBytes(target);
		if (isFlagSet((byte)(1<<3)))
			address.toBytes(target);
		else if (hasStorageNode()) {
			assert isFlagUnset((byte)(1<<3));
			storageNode.toBytes(target);
		}
		
		if (sendBoth)
			address.toBytes(target);
	}
	
	public boolean isFlagUnset(byte flag) {
		return !CommonUtil.containsBits(flags, flag);
	}
	
	public boolean isFlagSet(byte flag) {
		return CommonUtil.containsBits(flags, flag);
	}
	
	public static void writeNullable(FragmentTuple t, ByteBuffer target, boolean clientVersion) {
		if (t==null)
			target.put((byte)0);
		else
			t.writeTo(target, clientVersion);
	}
	
	public static FragmentTuple read(ByteBuffer source, boolean deprecated) {
        byte flags=source.get();
        // Deprecated input never has the trailing address, so bit 4 is cleared before the layout
        // is chosen.
        if (deprecated)
        	flags=CommonUtil.setBits(flags, (byte)(1<<4), false);
        
        if (flags==0)
        	return null;
        else
        	// bits 5 to 7 do not affect the layout of the tuple
        	switch (CommonUtil.setIntBits(CommonUtil.setIntBits(CommonUtil.setBits(flags, (byte)(1<<5), false),(byte)(1<<6), false), (byte)(1<<7),false)) {
			case 0:
				return new FragmentTuple(flags, ShortId.read(source), null, null);

			case 1<<1:
			case (1<<1)+(1<<2):
				return new FragmentTuple(flags, ShortId.read(source), BlockServerId.fromBuffer(source), null);			
			
			case 1<<2:
				return new FragmentTuple(flags, ShortId.read(source), null, null);			
			
			case (1<<1)+(1<<3):
			case (1<<2)+(1<<3):
			case (1<<1)+(1<<2)+(1<<3):
				return new FragmentTuple(flags, ShortId.read(source), null, NetworkAddress.read(source));

			case (1<<1)+(1<<4):
			case (1<<1)+(1<<2)+(1<<4):
				return new FragmentTuple(flags, ShortId.read(source), BlockServerId.fromBuffer(source), NetworkAddress.read(source));
				
			case (1<<2)+(1<<4):
				return new FragmentTuple(flags, ShortId.read(source), null, NetworkAddress.read(source));
				
			default:
				throw new LinkedRuntimeException(Messages.getString("FragmentTupel.0")+flags);
			}
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + number;
		result = prime * result + ((key == null) ? 0 : key.hashCode());
		return result;
	}
	
    @Override
    public boolean equals(Object obj) {
    	FragmentTuple ftobj = (FragmentTuple) obj;
        return ftobj.number == number && ftobj.key.equals(key);
    }
    
    @Override
    public Object clone() {
        return copy();
    }
}

package app.ui;

import java.nio.ByteBuffer;

import javax.annotation.Nonnull;

/**
 * Record of type 21 that holds an owner key, a payload key and a size, with a tagged binary form.
 * Each field is written as an unsigned-short length, an int tag and the value. Reading dispatches
 * on the tag and passes unknown tags to addExtra, so the tag constants must match in both methods.
 * Both methods return the superclass count plus one.
 */
public class UserMetadata extends AbstractRecord2 {

	private ElementKey owner;
	private VersionedKey payload;
	private long sizeValue;


	public UserMetadata(@Nonnull ElementKey owner, VersionedKey payload, long sizeValue) {
        this.owner = owner;
        this.payload = payload;
        this.sizeValue = sizeValue;
    }

	public long getSize() {
		return sizeValue;
	}

	/**
	 * The new record gets the same owner and payload objects, not copies of them.
	 */
	public UserMetadata copy() {
		return new UserMetadata(owner, payload, sizeValue);
	}

    @Nonnull
	public ElementKey getOwner() {
		return this.owner;
	}

    @Nonnull
	public VersionedKey getPayload() {
		return payload;
	}

	@Override
	public short getType() {
		return (short) 21;
    }
	
	/**
	 * Leaves owner and payload null and the size 0 until readFieldCount fills them in.
	 */
	public UserMetadata() {
	}
    
	@Override
	public int readFieldCount(ByteBuffer buffer) {
		int extraCount = super.readFieldCount(buffer);
    	int fieldCount = buffer.get();
    	for (int fieldsRead = 0; fieldsRead < fieldCount; fieldsRead++) {
    		int length = BufferCodec.readUnsignedShort(buffer);
    		int tag = buffer.getInt();
    		// The position after the tag is passed to readExtra together with the length, for each
    		// field, whether its tag is known or not.
    		int position = buffer.position();
    		switch(tag) {
	            case 146077038:
	                this.sizeValue = BufferCodec.readLong(buffer);
	                break;
	            case 106079:
	                owner = ElementKey.readKey(buffer);
	                break;
	            case 1598288350:
	                payload = VersionedKey.read(buffer);
	                break;
	            default:
	                addExtra(buffer, length, tag, extraCount);
	                break;
			}
    		readExtra(buffer, position, length, tag);
    	}
    	return extraCount + 1;
	}
	
	@Override
	public int writeFieldCount(ByteBuffer buffer) {
		int extraCount = super.writeFieldCount(buffer);
    	byte fieldCount = 0;
		// A byte is reserved for the count and filled in by writeCountedExtras once the fields are
		// written; payload and owner are written only when not null, and the size always.
		int fieldCountPos = reserveByte(buffer);
		
		if (payload != null) {
    		fieldCount++;
    		int patchedPos = reserveLength(buffer, 1598288350);
    		payload.toBytes(buffer);
    		patchLength(buffer,patchedPos);
    	}
		if (owner != null) {
    		fieldCount++;
    		int patchedPos = reserveLength(buffer, 106079);
    		owner.toBytes(buffer);
    		patchLength(buffer,patchedPos);
    	}
    	
		fieldCount++;
    	int patchedPos = reserveLength(buffer, 146077038);
    	BufferCodec.putLong(sizeValue, buffer);
    	patchLength(buffer,patchedPos);
    	
    	writeCountedExtras(buffer, fieldCount, fieldCountPos, extraCount);
    	return extraCount + 1;
	}
	
	@Override
	public Object clone() {
        return (Object) this.copy();
    }

}

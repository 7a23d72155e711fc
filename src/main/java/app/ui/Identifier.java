/*
 * Record of type 2600 wrapping one string, either given directly or derived from a handle's name
 * through Hasher.hash. It is stored as a single tagged field. readFieldCount decodes id 100049392
 * as chars and passes any other id to addExtra. writeFieldCount writes the field only when the
 * string is non-null and returns the base count plus one.
 */
package app.ui;

import java.nio.ByteBuffer;

public final class Identifier extends AbstractRecord2{

	private String identifier;
	
	public Identifier(Handle handle) {
		identifier = Hasher.hash(handle.getName());
	}
	
	public Identifier(String identifier) {
		this.identifier = identifier;
	}
	
	public String getIdentifier() {
		return identifier;
	}

	public short getType() {
		return 2600;
	}
	
	public String toString() {
		return getIdentifier();
	}

	
	/**
	 * Leaves the string null, so until readFieldCount fills it, writeFieldCount writes no field
	 * for it.
	 */
	public Identifier() {
		super();
	}
	
	public int readFieldCount(ByteBuffer in) {
		int numFields =super.readFieldCount(in);
		int length = in.get();
		for (int i=0; i<length;  i++){
			int flags = BufferCodec.readUnsignedShort(in);
			int id = in.getInt();
			int position = in.position();
			
			switch(id){
			case 	100049392	 : // _p_identifier
			{
				this.identifier = BufferCodec.readChars(in);
			}break;
			
			default:
				addExtra(in,flags,id,numFields);
			}
			
			readExtra(in,position,flags,id);
		}
			
		return numFields +1;
	}

	public int writeFieldCount(ByteBuffer out) {
		int numFields = super.writeFieldCount(out);
		int changedProps = 0;
		int beforeChangedProps = reserveFieldCount(out);
		
		if (identifier != null)
			{
			changedProps++;
			int identifierPlaceholder = reserveLength(out, 100049392);
			BufferCodec.putChars(identifier, out);
			patchLength(out, identifierPlaceholder);
		}
		writeCountedExtras(out, changedProps, beforeChangedProps,numFields);
		return numFields +1;
	}

}

/*
 * Record of type 2601 holding a list of element keys, a nested identifier record and an owner key,
 * stored as tagged fields. readFieldCount reads a one-byte field count, then for each field a
 * flags short and an int id, decoding known ids and passing unknown ones to addExtra.
 * writeFieldCount writes only non-null fields, each framed by reserveLength and patchLength, and
 * like the reader returns the base class count plus one.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class Container2 extends AbstractRecord2{

	private ArrayList<ElementKey> keys;
	
	private Identifier identifier;
	
	private ElementKey owner;

	public ElementKey getOwner() {
		return owner;
	}

	public short getType() {
		return 2601;
	}

	
	public Container2() {
		super();
	}
	
	public int readFieldCount(ByteBuffer in) {
		int numFields =super.readFieldCount(in);
		int length = in.get();
		for (int i=0; i<length;  i++){
			int flags = BufferCodec.readUnsignedShort(in);
			int id = in.getInt();
			// The position just after the id is saved before decoding and given to readExtra once
			// the field has been handled.
			int position = in.position();
			
			switch(id){
			case 	-370932269	 : // _p_keys
			{
			
				int keyCount = BufferCodec.readPackedInt(in);
				this.keys = new ArrayList(keyCount);
				for (int k=0; k<keyCount;  k++){
					
					ElementKey element = ElementKey.readKey(in);
					this.keys.add(element);
				};
			}break;
			case 	3059181	 : // _p_identifier
			{
				// The nested record goes through the generic deserialize, so its own stored type
				// decides the class, and the cast requires that class to be Identifier.
				this.identifier = (Identifier)AbstractRecord2.deserialize(in);
				
			}break;
			case 	106164915	 : // _p_owner
			{
				this.owner = ElementKey.readKey(in);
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
		// The count slot is reserved before any field is written because the number of non-null
		// fields is only known after the checks below; writeCountedExtras receives both the slot
		// and the tally.
		int beforeChangedProps = reserveFieldCount(out);
		
		int keysLengthorg ;
		if (keys != null)
			{
			changedProps++;
			int keysPlaceholder = reserveLength(out, -370932269);
			// keysLengthorg starts at size() and drops once per written key, so the assertion
			// checks that exactly that many keys followed the packed count.
			BufferCodec.putPackedInt(keysLengthorg = keys.size(), out);
			for ( ElementKey element: this.keys){
					element.toBytes(out);
					keysLengthorg--;
			}
			assert(keysLengthorg == 0);
			patchLength(out, keysPlaceholder);
		}
		if (identifier != null)
			{
			changedProps++;
			int identifierPlaceholder = reserveLength(out, 3059181);
			this.identifier.toBytes(out);
			patchLength(out, identifierPlaceholder);
		}
		if (owner != null)
			{
			changedProps++;
			int ownerPlaceholder = reserveLength(out, 106164915);
			owner.toBytes(out);
			patchLength(out, ownerPlaceholder);
		}
		writeCountedExtras(out, changedProps, beforeChangedProps,numFields);
		return numFields +1;
	}

}

/*
 * Transaction carrying an array of ElementKey values; on execution it removes the clearances for
 * those keys from the group element's cache holder. readFieldCount and writeFieldCount encode the
 * keys as one tagged field after the superclass fields, and each adds one to the count the
 * superclass returned.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class EntryArrayPacket extends Transaction {

	private ElementKey[] keys;

	/**
	 * Session, owner and element key are taken from the given element; the varargs array is stored
	 * as passed.
	 */
	public EntryArrayPacket(GroupElement element, ElementKey... keys) {
		super(element.getSession(), element.getOwner(), element.getElementKey());
		this.keys = keys;
	}	

	@Override
	protected void doExecute(OperationContext context) {
		// The context's first argument must be the GroupElement to act on.
		GroupElement el = (GroupElement) context.getArguments()[0];
		
		el.getCacheHolder().removeClearances(keys); 
	}

	@Override
	public short getType() {
		return 293;
	}

	/**
	 * Leaves keys null until readFieldCount fills them.
	 */
	public EntryArrayPacket() {}

	@Override
	public int readFieldCount(ByteBuffer bb) {
		int result = super.readFieldCount(bb);

		// Each field is framed by an unsigned-short size and an int code; dataStart and size are
		// passed to finishField after the field is handled.
		byte fieldCount = bb.get();
		for (int i = 0; i < fieldCount; i++) {
			int size = BufferCodec.readUnsignedShort(bb);
			int fieldCode = bb.getInt();
			int dataStart = bb.position();
			switch (fieldCode) {
			case -557769681: {
				int length = BufferCodec.readPackedInt(bb);
				// A negative count, or one larger than the bytes left, is treated as underflow
				// before the array is allocated.
				if (length < 0 || length > bb.remaining()) {
					throw new BufferUnderflowException();
				}
				this.keys = new ElementKey[length];
				for (int j = 0; j < length; j++) {
					ElementKey ek = ElementKey.readKey(bb);
					keys[j] = ek;
				}
				break;
			}
			default: {
				// Unrecognised codes go to readUnknownField with their declared size.
				readUnknownField(bb, size, fieldCode, result);
				break;
			}
			}
			finishField(bb, dataStart, size, fieldCode);
		}
		return (result += 1);
	}

	@Override
	public int writeFieldCount(ByteBuffer bb) {

		int result = super.writeFieldCount(bb);
		byte fieldCount = 0;

		int recordStart = beginRecord(bb);

		// With null keys no field is written and the record's field count stays 0.
		if (this.keys != null) {
			fieldCount++;
			int startPos = beginField(bb, -557769681);
			BufferCodec.putPackedInt(this.keys.length, bb);
			for(ElementKey key: keys){
				key.toBytes(bb);
			}
			
			endField(bb, startPos);
		}

		endRecord(bb, fieldCount, recordStart, result);

		return (result += 1);
	}
}

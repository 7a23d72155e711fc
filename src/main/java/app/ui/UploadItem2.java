/*
 * Record of type 1216 for one upload: a BaseContent source, a KeyPair id and a kind byte. Fields
 * travel as tagged extras; source and id are written only when non-null, and kind always. Items
 * are equal when both id and source are equal. They hash by id alone, which stays consistent
 * because equal items share an id.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * One upload item. 
 *
 */
public final class UploadItem2 extends AbstractRecord2 {
	
	private BaseContent source;
	/**
	 * Only deserialization sets kind. Items built with a constructor keep 0, so isKindTwo is false
	 * for them.
	 */
	private byte kind;
	private KeyPair itemId;
	
	public UploadItem2() {
	}
	
	public UploadItem2(BaseContent source, KeyPair itemId) {
		this.source = source;
		this.itemId = itemId;
	}
	
	public BaseContent getSource() {
		return source;
	}
	
	public KeyPair getItemId() {
		return itemId;
	}
	
	public boolean isKindTwo() {
		return kind == 2;
	}
	
	@Override
	public int hashCode() {
		// Throws NullPointerException when itemId is null.
		return itemId.hashCode();
	}
	
	@Override
	public boolean equals(Object object) {
		UploadItem2 rhs = (UploadItem2)object;
		return rhs.itemId.equals(itemId) && rhs.source.equals(source);
	}
	
	@Override
	public String toString() {
		return itemId + ": " + source + ", " + kind;
	}
	
	@Override
	public short getType() {
		return 1216;
	}
	
	@Override
	public int readFieldCount(ByteBuffer buffer) {
		int toReturn = super.readFieldCount(buffer);
		byte extras = buffer.get();
		for (int i=0; i<extras; i++) {
			int length = BufferCodec.readUnsignedShort(buffer);
			int type = buffer.getInt();
			int debug = buffer.position();
			switch(type) {
				case -855019709:
					itemId = KeyPair.read(buffer);
					break;
				case 109757585:
					kind = BufferCodec.readByte(buffer);
					break;
				case -735900502:
					source = BaseContent.readContent(buffer);
					break;
				default:
					// Unknown tags go to addExtra. readExtra then runs with the payload start and
					// length for every tag.
					addExtra(buffer, length, type, toReturn);
			}
			readExtra(buffer, debug, length, type);
		}
		// Counts one field more than the base class, matching the return of writeFieldCount.
		return toReturn + 1;
	}
	
	@Override
	public int writeFieldCount(ByteBuffer buffer) {
		int added = super.writeFieldCount(buffer);
		byte extras = 0;
		int position = reserveByte(buffer);
		{
			if (source != null) {
				extras++;
				int debug = reserveLength(buffer, -735900502);
				source.toBytes(buffer);
				patchLength(buffer, debug);
			}
		}
		{
			if (itemId != null) {
				extras++;
				int debug = reserveLength(buffer, -855019709);
				itemId.toBytes(buffer);
				patchLength(buffer, debug);
			}
		}
		// kind is always written, so the extras count ranges from 1 to 3.
		extras++;
		{
			int debug = reserveLength(buffer, 109757585);
			BufferCodec.putByte(kind, buffer);
			patchLength(buffer, debug);
		}
		writeCountedExtras(buffer, extras, position, added);
		return added + 1;
	}

}

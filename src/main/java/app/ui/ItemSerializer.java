/*
 * Codec for the profile cache: writes a Profile with its own toBytes and reads it back through
 * AbstractRecord2.deserialize, casting the result.
 */
package app.ui;

import java.nio.ByteBuffer;

class ItemSerializer extends ResizingCodec {

	final ItemCache cache;
	
	ItemSerializer(ItemCache c){
		this.cache = c;
	}
	
	protected void writeItem(Profile obj, ByteBuffer buffer) {
		obj.toBytes(buffer);
	}

	protected Profile readItem(ByteBuffer bytes) {
		return (Profile) AbstractRecord2.deserialize(bytes);
	}

	@Override
	protected Object readFrom(ByteBuffer bytes) {
		return readItem(bytes);
	}

	@Override
	protected void writeTo(Object o, ByteBuffer bytes) {
		writeItem((Profile) o, bytes);
	}
	
}

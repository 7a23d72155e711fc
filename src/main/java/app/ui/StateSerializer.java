/*
 * Codec for quota states: reading delegates to AbstractQuota.fromBuffer, and writing casts the
 * object and calls its toBytes.
 */
package app.ui;

import java.nio.ByteBuffer;

public class StateSerializer extends ResizingCodec {

	protected void write(AbstractQuota data, ByteBuffer buffer) {
		data.toBytes(buffer);

	}
	
	protected AbstractQuota readState(ByteBuffer bb) {
		return AbstractQuota.fromBuffer(bb);
	}
	
	@Override
	protected Object readFrom(ByteBuffer bb) {
		return readState(bb);
	}

	@Override
	protected void writeTo(Object obj, ByteBuffer bb) {
		write((AbstractQuota)obj, bb);
	}


}

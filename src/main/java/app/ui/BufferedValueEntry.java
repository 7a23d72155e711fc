package app.ui;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A value entry that is written to the file in one block rather than field by field.
 */
public class BufferedValueEntry extends ValueEntry {

	public BufferedValueEntry(byte[] key, byte[] value, long prevPos) {
		super(key, value, prevPos);
	}

	@Override
	public void writeTo(SegmentFile out) throws IOException {
		byte[] key = getKey();
		ByteBuffer buffer = ByteBuffer.allocate(getSize());
		buffer.put(VALUE).putLong(getPrevPos()).putLong(getPos());
		buffer.putInt(key.length).put(key);
		buffer.putInt(value.length).put(value);
		out.write(buffer.array());
	}
}

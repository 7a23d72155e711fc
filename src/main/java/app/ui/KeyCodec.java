/*
 * Serializes Path keys for ResizingCodec: the untyped readFrom and writeTo hooks forward to the
 * typed readEntry and writeEntry, which use Path.read and Path.toBytes.
 */
package app.ui;

import java.nio.ByteBuffer;

public class KeyCodec extends ResizingCodec {

	protected void writeEntry(Path data, ByteBuffer output) {
		data.toBytes(output);
	}

	protected Path readEntry(ByteBuffer input) {
		return Path.read(input);
	}

	@Override
	protected Object readFrom(ByteBuffer input) {
		return readEntry(input);
	}

	@Override
	protected void writeTo(Object object, ByteBuffer output) {
		writeEntry((Path)object, output);
	}
}

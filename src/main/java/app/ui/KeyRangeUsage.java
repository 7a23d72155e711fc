/*
 * Message carrying a key range, an int priority and an array of Chunks, which process hands to a
 * ChunkErrorHandler's onChunkBatch. Wire order is priority, then a presence byte and the range,
 * then a presence byte, a packed count and the chunks; the buffer constructor reads in the order
 * toBytes writes.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class KeyRangeUsage extends BinaryRecord {
	private KeyRange keyRange;
	private int priority;
	private Chunk[] usageQuanta;

	public KeyRangeUsage(KeyRange keyRange, int priority, Chunk[] usageQuanta) {
		this.keyRange = keyRange;
		this.priority = priority;
		this.usageQuanta = usageQuanta;
	}

	/**
	 * The handler must be a ChunkErrorHandler, or the cast throws ClassCastException.
	 */
	@Override
	public void process(Object handler) {
		((ChunkErrorHandler) handler).onChunkBatch(keyRange, priority,
				usageQuanta);
	}

	@Override
	public byte getType() {
		return (byte) 25;
	}

	public KeyRangeUsage(ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;

		priority = BufferCodec.readIntAlt(buffer);

		// A non-zero presence byte is followed by a record decoded by AbstractRecord2.deserialize
		// and cast to KeyRange.
		if (buffer.get() == 0)
			keyRange = null;
		else
			keyRange = (KeyRange) AbstractRecord2.deserialize(buffer);

		if (buffer.get() == 0)
			usageQuanta = null;
		else {
			int count = BufferCodec.readPackedInt(buffer);
			// Rejects a negative count or one above the remaining bytes before allocating the
			// array.
			if (count < 0 || count > buffer.remaining())
				throw new BufferUnderflowException();
			usageQuanta = new Chunk[count];
			for (int i = 0; i < count; i++) {
				Chunk c = Chunk.fromBuffer(buffer);
				usageQuanta[i] = c;
			}
		}
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		assert out != null;

		BufferCodec.putInt(priority, out);

		if (keyRange == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			keyRange.toBytes(out);
		}

		if (usageQuanta == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			BufferCodec.putPackedInt(usageQuanta.length, out);
			for (Chunk c : usageQuanta) {
				c.toBytes(out);
			}
		}
	}

	@Override
	public String toString() {
		String s = super.toString();

		s += "\t\tint1: " + priority + "\n";
		s += "\t\tkeyrange0: " + keyRange + "\n";
		// A null chunk array prints no chunk section.
		if (usageQuanta != null) {
			s += "\t\tUsageQuantum[" + usageQuanta.length + "]:\n";
			for (Chunk c : usageQuanta) {
				s += "\t\t\tvar2: " + c + "\n";
			}
		}

		return s;
	}
}

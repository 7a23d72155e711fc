package app.ui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Base of records with an extensible schema. A record is written as its type (short), a version
 * byte whose upper five bits hold the number of field levels, then one block per class level:
 * a field count byte, then per field an unsigned short length, an int tag and the body. Fields of
 * unknown tags are kept as extras and written back at their level, so they survive a rewrite.
 * Encrypted records write a second, encrypted part whose counts and extras go through writeTrailer.
 * Several helpers go by more than one name in the subclasses.
 */
public abstract class AbstractRecord2 implements TypedMessage, Cloneable {

	/** A field of unknown tag, kept with its class level. */
	static final class Extra {
		final int level;
		final int key;
		final byte[] data;
		boolean decrypted;

		Extra(int level, int key, byte[] data) {
			this.level = level;
			this.key = key;
			this.data = data;
		}
	}

	protected ArrayList<Extra> extras;

	public AbstractRecord2() {
	}

	@Override
	public abstract short getType();

	/** Reads a record of any registered type, or fails for an unknown one. */
	@SuppressWarnings("unchecked")
	public static <T> T deserialize(ByteBuffer in) {
		return (T) RecordFactory.deserialize(in);
	}

	/** Reads the record a file holds, of any registered type. */
	public static <T> T readFromFile(File file) throws IOException {
		return deserialize(ByteBuffer.wrap(StreamUtils.readFile(file)));
	}

	/** Writes this record to the file, replacing what it held. */
	public void writeToFile(File file) throws IOException {
		ByteBuffer buffer = ByteBuffer.allocate(4096);
		for (;;) {
			try {
				toBytes(buffer);
				break;
			} catch (BufferOverflowException e) {
				buffer = ByteBuffer.allocate(buffer.capacity() * 2);
			}
		}
		File parent = file.getParentFile();
		if (parent != null)
			parent.mkdirs();
		try (OutputStream os = new FileOutputStream(file)) {
			os.write(buffer.array(), 0, buffer.position());
		}
	}

	@Override
	public void toBytes(ByteBuffer out) {
		out.putShort(getType());
		int start = out.position();
		byte version = getVersion();
		out.put(version);
		int levels = writeFieldCount(out);
		writeTrailer(out, start, version, levels);
	}

	@Override
	public void readPayload(ByteBuffer in) {
		int typeAndVersion = readVersion(in);
		int levels = readFieldCount(in);
		assert (typeAndVersion >> 3) == 0 || (typeAndVersion >> 3) == levels;
	}

	protected byte getVersion() {
		return 1;
	}

	protected boolean isValidVersion(byte version) {
		return version == 1;
	}

	/** Reads the type and the version byte; returns the version byte with the level count. */
	protected int readVersion(ByteBuffer in) {
		short type = in.getShort();
		if (type != getType())
			throw new IllegalStateException("Record type " + type + " read for " + getClass().getSimpleName());
		int v = in.get() & 0xFF;
		if (!isValidVersion((byte) (v & 0x07)))
			throw new IllegalStateException("Unsupported version " + (v & 0x07) + " of " + getClass().getSimpleName());
		return v;
	}

	/** Puts the level count into the upper bits of the version byte at start. */
	protected void writeTrailer(ByteBuffer out, int start, byte version, int levels) {
		out.put(start, (byte) (version | (levels << 3)));
	}

	/** Reads the fields of each class level; returns the number of levels read. */
	protected int readFieldCount(ByteBuffer in) {
		return 0;
	}

	/** Writes the fields of each class level; returns the number of levels written. */
	protected int writeFieldCount(ByteBuffer out) {
		return 0;
	}

	protected final int reserveByte(ByteBuffer out) {
		int pos = out.position();
		out.put((byte) 0);
		return pos;
	}

	/** Writes a zero length and the tag; returns the length position for patchLength. */
	protected final int reserveLength(ByteBuffer out, int key) {
		int pos = out.position();
		out.putShort((short) 0);
		out.putInt(key);
		return pos;
	}

	protected final void patchLength(ByteBuffer out, int lengthPos) {
		int length = out.position() - lengthPos - 6;
		assert length >= 0 && length <= 0xFFFF;
		out.putShort(lengthPos, (short) length);
	}

	/** Keeps the body of a field of unknown tag, read at class level; dropped tags are skipped. */
	protected final void addExtra(ByteBuffer in, int length, int key, int level) {
		byte[] data = new byte[length];
		in.get(data);
		if (!isKnownCode(key))
			return;
		if (extras == null)
			extras = new ArrayList<>();
		extras.add(new Extra(level, key, data));
	}

	/** Whether an unknown field of this tag is kept and written back; a subclass drops obsolete tags. */
	protected boolean isKnownCode(int code) {
		return true;
	}

	/** Moves to the end of a field read from start, skipping what its reader left. */
	protected final void readExtra(ByteBuffer in, int start, int length, int key) {
		assert in.position() <= start + length : "field " + key + " read past its length";
		in.position(start + length);
	}

	/** Puts the field count at countPos. */
	protected final void addExtra(ByteBuffer out, int countPos, int count) {
		out.put(countPos, (byte) count);
	}

	/** Writes the extras of the level kept from the given part; returns count plus their number. */
	protected final int writeMatchingExtras(ByteBuffer out, int count, int level, boolean decrypted) {
		int n = count;
		if (extras != null) {
			for (Extra e : extras) {
				if (e.level != level || e.decrypted != decrypted)
					continue;
				int pos = reserveLength(out, e.key);
				out.put(e.data);
				patchLength(out, pos);
				n++;
			}
		}
		return n;
	}

	/** Writes the plain extras of the level, then the level's field count at countPos. */
	protected final void writeCountedExtras(ByteBuffer out, int count, int countPos, int level) {
		addExtra(out, countPos, writeMatchingExtras(out, count, level, false));
	}

	/** Writes the decrypted extras of the level, then the level's field count at countPos. */
	protected final void writeTrailer(ByteBuffer out, byte count, int countPos, int level) {
		addExtra(out, countPos, writeMatchingExtras(out, count, level, true));
	}

	protected final int beginField(ByteBuffer out, int key) {
		return reserveLength(out, key);
	}

	protected final void endField(ByteBuffer out, int lengthPos) {
		patchLength(out, lengthPos);
	}

	protected final int beginFields(ByteBuffer out) {
		return reserveByte(out);
	}

	protected final int beginRecord(ByteBuffer out) {
		return reserveByte(out);
	}

	protected final int beginFieldList(ByteBuffer out) {
		return reserveByte(out);
	}

	protected final int reserveFieldCount(ByteBuffer out) {
		return reserveByte(out);
	}

	protected final int reserveCount(ByteBuffer out) {
		return reserveByte(out);
	}

	protected final void endFields(ByteBuffer out, int count, int countPos, int level) {
		writeCountedExtras(out, count, countPos, level);
	}

	protected final void endRecord(ByteBuffer out, int count, int countPos, int level) {
		writeCountedExtras(out, count, countPos, level);
	}

	protected final void endFieldList(ByteBuffer out, int count, int countPos, int level) {
		writeCountedExtras(out, count, countPos, level);
	}

	protected final int reserveFieldLength(ByteBuffer out, int key) {
		return reserveLength(out, key);
	}

	protected final int reserveShellByte(ByteBuffer out) {
		return reserveByte(out);
	}

	protected final int reserveCountByte(ByteBuffer out) {
		return reserveByte(out);
	}

	protected final int reserveTrailingCount(ByteBuffer out) {
		return reserveByte(out);
	}

	protected final int reserveCountSlot(ByteBuffer out) {
		return reserveByte(out);
	}

	protected final int beginKeyFields(ByteBuffer out) {
		return reserveByte(out);
	}

	protected final void writeShellExtras(ByteBuffer out, int count, int countPos, int level) {
		addExtra(out, countPos, writeMatchingExtras(out, count, level, true));
	}

	protected final void writeCountedFields(ByteBuffer out, int count, int countPos, int level) {
		addExtra(out, countPos, writeMatchingExtras(out, count, level, true));
	}

	protected final void writeTrailingExtras(ByteBuffer out, int count, int countPos, int level) {
		addExtra(out, countPos, writeMatchingExtras(out, count, level, true));
	}

	protected final void writeCountedLengths(ByteBuffer out, int count, int countPos, int level) {
		addExtra(out, countPos, writeMatchingExtras(out, count, level, true));
	}

	protected final void endKeyFields(ByteBuffer out, int count, int countPos, int level) {
		addExtra(out, countPos, writeMatchingExtras(out, count, level, true));
	}

	protected final int startFields(ByteBuffer out) {
		return reserveByte(out);
	}

	protected final int startField(ByteBuffer out, int key) {
		return reserveLength(out, key);
	}

	protected final int startIndexedFields(ByteBuffer out) {
		return reserveByte(out);
	}

	protected final void endIndexedFields(ByteBuffer out, int count, int countPos, int level) {
		addExtra(out, countPos, writeMatchingExtras(out, count, level, true));
	}

	protected int reserveLength(ByteBuffer out) {
		return reserveByte(out);
	}

	protected final int reserveHeader(ByteBuffer out, int key) {
		return reserveLength(out, key);
	}

	protected final void finishRecord(ByteBuffer out, int count, int countPos, int level) {
		writeCountedExtras(out, count, countPos, level);
	}

	protected final void storeFieldCount(ByteBuffer out, int count, int countPos, int level) {
		writeCountedExtras(out, count, countPos, level);
	}

	protected final void skipField(ByteBuffer in, int length, int key, int level) {
		addExtra(in, length, key, level);
	}

	protected final void closeField(ByteBuffer in, int start, int length, int key) {
		readExtra(in, start, length, key);
	}

	protected final void skipToFieldEnd(ByteBuffer in, int start, int length, int key) {
		readExtra(in, start, length, key);
	}

	protected final void writeExtras(ByteBuffer out, int count, int countPos, int level) {
		addExtra(out, countPos, writeMatchingExtras(out, count, level, true));
	}

	protected final void patchFieldCount(ByteBuffer out, int count, int countPos, int level) {
		addExtra(out, countPos, writeMatchingExtras(out, count, level, true));
	}

	protected final void writeSharedCount(ByteBuffer out, int count, int countPos, int level) {
		addExtra(out, countPos, writeMatchingExtras(out, count, level, true));
	}

	protected final void skipUnknown(ByteBuffer in, int length, int key, int level) {
		addExtra(in, length, key, level);
	}

	protected final void readUnknownField(ByteBuffer in, int length, int key, int level) {
		addExtra(in, length, key, level);
	}

	protected final void skipUnknownField(ByteBuffer in, int length, int key, int level) {
		addExtra(in, length, key, level);
	}

	protected final void finishField(ByteBuffer in, int start, int length, int key) {
		readExtra(in, start, length, key);
	}

	protected final void checkFieldEnd(ByteBuffer in, int start, int length, int key) {
		readExtra(in, start, length, key);
	}
}

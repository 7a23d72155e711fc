/*
 * Listing record holding element keys, their sizes in a parallel array, an includeHidden flag and
 * a deprecated listOnly flag, serialized as tagged fields. writeFieldCount reserves a count byte,
 * writes each field under its tag with a patched length and lets writeCountedExtras fill the
 * count; readFieldCount reads that count and dispatches each field by tag, handing unknown tags to
 * addExtra, so fields may come in any order.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public final class FileListingData extends AbstractRecord2 {
	private ServerType contentType;
	@Deprecated
	private boolean listOnly;
	private ElementKey[] entries;
	private long[] entrySizes;
	private boolean includeHidden;

	/**
	 * Sizes pair with entries by index; a key absent from entries gives 0.
	 */
	public long getSizeFor(ElementKey key) {
		int idx = ArrayUtil.indexOf(entries, key);
		return idx == -1 ? 0 : entrySizes[idx];
	}

	public ElementKey[] getEntries() {
		return entries;
	}

	/** The listed entries as a list; empty when the listing has none. */
	public java.util.List<ElementKey> getPreviews() {
		return entries == null ? java.util.Collections.<ElementKey>emptyList() : java.util.Arrays.asList(entries);
	}

	public ServerType getContentType() {
		// With no explicit type, the legacy listOnly flag picks LIST or CONTENT.
		if(contentType == null) {
			return listOnly ? ServerType.LIST : ServerType.CONTENT;
		}
		return contentType;
	}

	@Override
	public short getType() {
		return 307;
	}

	@Override
	public int readFieldCount(ByteBuffer in) {
		int count = super.readFieldCount(in);

		byte fieldCount = in.get();
		for (int i = 0; i < fieldCount; i++) {
			int fieldId = BufferCodec.readUnsignedShort(in);
			int headerLen = in.getInt();
			int headerStart = in.position();

			// Dispatch is on the int read after the field id, matching the constants the writer
			// passes to reserveLength.
			switch (headerLen) {
			case 2097807908:
				includeHidden = BufferCodec.readBoolean(in);
				break;

			case 351165825:
				listOnly = BufferCodec.readBoolean(in);
				break;

			case 111578632:
				int len = BufferCodec.readPackedInt(in);
				// Rejects a negative count or one above the remaining bytes before allocating.
				if (len < 0 || len > in.remaining())
					throw new BufferUnderflowException();
				entries = new ElementKey[len];
				for (int j = 0; j < len; j++) {
					ElementKey aVal = ElementKey.readKey(in);
					entries[j] = aVal;
				}
				break;

			case -879772901:
				len = BufferCodec.readPackedInt(in);
				// Each size takes Long.BYTES, so 40 remaining bytes allow at most 5 sizes.
				if (len < 0 || len > in.remaining() / Long.BYTES)
					throw new BufferUnderflowException();
				entrySizes = new long[len];
				for (int j = 0; j < len; j++) {
					long aVal = BufferCodec.readLong(in);
					entrySizes[j] = aVal;
				}
				break;

			default:
				addExtra(in, fieldId, headerLen, count);
			}

			// Runs after every field, known or not, with the field's start position and the int it
			// was dispatched on.
			readExtra(in, headerStart, fieldId, headerLen);
		}

		return count + 1;
	}

	@Override
	public int writeFieldCount(ByteBuffer out) {
		int count = super.writeFieldCount(out);

		byte fieldCount = 0;
		// Placeholder for the field count, filled once writeCountedExtras knows the total.
		int patchSpot = reserveByte(out);

		if (entrySizes != null) {
			fieldCount++;
			int headerSpot = reserveLength(out, -879772901);
			BufferCodec.putPackedInt(entrySizes.length, out);
			for (long aVal : entrySizes) BufferCodec.putLong(aVal, out);
			patchLength(out, headerSpot);
		}

		{
			// includeHidden and listOnly are always written and the arrays only when non-null, so
			// this class emits 2 to 4 fields.
			fieldCount++;
			int headerSpot = reserveLength(out, 2097807908);
			BufferCodec.putBoolean(includeHidden, out);
			patchLength(out, headerSpot);
		}

		{
			fieldCount++;
			int headerSpot = reserveLength(out, 351165825);
			BufferCodec.putBoolean(listOnly, out);
			patchLength(out, headerSpot);
		}

		if (entries != null) {
			fieldCount++;
			int headerSpot = reserveLength(out, 111578632);
			BufferCodec.putPackedInt(entries.length, out);
			for (ElementKey aVal : entries) aVal.toBytes(out);
			patchLength(out, headerSpot);
		}

		writeCountedExtras(out, fieldCount, patchSpot, count);

		return count + 1;
	}
}

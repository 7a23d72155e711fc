/*
 * Carries a source element, a list of element keys and a complete flag as fields, each tagged by
 * its fuid. readFieldCount picks each field by fuid and passes unknown fuids to addExtra.
 * writeFieldCount always writes the flag, but writes the list and the source only when they are
 * non-null.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class FileListMessage extends AbstractRecord2 {

	private boolean complete;
	private ArrayList<ElementKey> items;
	private KeyPair sourceInfo;

	/**
	 * Leaves items and sourceInfo null and complete false until readFieldCount fills them.
	 */
	public FileListMessage() {
	}

	/** The changed elements listed for the source element, complete when no change is left out. */
	public FileListMessage(KeyPair sourceInfo, ArrayList<ElementKey> items, boolean complete) {
		this.sourceInfo = sourceInfo;
		this.items = items;
		this.complete = complete;
	}

	public KeyPair getSourceInfo() {
		return sourceInfo;
	}

	public boolean isComplete() {
		return complete;
	}


	public ArrayList<ElementKey> getItems() {
		return items;
	}

	@Override
	public short getType() {
		return 97;
	}


	@Override
	public int readFieldCount(ByteBuffer buffer) {
		int len = super.readFieldCount(buffer);
		int count = buffer.get();
		for (int i = 0; i < count; i++) {
			int fLen = BufferCodec.readUnsignedShort(buffer);
			int fuid = buffer.getInt();
			int pos = buffer.position();
			switch (fuid) {
				case 738943683:
					int size = BufferCodec.readPackedInt(buffer);
					// The capacity is capped by the bytes left, so a large declared size allocates
					// no large list up front; the loop still reads size keys.
					items = new ArrayList<ElementKey>(Math.min(size, buffer.remaining()));
					for (int j = 0; j < size; j++) {
						ElementKey item = ElementKey.readKey(buffer);
						items.add(item);
					}
					break;
				case -599445191:
					complete = BufferCodec.readBoolean(buffer);
					break;
				case -1268966290:
					sourceInfo = KeyPair.read(buffer);
					break;
				default: addExtra(buffer, fLen, fuid, len);
			}
			readExtra(buffer, pos, fLen, fuid);
		}
		return len + 1;
	}

	@Override
	public int writeFieldCount(ByteBuffer buffer) {
		int len = super.writeFieldCount(buffer);
		int count = 0;
		int ext = reserveByte(buffer);
		// A null list is omitted and reads back as null, while an empty list is written with size
		// 0 and reads back as an empty list.
		if (items != null) {
			count++;
			int start = reserveLength(buffer, 738943683);
			int size = items.size();
			BufferCodec.putPackedInt(size, buffer);
			for (ElementKey item : items) {
				item.toBytes(buffer);
				size--;
			}
			// Checks that the number of keys written equals the size written before them.
			assert size == 0;
			patchLength(buffer, start);
		}
		count++;
		int start = reserveLength(buffer, -599445191);
		BufferCodec.putBoolean(complete, buffer);
		patchLength(buffer, start);
		if (sourceInfo != null) {
			count++;
			start = reserveLength(buffer, -1268966290);
			sourceInfo.toBytes(buffer);
			patchLength(buffer, start);
		}
		writeCountedExtras(buffer, (byte) count, ext, len);
		return len + 1;
	}
}

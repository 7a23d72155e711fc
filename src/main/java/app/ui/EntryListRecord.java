package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Proves an operation by the list of entry ids it affects, signed by the operation's access
 * provider.
 */
public class EntryListRecord extends AbstractRefRecord {

	private ArrayList<ElementKey> entries;

	public EntryListRecord() {
	}

	public EntryListRecord(AccessProviderImpl listKey, ArrayList<ElementKey> entries) {
		super(listKey);
		this.entries = entries;
	}

	@Override
	public short getType() {
		return 78;
	}

	public ArrayList<ElementKey> getEntries() {
		return entries;
	}

	public AccessProviderImpl getListKey() {
		return getLocator();
	}

	@Override
	public int readFieldCount(ByteBuffer in) {
		int idx = super.readFieldCount(in);
		for (int fields = in.get(), i = 0; i < fields; i++) {
			int length = BufferCodec.readUnsignedShort(in);
			int marker = in.getInt();
			int start = in.position();
			switch (marker) {
			case 1:
				int count = BufferCodec.readPackedInt(in);
				entries = new ArrayList<ElementKey>(count);
				for (int k = 0; k < count; k++)
					entries.add(ElementKey.readKey(in));
				break;
			default:
				addExtra(in, length, marker, idx);
			}
			readExtra(in, start, length, marker);
		}
		return idx + 1;
	}

	@Override
	public int writeFieldCount(ByteBuffer out) {
		int idx = super.writeFieldCount(out);
		byte fields = 0;
		int pos = reserveByte(out);
		if (entries != null) {
			fields++;
			int start = reserveLength(out, 1);
			BufferCodec.putPackedInt(entries.size(), out);
			for (ElementKey key : entries)
				key.toBytes(out);
			patchLength(out, start);
		}
		writeCountedExtras(out, fields, pos, idx);
		return idx + 1;
	}
}

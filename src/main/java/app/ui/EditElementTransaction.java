/*
 * For each stored ElementKey, either removes the key from the file's access list or clears the
 * file's share info, depending on whether the key matches QUAD_TYPES_A. It requires EDIT_ELEMENT
 * permission and adds a SyncDependencyTracker after the base trackers; the key list is not part of
 * the serialized fields.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class EditElementTransaction extends Transaction {
	public static final Permission REQUIRED_PERMISSION = Permission.EDIT_ELEMENT;

	ArrayList<ElementKey> elements;

	public EditElementTransaction(FileItem fr) {
		super(fr);
		this.elements = new ArrayList<ElementKey>();
	}

	@Override
	protected Permission[] getAccessLevels(Element2[] dhs) {
		return new Permission[] { REQUIRED_PERMISSION };
	}

	@Override
	protected void addTrackers(ArrayList<TargetFinder> trackers) {
		super.addTrackers(trackers);
		trackers.add(new SyncDependencyTracker(this));
	}

	@Override
	protected void doExecute(OperationContext operation)
			throws SilentAbortException {
		FileItem fr = (FileItem) operation.getArguments()[0];

		// An empty key list aborts silently, so nothing is changed.
		if (elements.isEmpty()) {
			throw new SilentAbortException();
		}

		for (ElementKey key : elements) {

			if (key.matchesAnyType(ElementTypes.QUAD_TYPES_A)) {
				EntryIndex charSequence = fr.getAccessList();
				charSequence.removeEntryValue(key);
			} else {
				fr.setShareInfo((Link3) null);
			}
		}

	}

	@Override
	public short getType() {
		return 241;
	}

	public EditElementTransaction() {
	}

	@Override
	public int readFieldCount(ByteBuffer bb) {
		int tlvSize = super.readFieldCount(bb);
		byte cnt = bb.get();
		for (int i = 0; i < cnt; i++) {
			int nameLen = BufferCodec.readUnsignedShort(bb);
			int id = bb.getInt();
			int start = bb.position();
			// No field ids are known here, so every field is stored as an extra.
			switch (id) {
			default:
				addExtra(bb, nameLen, id, tlvSize);
				readExtra(bb, start, nameLen, id);
			}
		}
		return tlvSize + 1;
	}

	@Override
	public int writeFieldCount(ByteBuffer bb) {
		int tlvSize = super.writeFieldCount(bb);
		// Writes a zero count of its own fields; only extras follow.
		byte cnt = 0;
		int pos = reserveByte(bb);
		writeCountedExtras(bb, cnt, pos, tlvSize);
		return tlvSize + 1;
	}

}

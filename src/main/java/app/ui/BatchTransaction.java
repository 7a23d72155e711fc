/*
 * Transaction type 198 that adds one LockEntry permission to each FileItem argument and collects a
 * new share key from each, then passes the entry and keys to the dispatcher's queueDelete.
 * Arguments whose entry matches a partition type get an extra tracker for their key-type children.
 * The entry and the key list are serialized as tagged, length-patched fields, so a received
 * transaction rebuilds both from the buffer.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class BatchTransaction extends Transaction {
	private ArrayList<Link3> items;
	LockEntry settings;
	private ArrayList<ElementKey> ownedTargets;
	public BatchTransaction(byte lockType, boolean shared,
			boolean notifyMembers, FileItem... folders) {
		super(folders);
		this.items = new ArrayList<Link3>();
		this.settings = new LockEntry(getRootKey(), lockType, notifyMembers, shared);
		this.ownedTargets = new ArrayList<ElementKey>();
		for (FileItem item : folders) {
			// Only partition-typed entries are kept, and addTrackers turns each into a
			// TargetedEntryRule.
			if (item.getEntry().matchesAnyType(ElementTypes.PARTITION_TYPES))
				this.ownedTargets.add(item.getEntry());
		}
	}
	@Override
	protected void addTrackers(ArrayList<TargetFinder> trackers) {
		super.addTrackers(trackers);
		for (int i = 0; i < this.ownedTargets.size(); i++)
			trackers.add(new TargetedEntryRule(this, this.ownedTargets.get(i),true,ElementTypes.KEY_TYPES));
	}
	@Override
	public boolean isTracked() {
		return false;
	}
	@Override
	protected void doExecute(OperationContext msg)
			throws ServiceException {
		Element2[] elements = msg.getArguments();
		final int length = elements.length;
		for(int i = 0; i < length; i++)
		{
			FileItem item = (FileItem) elements[i];
			// A system item is refused when the entry is special. The ServiceException stops the
			// loop, so items after it are not touched.
			if(!item.isNotSystem() && this.settings.isSpecial())
				throw new ServiceException("Flag was set by owner.");
			this.items.add(item.newShareKey());
			item.addPermission(this.settings);
		}
	}
	@Override
	protected Permission[] getAccessLevels(Element2[] elements) {
		// Returns an empty array, so no permission is listed for the arguments.
		return new Permission[0];
	}
	@Override
	protected AbstractRefRecord resolveFirstEntity(Element2[] elements) {
		return null;
	}
	@Override
	protected void invoke(TaskDispatcher dispatcher, AbstractRefRecord entity,
			Archiver archiver) {
		TransactionRecord state = getState();
		final Footprint heartbeat = new Footprint(state);
		// Results for rejected containers and failures reach the archiver through
		// ForwardingListener7, and the heartbeat wraps the current transaction state.
		dispatcher.queueDelete(new ForwardingListener7(this,archiver), heartbeat, this.settings, this.items.toArray(new Link3[this.items.size()]), getSessionHandle(), getContext().getAccount().getFilter());
	}
	@Override
	public short getType() {
		return 198;
	}
	public BatchTransaction() {
	}
	@Override
	public int readFieldCount(ByteBuffer buf) {
		int length = super.readFieldCount(buf);
		// The field count is one signed byte. Unknown tags are kept through addExtra, and
		// readExtra is called for every field with its start position.
		byte size = buf.get();
		for (int i = 0; i < size; i++) {
			int flags = BufferCodec.readUnsignedShort(buf);
			int fieldType = buf.getInt();
			int st = buf.position();
			switch (fieldType) {
			case 0x002FFF6C: {
				settings = LockEntry.read(buf);
				
			}
			break;
			case 0x06234FB9: {
				int itemCount = BufferCodec.readPackedInt(buf);
				items = new ArrayList<Link3>(itemCount);
				for (int j = 0; j < itemCount; j++) {
					Link3 item = Link3.read(buf);
					items.add(item);
				}
				
			}
			break;
			default: {
				addExtra(buf, flags, fieldType, length);
			}
			break;
			}
			readExtra(buf, st, flags, fieldType);
		}
		// Returns one more than the superclass count, matching writeFieldCount.
		return length + 1;
	}
	@Override
	public int writeFieldCount(ByteBuffer buf) {
		int pos = super.writeFieldCount(buf);
		byte size = 0;
		// The count byte is reserved now and filled in by writeCountedExtras once size is known.
		// Each present field is a tag whose length is patched after its body.
		int sizePos = reserveByte(buf);
		if (settings != null) {
			size++;
			int mark = reserveLength(buf, 0x002FFF6C);
			settings.toBytes(buf);
			patchLength(buf, mark);
		}
		if (items != null) {
			size++;
			int mark = reserveLength(buf, 0x06234FB9);
			int itemCount = items.size();
			BufferCodec.putPackedInt(itemCount, buf);
			for (Link3 item : items) {
				item.toBytes(buf);
				// Counts down so the assertion confirms the packed count equals the number of
				// entries written.
				itemCount--;
			}
			assert (itemCount == 0);
			patchLength(buf, mark);
		}
		writeCountedExtras(buf,size, sizePos, pos);
		return pos + 1;
	}
}

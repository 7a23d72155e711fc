/*
 * Transaction type 220 that stores each key with its ApiItem value in a file item's extra data,
 * stamped with the tracker's current time. It then prunes the extra data against the tracker's
 * event ids. Its EventTimeTracker is added to the trackers, so the time and ids come from the
 * history that tracker visits.
 */
package app.ui;

import com.lanladex.api.ApiItem;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class SetKeysTransaction extends Transaction {
	private String[] keys;
	private ApiItem[] values;
	private EventTimeTracker timeTracker;
	@Override
	protected void addTrackers(ArrayList<TargetFinder> trackers) {
		super.addTrackers(trackers);
		trackers.add(this.timeTracker);
	}
	@Override
	protected void doExecute(OperationContext msg) {
		FileItem item = (FileItem) msg.getArguments()[0];
		// keys and values are parallel, so values must be at least as long as keys.
		for (int i = 0; i < this.keys.length; i++)
			item.addExtraData(this.keys[i],this.values[i],this.timeTracker.getCurrentTime());
		// Pruning runs after all additions, so entries just added are also checked against the
		// event ids.
		item.getExtraData().pruneExpired(this.timeTracker.getEventIds());
	}
	@Override
	public short getType() {
		return 220;
	}
	@Override
	public int readFieldCount(ByteBuffer buf) {
		int length = super.readFieldCount(buf);
		byte size = buf.get();
		for (int i = 0; i < size; i++) {
			int flags = BufferCodec.readUnsignedShort(buf);
			int fieldType = buf.getInt();
			int st = buf.position();
			switch (fieldType) {
			default: {
				addExtra(buf, flags, fieldType, length);
			}
			break;
			}
			readExtra(buf, st, flags, fieldType);
		}
		return length + 1;
	}
	@Override
	public int writeFieldCount(ByteBuffer buf) {
		int pos = super.writeFieldCount(buf);
		byte size = 0;
		int sizePos = reserveByte(buf);
		writeCountedExtras(buf,size, sizePos, pos);
		return pos + 1;
	}
}

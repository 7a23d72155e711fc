package app.ui;

import java.nio.ByteBuffer;

/**
 * Points the local end of a sync event at a new local location: the source when it is a local
 * path, else the target.
 */
public class SyncOperation extends Transaction {
	private Location location;

	private SyncOperation(RecurringEvent event, Location location) {
		super(event);
		this.location = location;
	}

	public SyncOperation() {
	}

	public static SyncOperation create(RecurringEvent event, Location location) {
		return new SyncOperation(event, location);
	}

	@Override
	protected void doExecute(OperationContext context) throws ServiceException {
		RecurringEvent event = (RecurringEvent) context.getArguments()[0];
		Location local = event.getSource() instanceof LocalPath ? event.getSource() : event.getTarget();
		if (!local.copyFrom(location)) {
			throw new ServiceException("sync end " + local + " cannot take " + location);
		}
	}

	@Override
	public short getType() {
		return 294;
	}

	@Override
	public int readFieldCount(ByteBuffer buffer) {
		int level = super.readFieldCount(buffer);
		byte fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; i++) {
			int fieldLength = BufferCodec.readUnsignedShort(buffer);
			int fieldId = buffer.getInt();
			int fieldPos = buffer.position();
			switch (fieldId) {
				case 1901043637:
					location = (Location) AbstractRecord2.deserialize(buffer);
					break;
				default:
					addExtra(buffer, fieldLength, fieldId, level);
			}
			readExtra(buffer, fieldPos, fieldLength, fieldId);
		}
		return level + 1;
	}

	@Override
	public int writeFieldCount(ByteBuffer buffer) {
		int level = super.writeFieldCount(buffer);
		byte fieldCount = 0;
		int headerPos = beginFields(buffer);
		if (location != null) {
			fieldCount++;
			int pos = reserveLength(buffer, 1901043637);
			location.toBytes(buffer);
			patchLength(buffer, pos);
		}
		writeCountedExtras(buffer, fieldCount, headerPos, level);
		return level + 1;
	}
}

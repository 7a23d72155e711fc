package app.ui;

import java.nio.ByteBuffer;
import java.util.Calendar;

/**
 * Changes the schedule of a sync event, or records a status of its run on one machine for the
 * local folder it runs from.
 */
public class ScheduleOperation extends Transaction {
	private long startTime;
	private Interval period;
	private StatusUpdate status;
	private MachineId machine;
	private String path;

	private ScheduleOperation(RecurringEvent event, long startTime) {
		super(event);
		this.startTime = startTime;
	}

	public ScheduleOperation() {
	}

	/**
	 * Reschedules the event to start at the given time and repeat with the given frequency.
	 */
	public static ScheduleOperation create(RecurringEvent event, Calendar scheduled, Interval frequency) {
		ScheduleOperation op = new ScheduleOperation(event, scheduled.getTimeInMillis());
		op.period = frequency;
		return op;
	}

	/**
	 * Records the status of a run at the given time by the machine from the local folder path.
	 */
	public static ScheduleOperation createKeyed(StatusUpdate stats, RecurringEvent event, Calendar now, MachineId principal, String path) {
		ScheduleOperation op = new ScheduleOperation(event, now.getTimeInMillis());
		op.status = stats;
		op.machine = principal;
		op.path = path;
		return op;
	}

	@Override
	protected void doExecute(OperationContext context) throws ServiceException {
		RecurringEvent event = (RecurringEvent) context.getArguments()[0];
		Calendar when = Calendar.getInstance();
		when.setTimeInMillis(startTime);
		if (status == null) {
			Reminder clock = event.getClock();
			clock.setSchedule(clock.getTarget(), when, period);
		} else {
			Location source = event.getSource();
			if (source instanceof LocalPath && !((LocalPath) source).getPath().equals(path)) {
				throw new ServiceException("sync source is no longer " + path);
			}
			event.schedule(machine, when, status);
		}
	}

	@Override
	public short getType() {
		return 282;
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
				case -2129294769:
					startTime = BufferCodec.readLong(buffer);
					break;
				case -991726143:
					period = Interval.read(buffer);
					break;
				case -892481550:
					status = (StatusUpdate) AbstractRecord2.deserialize(buffer);
					break;
				case 825312327:
					machine = MachineId.read(buffer);
					break;
				case 3433509:
					path = BufferCodec.readChars(buffer);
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
		byte fieldCount = 1;
		int headerPos = beginFields(buffer);
		int pos = reserveLength(buffer, -2129294769);
		BufferCodec.putLong(startTime, buffer);
		patchLength(buffer, pos);
		if (period != null) {
			fieldCount++;
			pos = reserveLength(buffer, -991726143);
			period.toBytes(buffer);
			patchLength(buffer, pos);
		}
		if (status != null) {
			fieldCount++;
			pos = reserveLength(buffer, -892481550);
			status.toBytes(buffer);
			patchLength(buffer, pos);
		}
		if (machine != null) {
			fieldCount++;
			pos = reserveLength(buffer, 825312327);
			machine.toBytes(buffer);
			patchLength(buffer, pos);
		}
		if (path != null) {
			fieldCount++;
			pos = reserveLength(buffer, 3433509);
			BufferCodec.putChars(path, buffer);
			patchLength(buffer, pos);
		}
		writeCountedExtras(buffer, fieldCount, headerPos, level);
		return level + 1;
	}
}

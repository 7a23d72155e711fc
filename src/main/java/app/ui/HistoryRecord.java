package app.ui;

import java.nio.ByteBuffer;
import java.util.Set;
import java.util.TreeSet;

/**
 * Backup folder: a shared folder with the reminder that schedules its runs, the ids of the runs
 * it has kept, and the start time its history counts from. Record type 26.
 */
public class HistoryRecord extends SharedFolder {

	/** The ids of the kept runs. */
	public static final class CompactHistory {
		private final TreeSet<Long> ids = new TreeSet<Long>();

		public boolean matchesIds(Set<Long> others) {
			return others != null && ids.equals(others);
		}

		public boolean hasAnyHistory() {
			return !ids.isEmpty();
		}

		public Set<Long> asSet() {
			return new TreeSet<Long>(ids);
		}
	}

	private Reminder schedule;
	private CompactHistory history = new CompactHistory();
	private long effectiveStart;

	public HistoryRecord() {
	}

	public Reminder getSchedule() {
		return schedule;
	}

	public CompactHistory getCompactHistory() {
		return history;
	}

	/** True while no run of the backup is kept. */
	public boolean hasNoBlocks() {
		return !history.hasAnyHistory();
	}

	public long getEffectiveStart() {
		return effectiveStart;
	}

	@Override
	public short getType() {
		return 26;
	}

	@Override
	public int readFieldCount(ByteBuffer buff) {
		int level = super.readFieldCount(buff);
		int count = buff.get();
		for (int i = 0; i < count; i++) {
			int len = BufferCodec.readUnsignedShort(buff);
			int id = buff.getInt();
			int start = buff.position();
			switch (id) {
			case -697920873:
				schedule = (Reminder) AbstractRecord2.deserialize(buff);
				break;
			case 926934164: {
				int n = BufferCodec.readPackedInt(buff);
				history = new CompactHistory();
				for (int j = 0; j < n; j++)
					history.ids.add(Long.valueOf(BufferCodec.readLong(buff)));
				break;
			}
			case 1237097211:
				effectiveStart = BufferCodec.readLong(buff);
				break;
			default:
				addExtra(buff, len, id, level);
			}
			readExtra(buff, start, len, id);
		}
		return level + 1;
	}

	@Override
	public int computeFlags(ByteBuffer ubuff, ByteBuffer pbuff) {
		int level = super.computeFlags(ubuff, pbuff);
		byte plain = 0;
		byte sealed = 0;
		int countPos = reserveByte(ubuff);
		int lenPos = reserveLength(pbuff);
		if (schedule != null) {
			sealed++;
			int pos = reserveFieldLength(pbuff, -697920873);
			schedule.toBytes(pbuff);
			patchLength(pbuff, pos);
		}
		sealed++;
		int pos = reserveFieldLength(pbuff, 926934164);
		BufferCodec.putPackedInt(history.ids.size(), pbuff);
		for (Long id : history.ids)
			BufferCodec.putLong(id.longValue(), pbuff);
		patchLength(pbuff, pos);
		sealed++;
		pos = reserveFieldLength(pbuff, 1237097211);
		BufferCodec.putLong(effectiveStart, pbuff);
		patchLength(pbuff, pos);
		writeCountedExtras(ubuff, plain, countPos, level);
		writeHeader(pbuff, sealed, lenPos, level);
		return level + 1;
	}
}

package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Type 2984: reports sent together in one message, and posted as one report.
 */
public class ReportSet extends FlaggedMessage {

	private ArrayList<FlaggedMessage> reports = new ArrayList<FlaggedMessage>();

	public ReportSet() {
	}

	public ReportSet(FlaggedMessage report) {
		reports.add(report);
	}

	public void add(FlaggedMessage report) {
		reports.add(report);
	}

	public List<FlaggedMessage> getReports() {
		return reports;
	}

	/** Splits the reports, in order, into sets of at most max reports each. */
	public List<ReportSet> split(int max) {
		ArrayList<ReportSet> sets = new ArrayList<ReportSet>();
		for (int i = 0; i < reports.size(); i += max) {
			ReportSet set = new ReportSet();
			set.reports.addAll(reports.subList(i, Math.min(i + max, reports.size())));
			sets.add(set);
		}
		return sets;
	}

	@Override
	public short getType() {
		return 2984;
	}

	@Override
	public int readFieldCount(ByteBuffer buffer) {
		int toReturn = super.readFieldCount(buffer);
		byte fields = buffer.get();
		for (int i = 0; i < fields; i++) {
			int length = BufferCodec.readUnsignedShort(buffer);
			int type = buffer.getInt();
			int start = buffer.position();
			switch (type) {
				case 1094603199:
					int size = BufferCodec.readPackedInt(buffer);
					reports = new ArrayList<FlaggedMessage>(Math.min(size, buffer.remaining()));
					for (; size > 0; size--)
						reports.add((FlaggedMessage) AbstractRecord2.deserialize(buffer));
					break;
				default:
					addExtra(buffer, length, type, toReturn);
			}
			readExtra(buffer, start, length, type);
		}
		return toReturn + 1;
	}

	@Override
	public int writeFieldCount(ByteBuffer buffer) {
		int added = super.writeFieldCount(buffer);
		byte fields = 0;
		int position = reserveByte(buffer);
		fields++;
		int start = reserveLength(buffer, 1094603199);
		BufferCodec.putPackedInt(reports.size(), buffer);
		for (FlaggedMessage report : reports)
			report.toBytes(buffer);
		patchLength(buffer, start);
		writeCountedExtras(buffer, fields, position, added);
		return added + 1;
	}

	@Override
	public String toString() {
		return "ReportSet" + reports;
	}
}

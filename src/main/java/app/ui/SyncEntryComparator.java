/*
 * Orders overview rows by the BackupInfo field that the chosen column names, comparing text in
 * natural order, and negates the result when the descending flag is set. Read failures are
 * rethrown as ItemRuntimeException so they can pass through Comparator callers.
 */
package app.ui;

import java.util.Calendar;
import java.util.Comparator;

class SyncEntryComparator implements Comparator {
	private static final Comparator<String> collator = NaturalOrder.naturalOrder();

	private final SyncOverviewColumn sortKey;
	private final boolean descending;

	public SyncEntryComparator(SyncOverviewColumn sortKey, boolean descending) {
		this.sortKey = sortKey;
		this.descending = descending;
	}

	public int compareEntries(SyncOverviewItem op1, SyncOverviewItem op2) {
		BackupInfo sj1 = op1.getBackup();
		BackupInfo sj2 = op2.getBackup();

		int c;
		try {
			switch (sortKey) {
			case NAME:
				c = collator.compare(sj1.getTaskName(), sj2.getTaskName());
				break;
			case COMPUTER:
				c = collator.compare(sj1.getLocationName(), sj2.getLocationName());
				break;
			case LOCAL_FOLDER:
				c = collator.compare(sj1.getSourceName(), sj2.getSourceName());
				break;
			case LAST_COMPLETION:
				Calendar t1 = sj1.getLastExecution();
				Calendar t2 = sj2.getLastExecution();
				// A missing last execution sorts after any known one: with t1 null and t2 set, the
				// result is 1.
				if (t1 == null) {
					c = (t2 == null) ? 0 : 1;
				} else if (t2 == null) {
					c = -1;
				} else {
					c = t1.compareTo(t2);
				}
				break;
			case INTERVAL:
				// This order follows the declaration order of the Interval constants.
				c = sj1.getFrequency().ordinal() - sj2.getFrequency().ordinal();
				break;
			case NEXT_SYNC:
				c = sj1.getNextExecution().compareTo(sj2.getNextExecution());
				break;
			case SIZE:
				SyncStatus s1 = sj1.getStatus();
				// A missing status counts as zero bytes; signum keeps the result to -1, 0 or 1.
				long sy1 = (s1 == null) ? 0 : s1.getBytes();
				SyncStatus s2 = sj2.getStatus();
				long sy2 = (s2 == null) ? 0 : s2.getBytes();
				c = Long.signum(sy1 - sy2);
				break;
			default:
				c = 0;
			}

			return descending ? -c : c;
		} catch (ContentException e) {
			throw new ItemRuntimeException(e);
		}
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareEntries((SyncOverviewItem) o1, (SyncOverviewItem) o2);
	}
}

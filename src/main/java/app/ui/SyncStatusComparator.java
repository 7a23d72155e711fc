/*
 * Orders SyncStatus objects by ascending start time. It is a raw Comparator, so a non-SyncStatus
 * argument causes a ClassCastException.
 */
package app.ui;

import java.util.Comparator;

class SyncStatusComparator implements Comparator
{
	final SyncHistory history;

	SyncStatusComparator(SyncHistory folderFile)
	{
		this.history = folderFile;
	}

	public int compareStart(SyncStatus s1, SyncStatus s2)
	{
		return new Long(s1.getStart()).compareTo(new Long(s2.getStart()));
	}

	@Override
	public int compare(Object o1, Object o2)
	{
		SyncStatus s1 = (SyncStatus) o1;
		SyncStatus s2 = (SyncStatus) o2;
		return compareStart(s1, s2);
	}
}

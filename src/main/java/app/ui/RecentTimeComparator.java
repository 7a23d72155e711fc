/*
 * Orders FileRecords by getLength, largest first, so lengths 9 and 5 place 9 first; equal lengths
 * compare as 0.
 */
package app.ui;

import java.util.Comparator;

class RecentTimeComparator implements Comparator
{
	final RecentDownloads owner;

	RecentTimeComparator(RecentDownloads owner)
	{
		this.owner = owner;
	}

	public int compareByTime(FileRecord one, FileRecord two)
	{
		long diff = two.getLength() - one.getLength();
		return diff > 0 ? 1 : (diff == 0 ? 0 : -1);
	}

	public int compare(Object o1, Object o2)
	{
		return compareByTime((FileRecord)o1, (FileRecord)o2);
	}
}

/*
 * A comparator for download items. Mode 2 sorts by size, mode 3 by percent, and any other mode by
 * sort name, ignoring case.
 */
package app.ui;

import java.util.Comparator;

public class ItemComparator3
	implements Comparator
{
	private boolean descending;
	protected int sortMode;

	public ItemComparator3(int sortMode)
	{
		// The sign sets the direction: zero or positive is descending and negative is ascending.
		// For example, -2 sorts by size ascending and 2 sorts by size descending.
		this.descending = (sortMode >= 0);
		this.sortMode = Math.abs(sortMode);
	}

	public int compareItems(DownloadItem d1, DownloadItem d2)
	{
		if (this.sortMode == 2)
		{
			long diff = d1.getSize() - d2.getSize();
			if (this.descending)
				diff = -diff;

			return diff > 0L ? 1 : diff == 0L ? 0 : -1;
		}

		if (this.sortMode == 3)
		{
			double diff = d1.getPercent() - d2.getPercent();
			if (this.descending)
				diff = -diff;

			return diff > 0.0D ? 1 : diff == 0.0D ? 0 : -1;
		}

		int result;
		try
		{
			result = d1.getSortName().compareToIgnoreCase(d2.getSortName());
		}
		catch (ContentException e)
		{
			// A ContentException from a name is rethrown unchecked, because compare cannot throw
			// it.
			throw new ItemRuntimeException(e);
		}

		return this.descending ? -result : result;
	}

	@Override
	public int compare(Object o1, Object o2)
	{
		return compareItems((DownloadItem) o1, (DownloadItem) o2);
	}
}

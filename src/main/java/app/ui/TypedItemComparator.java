/*
 * Adds mode 0, which orders by type first. File items sort after blob items, and file items sort
 * by descending file size. Blob items sort by state ordinal, then by ascending progress when their
 * states match.
 */
package app.ui;

public class TypedItemComparator extends ItemComparator3
{
	public TypedItemComparator(int sortMode)
	{
		super(sortMode);
	}

	@Override
	public int compareItems(DownloadItem d1, DownloadItem d2)
	{
		if (sortMode == 0)
		{
			if ((d1 instanceof FileDownloadItem))
			{
				if ((d2 instanceof FileDownloadItem))
				{
					long diff = ((FileDownloadItem)d2).getFileSize() - ((FileDownloadItem)d1)
						.getFileSize();
					return diff > 0L ? 1 : diff < 0L ? -1 : 0;
				}

				return 1;
			}
			if ((d1 instanceof BlobDownloadItem))
			{
				if ((d2 instanceof FileDownloadItem))
					return -1;

				BlobDownloadItem bd1 = (BlobDownloadItem) d1;
				BlobDownloadItem bd2 = (BlobDownloadItem) d2;

				if (bd1.getState() == bd2.getState())
				{
					double diff = bd1.getProgressFraction() - bd2.getProgressFraction();
					return diff > 0.0D ? 1 : diff < 0.0D ? -1 : 0;
				}

				return bd1.getState().ordinal() - bd2.getState().ordinal();
			}

			// In mode 0, a first item that is neither a file item nor a blob item raises
			// InternalStateException.
			throw new InternalStateException();
		}

		return super.compareItems(d1, d2);
	}

	@Override
	public int compare(Object o1, Object o2)
	{
		return compareItems((DownloadItem) o1, (DownloadItem) o2);
	}
}

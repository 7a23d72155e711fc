/*
 * A downloads-list entry backed by a stored file record, which supplies the path, the file length
 * and the owner key.
 */
package app.ui;

import java.io.File;

public class FileDownloadItem extends DownloadItem
{
	private FileRecord fileRecord;

	public FileDownloadItem(ItemKey path, ViewHost parent, FileRecord fileRecord)
	{
		super(path, parent, fileRecord.getOwner());

		this.fileRecord = fileRecord;
	}

	@Override
	public File getFile()
	{
		// Without a recorded path, it falls back to the cached file from DownloadItem.
		String path = this.fileRecord.getPath();
		if (path == null)
			return super.getFile();

		// Walk up to the nearest existing parent
		File f = new File(path);
		// Returns the path itself if it exists, otherwise its deepest existing ancestor, or null
		// if none exists. For example, /a/b/c.txt with only /a present gives /a.
		while (f != null)
		{
			if (f.exists())
				break;

			f = f.getParentFile();
		}

		return f;
	}

	public long getFileSize()
	{
		return this.fileRecord.getLength();
	}

	@Override
	protected byte getPercent()
	{
		try
		{
			if (false)
				throw (ContentException) null;

			if (!(this.item instanceof FileNode2))
				return 0;

			// The cache rate is scaled by 100 and truncated by the int cast; for example, a rate
			// of 0.425 gives 42.
			return (byte) (int) (((FileNode2) this.item).getCache().getRate() * 100.0D);
		}
		catch (ContentException e)
		{
		}
		return 0;
	}

	@Override
	protected long getSize()
	{
		try
		{
			return this.item instanceof FileNode2 ? this.item.getSize() : 0L;
		}
		catch (ContentException e)
		{
		}
		return 0L;
	}
}

/*
 * The base entry for the downloads list. It resolves the item by key from the workspace's sync
 * controller and wraps it in a PreviewNode, which supplies the icon, the names, the selection and
 * the disposal state. Subclasses supply the size and the percent, and getColumns builds the row
 * from image, name, size text and percent text. dispose releases the reference taken in the
 * constructor.
 */
package app.ui;

import java.io.File;

import org.eclipse.swt.graphics.Image;

public abstract class DownloadItem extends RefreshController<DownloadItemHandle>
{
	protected final AbstractFileItem2 item;
	private ItemKey shell;
	private final PreviewNode holder;

	public DownloadItem(ItemKey path, ViewHost search, KeyPair key)
	{
		this.item = (AbstractFileItem2) search.getWorkspace().getSyncController().getEntry(key);
		this.holder = new PreviewNode(search, this.item, null);
		// The reference added here is released only by dispose.
		this.holder.addReference();
		this.shell = path;
	}

	public Object[] getColumns()
	{
		return new Object[] { getImage(), getName(), getSizeText(), getPercentText() };
	}

	protected final String getPercentText()
	{
		return getPercent() + "%";
	}

	protected abstract byte getPercent();

	protected abstract long getSize();

	protected final String getSizeText()
	{
		// A size of zero shows as an empty string rather than a formatted zero.
		return getSize() == 0L ? "" : Formatter.formatSize(getSize());
	}

	public File getFile()
	{
		try
		{
			if (false)
				throw (ServiceException2) null;

			if (!(this.item instanceof FileNode2))
				return null;

			// Only file nodes resolve to a File, built from the cache's getDigest string. Folders,
			// a null string or either exception give null.
			String path = ((FileNode2) this.item).getCache().getDigest();

			return path == null ? null : new File(path);
		}
		catch (IoFailureException2 e)
		{
			return null;
		}
		catch (ServiceException2 e)
		{
			return null;
		}
	}

	public boolean isDisposed()
	{
		return this.holder.isDisposed();
	}

	protected Image getImage()
	{
		return this.holder.getIcon().getImage();
	}

	public String getName()
	{
		return this.holder.getName();
	}

	public String getSortName()
		throws ContentException
	{
		return this.holder.getDisplayName3();
	}

	public void dispose()
	{
		this.holder.removeReference();
	}

	public void setHighlighted(boolean highlighted)
	{
		this.holder.setSelected(highlighted);
	}

	public PreviewNode getHolder()
	{
		return this.holder;
	}

	public void openItem()
	{
		try
		{
			if (false)
				throw (ContentException) null;

			// Folders open directly; other items open their parent with the item passed along. A
			// ContentException is shown as an error through the holder's controller.
			if ((this.item instanceof FolderItem2))
				new BrowserLauncher(this.shell, (FolderItem2)this.item).open();
			else
				new BrowserLauncher(this.shell, this.item.getParentItem(), this.item).open();
		}
		catch (ContentException e)
		{
			this.holder.getContext().getController().showError(new UserException(e));
		}
	}

	public boolean isDeletedItem()
	{
		try
		{
			if (false)
				throw (ContentException) null;

			// getFile is called only for its exception. The item counts as deleted when getFile
			// throws a ContentException that reports isDeleted, and a normal return means not
			// deleted.
			this.item.getFile();
		}
		catch (ContentException e)
		{
			return e.isDeleted();
		}

		return false;
	}
}

package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.Point;

/**
 * The upload queue as a list window: one UploadEntry for every visible group of each upload task
 * (the transfers that are not active, as the downloads window lists the active ones).
 */
public class UploadWindow extends ErrorRequest
{
	private static final TableColumnModel[] columns = { iconColumn, nameColumn, sizeColumn, dateColumn };

	private static UploadWindow instance;

	private TransferNotifier manager;

	private HashMap<KeyPair, UploadEntry> entries;

	private HashMap<KeyPair, Task3> addedUploads;
	private ArrayList<KeyPair> removedKeys;

	private UploadWindow(BrowserContext context)
	{
		super(context);

		this.manager = DomainApplication.getQueue().getHandler();

		loadEntries();

		this.manager.addListener(this);
	}

	private synchronized void loadEntries()
	{
		this.entries = new HashMap<KeyPair, UploadEntry>();
		for (Task3 transfer : this.manager.listTransfers(false))
			for (KeyPair key : transfer.getVisibleGroups())
				this.entries.put(key, new UploadEntry(getController().getHost(), key, this, transfer));
	}

	@Override
	public synchronized void onFolderPut(KeyPair key, TransferSet set, Task3 status)
	{
		if (status.isActive())
			return;
		// Entries are built on the next read of the items, under the same lock.
		if (this.addedUploads == null)
			this.addedUploads = new HashMap<KeyPair, Task3>();

		this.addedUploads.put(key, status);
		scheduleUpdate();
	}

	@Override
	public synchronized void onFolderRemoved(KeyPair key, Task3 status)
	{
		if (status.isActive())
			return;
		if (this.removedKeys == null)
			this.removedKeys = new ArrayList<KeyPair>();

		this.removedKeys.add(key);
		scheduleUpdate();
	}

	private void applyPending()
	{
		if (this.removedKeys != null)
		{
			for (KeyPair key : this.removedKeys)
			{
				UploadEntry entry = this.entries.remove(key);
				if (entry != null)
					entry.dispose();
			}
			this.removedKeys = null;
		}

		if (this.addedUploads != null)
		{
			for (Map.Entry<KeyPair, Task3> added : this.addedUploads.entrySet())
			{
				UploadEntry old = this.entries.put(added.getKey(),
					new UploadEntry(getController().getHost(), added.getKey(), this, added.getValue()));
				if (old != null)
					old.dispose();
			}
			this.addedUploads = null;
		}
	}

	@Override
	public synchronized ArrayList<DownloadItem> getItems(int sort)
	{
		applyPending();

		ArrayList<DownloadItem> list = new ArrayList<DownloadItem>();
		for (Iterator<UploadEntry> i = this.entries.values().iterator(); i.hasNext();)
		{
			UploadEntry entry = i.next();
			if (entry.isDisposed())
				i.remove();
			else
				list.add(entry);
		}
		ListSorter.sort(list, new TypedItemComparator(sort));

		return list;
	}

	@Override
	public List<TableColumnModel> getColumns()
	{
		return asColumnList(columns);
	}

	@Override
	protected synchronized void releaseResources()
	{
		this.manager.removeListener(this);

		for (UploadEntry entry : this.entries.values())
			entry.dispose();
		this.entries.clear();
		this.addedUploads = null;
		this.removedKeys = null;
	}

	@Override
	public String getTitle()
	{
		return Messages.getString("UploadWindowFacade.0");
	}

	@Override
	protected void onClose()
	{
		assert (this == instance);
		doDispose();
	}

	private static synchronized void doDispose()
	{
		instance = null;
	}

	public static synchronized boolean isOpen()
	{
		return instance != null;
	}

	/**
	 * At most one window exists; a second call focuses it.
	 */
	public static synchronized void open(BrowserContext ctx)
	{
		if (instance == null)
		{
			instance = new UploadWindow(ctx);
			FacadeApplication.asyncExec(new ShellRunnable(new ShellHolder(ctx), instance));
		}
		else
		{
			instance.grabFocus();
		}
	}

	public static synchronized void closeIfOpen()
	{
		if (instance != null)
			instance.close();
	}

	@Override
	public void pause()
	{
		DomainApplication.getQueue().getLoader().pause();
	}

	@Override
	public void resumeDownloads()
	{
		DomainApplication.getQueue().getLoader().resume();
	}

	@Override
	public boolean isPaused()
	{
		return DomainApplication.getQueue().getLoader().isPaused();
	}

	@Override
	public Point getMinSize(ViewerSettings config)
	{
		return new Point(config.getMinWidth() == Integer.MAX_VALUE ? 420 : config.getMinWidth(),
			config.getMinHeight() == Integer.MAX_VALUE ? 280 : config.getMinHeight());
	}

	@Override
	public Point getMaxSize(ViewerSettings config)
	{
		if ((config.getMaxWidth() != Integer.MAX_VALUE) && (config.getMaxHeight() != Integer.MAX_VALUE))
			return new Point(config.getMaxWidth(), config.getMaxHeight());

		return new Point(1250, 60);
	}

	@Override
	public void saveMaxSize(ViewerSettings config, Point point)
	{
		config.setMaxSize(point.x, point.y);
	}

	@Override
	public void saveMinSize(ViewerSettings config, Point point)
	{
		config.setMinSize(point.x, point.y);
	}

	@Override
	public int getSortColumn()
	{
		return -1;
	}
}

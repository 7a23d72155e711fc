/*
 * A single downloads window that lists two kinds of entries: blob items for the visible groups of
 * active transfers, and file items for recorded downloads, both keyed by key pair. Removal
 * callbacks from the transfer notifier and the recent-downloads store only queue keys and schedule
 * an update. getItems then applies those queues, drops suspended entries and returns a sorted
 * list. show creates and shows the one instance or focuses it, and onClose clears it so the next
 * show builds a new window.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class DownloadsWindow extends ErrorRequest
	implements RecentDownloadListener
{
	private static final TableColumnModel[] columns = { iconColumn, nameColumn, sizeColumn, dateColumn };

	private TransferNotifier manager;
	private RecentDownloads downloads;
	private ItemKey shell;

	/**
	 * Package-visible so that ItemAddTask can insert new blob items when it runs.
	 */
	HashMap<KeyPair, BlobDownloadItem> blobItems;

	private HashMap<KeyPair, FileDownloadItem> fileItems;

	/**
	 * addedKeys holds blob-item keys and removedKeys holds file-item keys, both queued for
	 * removal. The next getItems applies both and resets them to null.
	 */
	private ArrayList<KeyPair> addedKeys;
	private ArrayList<KeyPair> removedKeys;

	private static Rectangle bounds = null;

	/**
	 * Set by show and cleared through onClose; null means no window is open.
	 */
	private static ErrorRequest instance;

	private DownloadsWindow(BrowserContext path)
	{
		super(path);

		this.shell = getConfig();

		this.manager = DomainApplication.getQueue().getHandler();

		// Blob items are loaded before this window registers with the transfer notifier, and file
		// items are loaded before it registers with the store.
		loadBlobItems();

		this.manager.addListener(this);

		this.downloads = getWorkspace().getStore();

		loadFileItems();

		this.downloads.getListeners().add(this);
	}

	private void loadBlobItems()
	{
		this.blobItems = new HashMap();
		for (Task3 transfer : this.manager.listTransfers(true))
			for (KeyPair key : transfer.getVisibleGroups())
			{
				BlobDownloadItem item = new BlobDownloadItem(getController().getHost(), key, this, transfer);
				this.blobItems.put(key, item);
			}
	}

	private synchronized void loadFileItems()
	{
		this.fileItems = new HashMap();
		for (FileRecord record : this.downloads.getAll())
		{
			FileDownloadItem item = new FileDownloadItem(this.shell, this, record);
			KeyPair key = record.getOwner();
			// Records whose item has an ElementSuspendedException error are removed from the store
			// instead of being listed.
			if ((((AbstractFileItem2)getWorkspace().getSyncController().getEntry(key)).getError() instanceof ElementSuspendedException))
				this.downloads.remove(key);
			else
				this.fileItems.put(record.getOwner(), item);
		}
	}

	@Override
	public synchronized void onFolderRemoved(KeyPair key, Task3 status)
	{
		// Only queues the key; applyPending removes and disposes the blob item on the next
		// getItems.
		if (this.addedKeys == null)
			this.addedKeys = new ArrayList();

		this.addedKeys.add(key);
		scheduleUpdate();
	}

	@Override
	public synchronized ArrayList<DownloadItem> getItems(int sort)
	{
		// Pending removals are applied first, so removed items are not listed.
		applyPending();

		ArrayList list = new ArrayList();
		list.addAll(this.blobItems.values());
		for (Iterator i = this.fileItems.entrySet().iterator(); i.hasNext();)
		{
			Map.Entry n = (Map.Entry) i.next();

			KeyPair key = (KeyPair) n.getKey();
			// File items whose element is suspended are dropped from the map and the store and
			// disposed during listing.
			if ((((AbstractFileItem2)getWorkspace().getSyncController().getEntry(key)).getError() instanceof ElementSuspendedException))
			{
				i.remove();
				this.downloads.remove(key);
				((FileDownloadItem)n.getValue()).dispose();
			}
			else if (!this.blobItems.containsKey(key))
			{
				list.add(n.getValue());
			}
		}
		try
		{
			if (false)
				throw (ContentException) null;

			// A ContentException from the sort is ignored, and the list is returned as it stands.
			ListSorter.sort(list, new TypedItemComparator(sort));
		}
		catch (ContentException e)
		{
		}

		return list;
	}

	private void applyPending()
	{
		if (this.addedKeys != null)
		{
			for (KeyPair key : this.addedKeys)
			{
				// A key that was already removed or never added is skipped, so duplicate keys in
				// the queue do no harm.
				BlobDownloadItem item = this.blobItems.remove(key);
				if (item != null)
					item.dispose();
			}
			this.addedKeys = null;
		}

		if (this.removedKeys != null)
		{
			for (KeyPair key : this.removedKeys)
			{
				FileDownloadItem item = this.fileItems.remove(key);
				if (item != null)
					item.dispose();
			}
			this.removedKeys = null;
		}
	}

	@Override
	public List<TableColumnModel> getColumns()
	{
		return asColumnList(columns);
	}

	@Override
	public void onFolderPut(KeyPair key, TransferSet set, Task3 status)
	{
		// Only active transfers get a row. The item is created by ItemAddTask through
		// asyncExecWidget, which is passed a null control when no listener is set.
		if (status.isActive())
		{
			FacadeApplication.asyncExecWidget(getListener() == null ? null : getListener().getControl(), new ItemAddTask(this,
				key, status));
		}
	}

	@Override
	public synchronized void added(FileRecord record)
	{
		// A record that is already listed only refreshes its item instead of adding a second one.
		FileDownloadItem item = this.fileItems.get(record.getOwner());
		if (item == null)
		{
			FileDownloadItem n = new FileDownloadItem(this.shell, this, record);
			this.fileItems.put(record.getOwner(), n);
			scheduleUpdate();
		}
		else
		{
			item.scheduleUpdate();
		}
	}

	@Override
	public synchronized void removed(FileRecord record)
	{
		if (this.removedKeys == null)
			this.removedKeys = new ArrayList();

		this.removedKeys.add(record.getOwner());
		scheduleUpdate();
	}

	@Override
	public synchronized void cleared()
	{
		// Queues every current file key for removal, merging with any keys already queued.
		if (this.removedKeys == null)
			this.removedKeys = new ArrayList(this.fileItems.keySet());
		else
			this.removedKeys.addAll(this.fileItems.keySet());

		scheduleUpdate();
	}

	public void saveBlobs()
	{
		// Replaces the store's records with one record for each current blob item key.
		this.downloads.clear();
		for (BlobDownloadItem item : this.blobItems.values())
			this.downloads.recordNow(item.getKey());
	}

	@Override
	protected synchronized void releaseResources()
	{
		// Both listener registrations from the constructor are undone, then every item in both
		// maps is disposed and the maps are emptied.
		this.manager.removeListener(this);
		this.downloads.getListeners().remove(this);

		for (FileDownloadItem item : this.fileItems.values())
			item.dispose();
		this.fileItems.clear();
		for (BlobDownloadItem item : this.blobItems.values())
			item.dispose();
		this.blobItems.clear();
	}

	@Override
	public String getTitle()
	{
		return Messages.getString("DownloadWindowFacade.0");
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

	public static synchronized void show(BrowserContext ctx)
	{
		// Only one window exists at a time: a second call to show focuses the open window instead
		// of creating another.
		if (instance == null)
		{
			instance = new DownloadsWindow(ctx);
			FacadeApplication.getRootApp().showError(ctx.getView().getControl().getShell(),
				instance);
		}
		else
		{
			instance.grabFocus();
		}
	}

	public static synchronized void closeWindow()
	{
		if (instance != null)
			instance.close();
	}

	@Override
	public void pause()
	{
		DomainApplication.getQueue().getTaskRunner().pause();
	}

	@Override
	public void resumeDownloads()
	{
		DomainApplication.getQueue().getTaskRunner().resume();
	}

	@Override
	public boolean isPaused()
	{
		return DomainApplication.getQueue().getTaskRunner().isPaused();
	}

	@Override
	public Point getMinSize(ViewerSettings config)
	{
		// A configured minimum equal to Integer.MAX_VALUE is replaced per axis by a default of 420
		// wide and 280 high.
		return new Point(config.getMinWidth() == 2147483647 ? 420 : config.getMinWidth(), 
			config.getMinHeight() == 2147483647 ? 280 : config.getMinHeight());
	}

	@Override
	public Point getMaxSize(ViewerSettings config)
	{
		// The saved maximum is used only when both width and height differ from Integer.MAX_VALUE;
		// otherwise the size is 1250 by 60.
		if ((config.getMaxWidth() != 2147483647) && (config.getMaxHeight() != 2147483647))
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

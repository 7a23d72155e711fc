/*
 * Model of the properties dialog for one item. The constructor registers a change listener that
 * schedules updates. For remote items it also starts a SizeCountingVisitor whose counters back the
 * size getters, and a company container is counted through its group folders. Other getters report
 * read-only state, build a FileCheckTask for folder items and expose the session.
 */
package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *         Model of the properties dialog for a single item.
 */
public class SinglePropertiesFacade extends DialogBase {

	private final FileNode3 item;
	private SizeCountingVisitor loader;
	private ActionItem header;
	private BrowserContext session;
	private final FileEventListener changeListener;

	public SinglePropertiesFacade(FileNode3 item, BrowserContext session) {

		this.item = item;
		this.session = session;

		this.changeListener = new PropertiesChangeListener(this);
		item.addChangeListener(changeListener);

		// Non-remote items get no loader, so isLoaded and the size and listener methods need a
		// RemoteNode item; disposeIcons checks for null.
		if (!(item instanceof RemoteNode)) {
			return;
		}

		boolean forceLoad = false;

		// System items and recycle bins set the loader's forceLoad flag; a content error while
		// checking leaves it false.
		try {
			if (item instanceof ResourceNode) {

				if (((ResourceNode) item).isSystemItem() || (((ResourceNode) item).getItem() instanceof RecycleBinFolder)) {
					forceLoad = true;
				}
			}
		} catch (ContentException ie) {
		}

		final ListPart part = new ListPart(session.getSession(), "", "");

		List<FileNode3> items;

		// For a company, the loader counts each group child, resolved and wrapped as a folder,
		// instead of the company node itself.
		if (item instanceof ContainerNode && ((ContainerNode) item).getFolder() instanceof CompanyEntity) {

			items = new ArrayList<FileNode3>();

			try {

				CompanyEntity company = (CompanyEntity) ((ContainerNode) item).getFolder();

				for (AbstractLink group : company.getGroupChildren()) {
					items.add(ResourceNode.wrapFolder((Group2) group.resolve()));
				}

			} catch (ContentException ie) {
				// The error is reported without stopping, and counting covers the groups added
				// before the failure.
				FacadeApplication.getRootApp().reportError(new UserException(ie, false));
			}

		} else {
			items = Collections.singletonList(item);
		}

		this.loader = new SizeCountingVisitor(items, part, new SinglePropertiesListener(this), true, forceLoad);
		part.setHandler(this.loader);
		this.loader.start();
	}

	@Override
	public Footer createFooter() {
		return new Footer(DialogMessages.getCloseText(), null);
	}

	public FileNode3 getItem() {
		return item;
	}

	public boolean isLoaded() {
		return loader.isFinished();
	}

	public boolean isReadOnly() {

		try {
			if (!(item instanceof ResourceNode)) {
				return false;
			}
			// Items that are not resources, and items whose read-only state cannot be read, report
			// false.
			return ((ResourceNode) item).getItem().isReadOnly();
		} catch (ContentException ie) {
		}

		return false;
	}

	/**
	 * A check is offered only where createSharing can build one.
	 */
	public boolean isCheckable() {
		return item instanceof ResourceNode && ((ResourceNode<?>) item).getItem() instanceof FolderItem2;
	}

	/**
	 * Call only when isCheckable is true; otherwise one of the two casts throws
	 * ClassCastException.
	 */
	public FileCheckTask createSharing() {
		return new FileCheckTask(session, (FolderItem2) ((ResourceNode) item).getItem());
	}

	@Override
	public void disposeIcons() {
		super.disposeIcons();

		if (loader != null && !loader.isFinished()) {
			loader.getMonitor().cancel();
		}
	}

	@Override
	public String getTitle() {
		return Messages.getString("PropertiesFacade.ShellTitle");
	}

	/**
	 * header is set by getHeader, which must run first. Because getHeader replaces it on each
	 * call, only the latest header gets the icon.
	 */
	public void setIconSource(ImageSource icon) {
		header.setIconSource(icon);
	}

	@Override
	public ActionItem getHeader() {

		String filename;

		try {
			// Falls back to the plain title when the qualified name cannot be read.
			filename = Messages.getString("PropertiesFacade.Properties.of", item.getQualifiedName(true));
		} catch (ContentException ie) {
			filename = Messages.getString("PropertiesFacade.Properties");
		}
		header = new ActionItem(filename, "", null);

		return header;
	}

	public long getMaxSize() {
		return loader.getMonitor().getMax();
	}

	public long getFileCount() {
		return loader.getCountedItems();
	}

	public long getFolderCount() {
		return loader.getCountedContainers();
	}

	public void addListener(ProgressObserver listener) {
		loader.getMonitor().addListener(listener);
	}

	public BrowserContext getSession() {
		return session;
	}

	/**
	 * Returns the data folder of the session's repository; the item plays no part in it.
	 */
	public File getLocalFile() throws IoFailureException2 {
		return session.getSession().getRepository().getDataFolder();
	}

}

/*
 * Model of the properties dialog for several items. The constructor starts a SizeCountingVisitor
 * over the items. Its counters back getMaxSize, getFileCount and getFolderCount, and its monitor
 * passes progress to listeners registered through addListener.
 */
package app.ui;

import java.util.List;

public class MultiPropertiesFacade extends DialogBase {

	private final List<FileNode3> items;
	private SizeCountingVisitor loader;
	private ActionItem header;

	public MultiPropertiesFacade(List<FileNode3> items) {

		this.items = items;

		final ListPart part = new ListPart("", "", "");
		// MultiPropertiesListener turns each loader refresh into scheduleUpdate. The part and the
		// loader are linked both ways before start.
		this.loader = new SizeCountingVisitor(items, part, new MultiPropertiesListener(this), true, false);
		part.setHandler(this.loader);
		this.loader.start();
	}

	@Override
	public Footer createFooter() {
		return new Footer(DialogMessages.getCloseText(), null);
	}

	public List<FileNode3> getItems() {
		return items;
	}

	public boolean isLoaded() {
		return loader.isFinished();
	}

	@Override
	public void disposeIcons() {
		super.disposeIcons();

		// Closing cancels any counting still running; a finished loader is left alone.
		if (loader != null && !loader.isFinished()) {
			loader.getMonitor().cancel();
		}
	}

	@Override
	public String getTitle() {
		return Messages.getString("PropertiesFacade.ShellTitle");
	}

	@Override
	public ActionItem getHeader() {
		// A new header is built on every call and replaces the stored one.
		header = new ActionItem(Messages.getString("PropertiesFacade.Properties"), "", null);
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
}

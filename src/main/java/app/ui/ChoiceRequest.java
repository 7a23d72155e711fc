/*
 * Base for a selection dialog whose groups and items are built lazily. The first getGroups or
 * getItems call creates two empty lists and lets the subclass fill them through populate, and
 * reset drops both so the next call rebuilds them. The markSelected, prepare and validate hooks do
 * nothing here.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public abstract class ChoiceRequest extends DialogBase {
	private List<SelectableGroup> groups;
	private List<SelectableItem> items;
	private final BrowserContext volume;
	private boolean expanded = false;

	public ChoiceRequest(BrowserContext volume) {
		this.volume = volume;
	}

	public abstract void populate(List<SelectableGroup> groups, List<SelectableItem> items);

	public List<SelectableGroup> getGroups() {
		init();
		return groups;
	}

	public List<SelectableItem> getItems() {
		init();
		return items;
	}

	public void reset() {
		groups = null;
		items = null;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	private void init() {
		// Rebuilds both lists if either is missing, so old and new entries are never mixed.
		if (groups == null || items == null) {
			this.groups = new ArrayList<>();
			this.items = new ArrayList<>();
			populate(this.groups, this.items);
		}
	}

	protected abstract void addItem(List<SelectableGroup> groups, List<SelectableItem> items, Container node);

	public void addEntry(Container entry) {
		// Passes the current lists as they stand, so it relies on a prior getGroups or getItems
		// call having built them; after reset, or before the first call, both are null.
		addItem(groups, items, entry);
	}

	public BrowserContext getVolume() {
		return volume;
	}

	public abstract String[] getButtons();

	public void markSelected(Container entry) {
	}

	public void prepare() throws InterruptedException, TaskAbortException, UserException {
	}

	public void validate() throws ContentException, UserException {
	}
}

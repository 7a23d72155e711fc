/*
 * ItemListView that holds nothing: every change is ignored, the count is zero and editing is
 * refused.
 */
package app.ui;

public class EmptyItemListView implements ItemListView {

    @Override
	public void removeListener(FolderListener l) {
	}

    @Override
	public void setExpanded(ElementKey q, boolean n) {
	}

    @Override
	public void setItem(ElementKey q, PendingNotification m, boolean l, boolean x) {
	}
	
	@Override
	public int getItemCount() {
		return 0;
	}

	@Override
	public NotificationStore getEntries() {
		// A new store is built on each call, so anything written to one is not seen through the
		// next.
		return new NotificationStore(new ObserverList(), null);
	}

    @Override
	public void refresh() {
	}

    @Override
	public boolean canEdit() {
		return false;
	}

    @Override
	public void addEntry(KeyPair q, ElementKey e) {
	}

    @Override
	public void addListener(FolderListener l) {
	}

    @Override
	public void dispose() {
	}
}

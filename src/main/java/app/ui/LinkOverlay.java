/*
 * Link icon overlay that opens the linked item. Containers open as folders; items in the bin open
 * inside their container's shared owner folder; other items open in their parent folder with the
 * item selected.
 */
package app.ui;

public class LinkOverlay extends Child {
	private final FileView<?> item;

	public LinkOverlay(FileView<?> item, int pos) {
		super(pos, FileColumn.LINK);
		this.item = item;
	}

	@Override
	public void run() {
		try {
			AbstractFileItem2 link = item.getLocalItem();
            NavigationState state = ((ViewHost)item.getContext()).getController().getBrowserState();
			if (link instanceof Container) {
				state.openFolder((Container) link);
			} else if (link.isInBin()) {
			    state.openItemIn(link.getContainer().getSharedOwnerFolder(), link);
			} else {
			    state.openItemIn(link.getParentItem(), link);
			}
		} catch (ContentException ex) {
			// Unreadable local content shows a status message instead of navigating. A
			// LinkException is rethrown unchecked.
			item.getStatusOverlay().showMessage("Home not ready"); //$NON-NLS-1$
		} catch (LinkException ex) {
			throw new LinkedRuntimeException(ex);
		}
	}

	@Override
	public boolean isEnabled(boolean force, boolean active) {
		// Always enabled for the active row; otherwise enabled only for items that are links.
		return active || item.isLink();
	}

	@Override
	protected ImageSource createImage() throws ContentException {
		// A grey icon marks an item that isn't linkable. An unreadable item makes creation fail,
		// and Child then keeps its old image.
		return new ResourceIcon(item.getLocalItem().isLinkable() ? "link.png" : "linkgrey.png");
	}
}

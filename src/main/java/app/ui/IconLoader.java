/*
 * List item that shows one folder's name and icon, listens to that folder, and opens it in the
 * owning navigation state when activated. setNode moves the listener from the previous folder to
 * the new one and reinitialises text and icon; general and thumbnail events repeat this and
 * schedule an update.
 */
package app.ui;

public class IconLoader extends IconTextItem implements Listener2 {
	private FolderItem2 node;
	private NavigationState owner;

	public IconLoader(NavigationState owner) {
		this.owner = owner;
	}

	public void setNode(FolderItem2 node) {
		if (this.node != null) {
			this.node.getListeners().remove(this);
		}
		this.node = node;
		if (this.node != null) {
			this.node.getListeners().add(this);
		}
		// A null node gives empty text and no icon.
		init(getNodeName(), node == null ? null : IconFactory.getItemIcon(node, false));
	}

	@Override
	public void dispose() {
		super.dispose();
		if (this.node != null) {
			this.node.getListeners().remove(this);
		}
	}

	@Override
	public void onEvent(Source source, Category category, Object data) {
		if (category == Category.GENERAL || category == Category.THUMBNAIL_CHANGED) {
			setNode((FolderItem2) source);
			scheduleUpdate();
		}
	}

	@Override
	public void activate() {
		if (this.node != null) {
			this.owner.openFolder(this.node);
		}
	}

	private String getNodeName() {
		try {
			return this.node == null ? "" : this.node.getDisplayName();
		} catch (ContentException e) {
			// A failure while reading the name shows an ellipsis instead.
			return "...";
		}
	}
}

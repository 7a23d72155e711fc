package app.ui;

/**
 * Browser node over a folder that is not in the cloud model, such as a device or a folder on a
 * device. The node gives its own children, and its changes tell the observer.
 */
public class RemoteItemNode extends AbstractFileItem implements FileEventListener {

	private final ItemKey session;
	private final RemoteNode node;
	private final HomeSection type;

	public RemoteItemNode(ItemKey session, RemoteNode node, HomeSection type) {
		super(node);
		this.session = session;
		this.node = node;
		this.type = type;
	}

	/** The node's changes are listened to while an observer is set. */
	@Override
	public void setObserver(ItemCallback observer) {
		super.setObserver(observer);
		if (observer != null) {
			node.addChangeListener(this);
		} else {
			node.removeChangeListener(this);
		}
	}

	@Override
	public void onFileEvent(FileNode3 source, Category category, Object data) {
		if (getObserver() != null) {
			getObserver().accept(this);
		}
	}

	@Override
	public ChildProvider getSource() {
		return node;
	}

	@Override
	public String getUrl() {
		return node.getLocation();
	}

	@Override
	public HomeSection getType() {
		return type;
	}

	@Override
	public ItemLocation getLocation() {
		return new NodeSpec(getName(), type, node);
	}

	/** The node of the folder above; a node at the top goes up to its section. */
	@Override
	public AbstractFileItem getParent() throws ContentException {
		RemoteNode parent = node.getParentFolder();
		if (parent == null) {
			return NavigationState.createSectionItem(session, type);
		}
		return new RemoteItemNode(session, parent, type);
	}

	@Override
	public boolean hasChildren() {
		return node.hasChildren();
	}

	/** These folders are not indexed, so a search opens the section. */
	@Override
	public AbstractFileItem createChild(IndexManager indexManager, String name, byte kind) {
		return NavigationState.createSectionItem(session, type);
	}

	@Override
	public void dispose() {
		node.removeChangeListener(this);
		super.dispose();
	}

	/** Location of a remote node: the node itself is kept, as it has no key to look it up by. */
	static class NodeSpec extends ItemLocation {
		private final HomeSection type;
		private final RemoteNode node;

		NodeSpec(String name, HomeSection type, RemoteNode node) {
			super(name);
			this.type = type;
			this.node = node;
		}

		@Override
		public HomeSection getType() {
			return type;
		}

		@Override
		public AbstractFileItem createItem(ItemKey host) {
			return new RemoteItemNode(host, node, type);
		}
	}
}

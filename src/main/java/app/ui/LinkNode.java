package app.ui;

/**
 * Browser node opened through a link: it shows the linked folder, which is its descriptor.
 */
public class LinkNode extends RemoteItemNode {

	private final RemoteNode linked;

	public LinkNode(ItemKey session, RemoteNode linked, HomeSection type) {
		super(session, linked, type);
		this.linked = linked;
	}

	/** The folder the link points at. */
	public RemoteNode getLinkedDescriptor() {
		return linked;
	}
}

package app.ui;

/**
 * Handler for folder attach events.
 *
 */
public class FolderEventHandler extends PartVisitor {
    private FolderKeyGrants owner;
    private SharingRegistry delegate;
    private ResultCallback4 listener;
    private final Pair<ClearancePacket, MemberGrant> tree;

    /**
     * Creates an attach handler; the listener, if any, receives the owner's key when done.
     */
    public FolderEventHandler(FolderKeyGrants mirror, Pair<ClearancePacket, MemberGrant> premier, SharingRegistry cache, ResultCallback4 status) {
        this.owner = mirror;
        this.tree = premier;
        this.delegate = cache;
        this.listener = status;
    }

    /**
     * new attacher for nodes arriving over mailbox
     */
    public void attach(MetaStore mailbox) {
        // Each call creates a new attacher.
        FolderAttacher attacher = new FolderAttacher(this, tree, owner);
        attacher.attach(mailbox);
    }

    @Override
    public void visitPart(ElementKey authId, KeyPair next, ElementKey keyLocationId, ElementKey nonce, VersionedKey res) {
        // Every visited part is recorded in the registry.
        this.delegate.addRecord(nonce, next, authId, res);
    }

    @Override
    public void visitTerminal(Marker m) {
        // The listener is optional; when set, it receives the owner's key once the terminal marker
        // is visited.
        if (listener != null) {
            listener.onResult(owner.getEntry());
        }
    }
}

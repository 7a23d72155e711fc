package app.ui;

public class ShareAccessChecker {
    private EntryNode node;

    public ShareAccessChecker(EntryNode aNode) {
        node = aNode;
    }

    /**
     * Whether the node's access may be managed, which sharing it needs; a read failure counts as
     * not shared.
     */
    public boolean isShared() {
        return node.canAccessContents();
    }

    /**
     * otherwise password protected
     */
    public boolean isPublic() {
        return node.isPublic();
    }

    /**
     * Returns the key for switching the share to the requested public or private mode.
     */
    protected Transaction getAccessKey(boolean aPublic) throws UserException {
        // Returns null when the node is not shared, or when the requested kind already matches
        // the current public state.
        if (aPublic == isPublic() || !isShared())
            return null;
        if (aPublic)
            return node.createSharedLink();
        return node.createUnpublishTask();
    }
}

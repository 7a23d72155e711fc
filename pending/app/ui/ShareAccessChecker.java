package app.ui;

public class ShareAccessChecker {
    private EntryNode node;

    public ShareAccessChecker(EntryNode aNode) {
        node = aNode;
    }

    /**
     * Reports the node's pending state; a read failure counts as not shared.
     */
    public boolean isShared() {
        try {
            return node.isPending();
        } catch (ItemException e) {
            return false;
        }
    }

    /**
     * otherwise password protected
     */
    public boolean isPublic() {
        try {
            return node.isPublic();
        } catch (ItemException e) {
            return false;
        }
    }

    /**
     * Returns the key for switching the share to the requested public or private mode.
     */
    protected Transaction getAccessKey(boolean aPublic) throws UserException {
        try {
            // Returns null when the node is not shared, or when the requested kind already matches
            // the current public state.
            if (aPublic == isPublic() || !isShared())
                return null;
            if (aPublic)
                return node.createPublishTask();
            return node.createUnpublishTask();
        } catch (ItemException ioe) {
            throw new UserException(ioe);
        }
    }
}

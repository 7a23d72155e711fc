/*
 * A Source whose raw item is a KeyedFolder. getFolder() looks up the folder entry each call from
 * the node's owner and peer key, and getParent() returns that folder.
 */
package app.ui;

public class FolderNode extends Source {
    public FolderNode(Session2 session, KeyPair keyPair) {
        super(session, keyPair);
    }

    public final FolderItem2 getFolder() {
        return (FolderItem2) getModel().getEntryFor(getNode().getOwner(), getNode().getPeerKey());
    }

    public final KeyedFolder getNode() {
        return (KeyedFolder) super.getRawItem();
    }

    @Override // app.ui.Source
    public AbstractFileItem2 getParent() {
        return getFolder();
    }

    @Override // app.ui.Source
    public Element2 getRawItem() {
        return getNode();
    }
}

/*
 * A WrappedItem built from a Link3. The link gives the key pair, resolution goes through the
 * kernel's getNodeByRef, and the folder is the resolved item's parent.
 */
package app.ui;

public class EntryLink extends WrappedItem {
    private Link3 link;

    public EntryLink(ModelContext context, Link3 link) {
        super(context, link.toKeyPair());
        this.link = link;
    }

    @Override // app.ui.WrappedItem, app.ui.AbstractLink
    protected AbstractFileItem2 resolveTarget() {
        return getKernel().getNodeByRef(link);
    }

    @Override // app.ui.WrappedItem, app.ui.AbstractLink
    public FolderItem2 getFolder() {
        return resolve().getParentItem();
    }

    public Link3 getLinkData() {
        return link;
    }

    @Override // app.ui.WrappedItem, app.ui.AbstractLink
    public KeyPair getKey() {
        // Rebuilt from the link on each call rather than read from the stored key pair.
        return getLinkData().toKeyPair();
    }
}

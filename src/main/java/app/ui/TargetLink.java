/*
 * An AbstractLink over a Link3 that always starts unresolved and resolves through the kernel's
 * getNodeByRef. Its link key is the link's primary key, its raw key comes from getKey5(), and its
 * element id always comes from the parent context. Deletion is DIRECT when writable, otherwise
 * NONE.
 */
package app.ui;

public class TargetLink extends AbstractLink {
    private final Link3 link;

    public TargetLink(ModelContext context, Link3 lnk) {
        super(context, null);
        assert context != null;
        // A null link is rejected even with assertions off, unlike the context check.
        if (lnk == null) {
            throw new IllegalArgumentException("link must not be null");
        }
        link = lnk;
    }

    /** A link to the element of the key, held under the key's owner. */
    public TargetLink(ModelContext context, KeyPair key) {
        this(context, new Link3(key.getOwner(), key.getElement()));
    }

    @Override // app.ui.AbstractLink
    protected AbstractFileItem2 resolveTarget() {
        return getKernel().getNodeByRef(link);
    }

    @Override // app.ui.AbstractLink
    public ModelContext getParent() {
        try {
            // never thrown here; lets the catch below name the exception
            if (false) {
                throw (ContentException) null;
            }
            return super.getParent();
        } catch (ContentException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String toString() {
        return "Link: " + getNameString();
    }

    public Link3 getLinkData() {
        return link;
    }

    @Override // app.ui.AbstractLink
    public ElementKey getLinkKey() {
        return link.getPrimaryKey();
    }

    @Override // app.ui.AbstractLink
    public ElementKey getRawKey() {
        return link.getKey5();
    }

    @Override // app.ui.AbstractLink
    public ElementKey getElementId() {
        return getParent().getElementId();
    }

    public ElementKey getTargetKey() {
        // Only a RecordEntry carries a parent key; any other link gives null.
        return link instanceof RecordEntry ? ((RecordEntry) link).getParentKey() : null;
    }

    @Override // app.ui.AbstractLink
    public FolderItem2 getFolder() {
        return resolve().getParentItem();
    }

    @Override // app.ui.AbstractLink
    public RecordEntry makeLinkFor(ElementKey folderKey, ElementKey ourKey) {
        // Resolves so that the new record copies the target's current name.
        return new RecordEntry(ourKey, resolve().getNameInfo(), folderKey, getLinkData());
    }

    @Override // app.ui.AbstractLink
    public KeyPair getKey() {
        return getLinkData().toKeyPair();
    }

    @Override // app.ui.AbstractLink
    public DeleteMode resolveMode(DeleteMode deleteMode) throws ContentException {
        // When writable, null or DIRECT yields DIRECT, and any other mode combined with DIRECT
        // yields NONE (for example MOVE_TO_BIN); when not writable, NONE.
        return canWrite()
                ? (deleteMode == null ? DeleteMode.DIRECT : deleteMode.combine(DeleteMode.DIRECT))
                : DeleteMode.NONE;
    }
}

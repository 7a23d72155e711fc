/*
 * An AbstractLink keyed by a KeyPair, built from an element key, a key pair or an already known
 * item. A missing parent is filled in lazily from the resolved item's parent. Write, move and
 * rename rights and the delete mode come from the resolved item. Renaming transfers the item
 * within its folder under the new name.
 */
package app.ui;

public class WrappedItem extends AbstractLink {
    /**
     * Set by every constructor; its element is both the link key and the raw key.
     */
    private KeyPair itemKey;

    public WrappedItem(ModelContext context, ElementKey key, ConfirmationValue value) {
        this(context, key);
        setListener(value);
    }

    public WrappedItem(ModelContext context, ElementKey key) {
        super(context, null);
        assert key != null : key + " == null";
        // The element-key constructors accept only directory-like keys.
        assert key.isDirectoryLike();
        this.itemKey = new KeyPair(key);
    }

    public WrappedItem(ModelContext context, KeyPair keyPair) {
        super(context, null);
        assert keyPair != null : keyPair + " == null";
        this.itemKey = keyPair;
    }

    public WrappedItem(AbstractFileItem2 item) {
        super(null, item);
        assert item != null;
        this.itemKey = item.getKey();
    }

    @Override // app.ui.AbstractLink
    protected AbstractFileItem2 resolveTarget() {
        // Directory-like keys resolve through the kernel; other keys go through the parent
        // folder's wrapHandle and fall back to the kernel on ContentException. The raw
        // super.getParent() is used because getParent() here would call resolve() again.
        if (this.itemKey.getElement().isDirectoryLike()) {
            return (AbstractFileItem2) getKernel().getEntryByRef(this.itemKey);
        }
        try {
            // never thrown here; lets the catch below name the exception
            if (false) {
                throw (ContentException) null;
            }
            return (AbstractFileItem2) ((FolderItem2) super.getParent()).wrapHandle(this.itemKey.getElement());
        } catch (ContentException e) {
            return (AbstractFileItem2) getKernel().getEntryByRef(this.itemKey);
        }
    }

    @Override // app.ui.AbstractLink
    public ModelContext getParent() {
        if (super.getParent() == null) {
            // Caches the resolved item's parent so that later calls skip resolution.
            setParent(resolve().getParentItem());
        }
        return super.getParent();
    }

    @Override // app.ui.AbstractLink
    public FolderItem2 getFolder() {
        ModelContext parent = getParent();
        // A parent that is a FolderItem2 is used directly; otherwise the resolved item's parent is
        // returned.
        if (parent instanceof FolderItem2) {
            return (FolderItem2) parent;
        }
        return resolve().getParentItem();
    }

    @Override
    public String toString() {
        if (getTarget() != null) {
            return "Wrapped Item: " + getNameString();
        }
        return "Wrapped Item: " + getRawKey().toString();
    }

    @Override // app.ui.AbstractLink
    public void rename(FileName fileName) throws ContentException, StorageQuotaException {
        assert canRename() : resolve().getAccessLevel() + ", " + this;
        if (!getDisplayItem().equals(fileName)) {
            try {
                // never thrown here; lets the catch below name the exception
                if (false) {
                    throw (InterruptedException) null;
                }
                // Moves the item to the same folder under the new name; interrupts are
                // swallowed and service failures are rethrown as a ContentException.
                getFolder().transferTo(resolve(), fileName, CommandMode.GO);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (ServiceException e2) {
                throw new ContentException(e2);
            }
        }
    }

    @Override // app.ui.AbstractLink
    public boolean canMove() throws ContentException {
        return resolve().canMove();
    }

    @Override // app.ui.AbstractLink
    public boolean canWrite() throws ContentException {
        try {
            return resolve().canWrite();
        } catch (ContentException e) {
            // When the item cannot answer, write access needs both folder WRITE permission and a
            // writable unlocked key.
            return getFolder().getAccessLevel().allows(Permission.WRITE) && resolve().isKeyUnlockedWritable();
        }
    }

    @Override // app.ui.AbstractLink
    public boolean canRename() throws ContentException {
        // Both RENAME permission and a writable unlocked key are required.
        return resolve().hasPermission(Permission.RENAME) && resolve().isKeyUnlockedWritable();
    }

    @Override // app.ui.AbstractLink
    public ElementKey getLinkKey() {
        return this.itemKey.getElement();
    }

    @Override // app.ui.AbstractLink
    public ElementKey getRawKey() {
        return this.itemKey.getElement();
    }

    @Override // app.ui.AbstractLink
    public ElementKey getElementId() {
        try {
            // never thrown here; lets the catch below name the exception
            if (false) {
                throw (ContentException) null;
            }
            // Reads the raw parent to avoid resolving it; with no parent, the item's own id is
            // used.
            return super.getParent() == null ? resolve().getElementId() : super.getElementId();
        } catch (ContentException e) {
            throw new RuntimeException(e);
        }
    }

    @Override // app.ui.AbstractLink
    public RecordEntry makeLinkFor(ElementKey folderKey, ElementKey ourKey) {
        FileName name = resolve().getNameInfo();
        // The new record gets the current name and a fresh share key from the file item.
        return new RecordEntry(ourKey, name, folderKey, resolve().getFileItem().newShareKey());
    }

    @Override // app.ui.AbstractLink
    public KeyPair getKey() {
        return this.itemKey;
    }

    @Override // app.ui.AbstractLink
    public DeleteMode resolveMode(DeleteMode deleteMode) throws ContentException {
        // The resolved item decides the delete mode.
        return resolve().resolveAction(deleteMode);
    }
}

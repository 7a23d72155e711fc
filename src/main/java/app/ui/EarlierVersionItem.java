/*
 * A WrappedItem for a stored blob whose primary key is asserted to be element type 18. Its name
 * reads "Earlier version of" when the resolved file's media info differs from the blob's hash.
 * Fallback names come from the blob's child references or its size. removeCopy marks it removed
 * once, cancels the blob, dispatches its content back to the owner and refreshes a ChildProvider
 * parent. It always reports writable and always deletes DIRECT.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EarlierVersionItem extends WrappedItem {
    private static final Logger log = LoggerFactory.getLogger(EarlierVersionItem.class);
    /**
     * Set only by removeCopy, never cleared, and the sole source of isDeleted() here.
     */
    private boolean removed;
    private CacheKey blob;

    public EarlierVersionItem(ModelContext context, CacheKey blob) {
        super(context, blob.getPrimaryKey());
        this.blob = blob;
        this.removed = false;
        assert blob.getPrimaryKey().getElement().getElementType() == 18;
    }

    @Override // app.ui.WrappedItem, app.ui.AbstractLink
    protected AbstractFileItem2 resolveTarget() {
        return (AbstractFileItem2) getKernel().getEntryWith(null, this.blob.getPrimaryKey());
    }

    @Override // app.ui.WrappedItem, app.ui.AbstractLink
    public boolean canWrite() {
        return true;
    }

    @Override // app.ui.AbstractLink
    public boolean isDeleted() {
        return this.removed;
    }

    @Override // app.ui.AbstractLink
    public String getDisplayName(boolean z) {
        try {
            // never thrown here; lets the catch below name the exception
            if (false) {
                throw (ContentException) null;
            }
            // Equal media info means this is the current version, so the plain name is used.
            if (!((FileNode2) resolve()).getMediaInfo().equals(this.blob.getHandle().getHash())) {
                return "Earlier version of " + super.getDisplayName(z);
            }
            return super.getDisplayName(z);
        } catch (ContentException e) {
            return getFallbackName();
        }
    }

    @Override // app.ui.WrappedItem, app.ui.AbstractLink
    public FolderItem2 getFolder() {
        try {
            // never thrown here; lets the catch below name the exception
            if (false) {
                throw (ContentException) null;
            }
            return resolve().getParentItem();
        } catch (ContentException e) {
            // When the parent cannot be read, the kernel's user folder stands in.
            return getKernel().getUser();
        }
    }

    @Override // app.ui.AbstractLink
    public String getFallbackName() {
        // Tries each child key pair in order and returns on the first that resolves; a
        // ContentException just moves on to the next child.
        KeyPair[] keyPairs = this.blob.getChildren();
        Container container = getKernel().getRootFolder(this.blob.getPrimaryKey().getOwner());
        for (KeyPair keyPair : keyPairs) {
            try {
                // never thrown here; lets the catch below name the exception
                if (false) {
                    throw (ContentException) null;
                }
                AbstractFileItem2 item = (AbstractFileItem2) getKernel().getEntryByRef(keyPair);
                return "A copy of " + item.getDisplayName() + " in " + container.getNameSafely();
            } catch (ContentException e) {
            }
        }
        String formatSize = Formatter.formatSize(this.blob.getHandle().getSize());
        // With no usable child, the name is built from the blob size and the owner's root folder
        // name.
        try {
            // never thrown here; lets the catch below name the exception
            if (false) {
                throw (ContentException) null;
            }
            return formatSize + " file in " + container.getNameString();
        } catch (ContentException e2) {
            if (container.isDeleted()) {
                // Naming has a side effect here: a blob in a deleted group is removed as soon as
                // its fallback name is asked for.
                removeCopy();
                return formatSize + " file in deleted group";
            }
            return formatSize + " file in group without access";
        }
    }

    @Override // app.ui.WrappedItem, app.ui.AbstractLink
    public KeyPair getKey() {
        return this.blob.getPrimaryKey();
    }

    @Override // app.ui.WrappedItem, app.ui.AbstractLink
    public DeleteMode resolveMode(DeleteMode deleteMode) {
        return DeleteMode.DIRECT;
    }

    public void removeCopy() {
        // Runs at most once and only for raw keys of the key types; removed is set before anything
        // else, so re-entry does nothing.
        if (!this.removed && getRawKey().matchesAnyType(ElementTypes.KEY_TYPES)) {
            this.removed = true;
            this.blob.cancel();
            try {
                // never thrown here; lets the catch below name the exception
                if (false) {
                    throw (ContentException) null;
                }
                // A ContentException from here on is swallowed, skipping the log line and the
                // refresh.
                rebuildBlob((ResolvedTypeView) getKernel().getSession(), this.blob.getHandle(), this.blob.getPrimaryKey());
                log.info("Removing " + getKey() + ", " + this.blob.getHandle());
                ModelContext context = getParent();
                if (context instanceof ChildProvider) {
                    ((ChildProvider) context).refresh();
                }
            } catch (ContentException e) {
            }
        }
    }

    public static void rebuildBlob(ResolvedTypeView typeView, BaseContent content, KeyPair keyPair) {
        // ChunkRefContent is only logged; any other content is dispatched as an OwnerEntry to the
        // key pair's owner, using the account's filter.
        if (content instanceof ChunkRefContent) {
            log.error("Handling loss of blob contents not implemented " + content + ", " + keyPair);
            return;
        }
        Room account = typeView.getAccount();
        typeView.getWaiter().dispatchEntry(keyPair.getOwner(), new OwnerEntry(content, keyPair), account.getFilter());
    }
}

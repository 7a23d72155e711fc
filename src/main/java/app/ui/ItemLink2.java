/*
 * A TargetLink whose link data is a RecordEntry stored in a FolderItem2. Its name comes from the
 * record's attributes, rename writes a new link in the folder, and deleteLink() removes it DIRECT
 * when the folder grants write. Writing and renaming are allowed when the node space key equals
 * the record's parent key or the folder grants RENAME.
 */
package app.ui;

import java.util.Collections;

public class ItemLink2 extends TargetLink {
    public ItemLink2(FolderItem2 fo, RecordEntry rec) {
        super(fo, rec);
        assert fo != null;
    }

    public RecordEntry getLink() {
        return (RecordEntry) super.getLinkData();
    }

    public void deleteLink() {
        // Only links whose raw key is of the key types are deleted; failures are dropped and an
        // interrupt is re-asserted.
        if (getRawKey().matchesAnyType(ElementTypes.KEY_TYPES)) {
            try {
                // never thrown here; lets the catches below name these exceptions
                if (false) {
                    throw (TaskAbortException) null;
                }
                if (false) {
                    throw (InterruptedException) null;
                }
                if (false) {
                    throw (ServiceException) null;
                }
                FolderItem2 folder = getFolder();
                if (folder != null && folder.hasPermission(Permission.WRITE)) {
                    // Deletes just this link, stamped with the current time.
                    folder.deleteItemsMode(null, DeleteMode.DIRECT, Clock2.now(), false, Collections.singletonList(this));
                }
            } catch (ContentException | TaskAbortException e) {
            } catch (InterruptedException e2) {
                Thread.currentThread().interrupt();
            } catch (ServiceException e3) {
            }
        }
    }

    @Override // app.ui.AbstractLink
    public FileName getDisplayItem() {
        return getLink().getAttributes();
    }

    @Override // app.ui.AbstractLink
    public String getDisplayName(boolean z) {
        // true yields the full name, false the base name.
        return z ? getDisplayItem().getName() : getDisplayItem().getBaseName();
    }

    @Override // app.ui.AbstractLink
    public boolean isDeleted() {
        return false;
    }

    @Override // app.ui.AbstractLink
    public void rename(FileName newName) throws ContentException {
        assert canRename();
        // An unchanged name writes nothing.
        if (!getDisplayItem().equals(newName)) {
            getFolder().createLink(getLink(), newName);
        }
    }

    @Override // app.ui.AbstractLink
    public boolean canWrite() throws ContentException {
        return canRename();
    }

    @Override // app.ui.AbstractLink
    public boolean canRename() throws ContentException {
        // Equal keys grant rights without checking the folder's access level.
        return getParent().getModel().getNodeSpace().getRawKey().equals(getTargetKey()) || hasRight(Permission.RENAME);
    }

    private boolean hasRight(Permission permission) throws ContentException {
        return getFolder().getAccessLevel().allows(permission);
    }

    @Override // app.ui.TargetLink
    public ElementKey getLinkKey() {
        // Overrides TargetLink's primary key, so equals and hashCode use the record's owner key.
        return getLink().getOwnerKey();
    }

    @Override // app.ui.TargetLink, app.ui.AbstractLink
    public FolderItem2 getFolder() {
        return (FolderItem2) super.getParent();
    }

    @Override // app.ui.TargetLink
    public RecordEntry makeLinkFor(ElementKey addKey, ElementKey newKey) {
        // The new record copies this link's name and points at this record.
        return new RecordEntry(newKey, getDisplayItem(), addKey, getLink());
    }

    public static RecordEntry[] createLinks(Session2 session, AbstractLink... links) {
        RecordEntry[] recordEntryArr = new RecordEntry[links.length];
        // Every new record uses the session user's owner as its folder key and a fresh type-19 key
        // from the indexer.
        ElementKey owner = session.getUser().getOwner();
        StampGenerator stampGenerator = DomainApplication.getIndexer();
        for (int i = 0; i < recordEntryArr.length; i++) {
            recordEntryArr[i] = links[i].makeLinkFor(owner, stampGenerator.getKeyForType((byte) 19));
        }
        return recordEntryArr;
    }

    @Override // app.ui.TargetLink
    public Link3 getLinkData() {
        return getLink();
    }
}

package app.ui;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Exposes a remote folder item and its temporary files as file entries.
 */
public class FolderContent extends ItemContent implements FolderEntry2 {

    private static final Logger log = LoggerFactory.getLogger(FolderContent.class);

    /**
     * Creates wrapper around a FolderItem
     * @param fileSystem a FileSystem
     * @param folder a FolderItem
     */
    public FolderContent(CachingFileSystem fileSystem, FolderItem2 folder) {
        super(fileSystem, folder);
    }

    @Override
    public Collection<FileRequest> getChildren() throws IOException {
        try {
            // If the folder's own path cannot be read, the listing is empty rather than an error.
            // Item errors raised while listing still surface from collectChildren as IOException.
            return collectChildren(getRemoteItem().getPath());
        } catch (ContentException e) {
            return Collections.emptySet();
        }
    }

    /**
     * folderName is used only in the trace message. Filtered remote items come first, then this
     * entry's temporary files, each named by the last segment of its path.
     */
    private Collection<FileRequest> collectChildren(Path folderName) throws IOException {
        Collection<FileRequest> result = new ArrayList<FileRequest>();
        try {
            log.trace("getting folder content for {}", folderName);
            for (AbstractFileItem2 child : ItemFilter6.filterItems(log, fileSystem, getItems())) {
                result.add(ItemEntry.create(fileSystem, child));
            }
            for (TempFileContent delegate: fileSystem.tempFilesIn(getPath())){
                result.add(ContentFactory.create(delegate.getPath().getLastSegment(), delegate));
            }
        } catch (ContentException ex) {
            // Unlike a failed path lookup in getChildren, an item error during listing is turned
            // into an IOException.
            throw toIOException(ex);
        } catch (InterruptedException ex) {
            throw (InterruptedIOException) new InterruptedIOException().initCause(ex);
        }
        return result;
    }

    /**
     * Retrieves child item of this folder.
     * @return all children of this folder
     * @throws ContentException 
     */
    private List<AbstractFileItem2> getItems() throws ContentException {
        return getRemoteItem().getChildItems(false);
    }

    /**
     * Returns the wrapped folder item.
     * @return the folder item
     */
    protected FolderItem2 getRemoteItem() {
        // This must call super.getContentItem(), because getContentItem() is overridden to call
        // this method and would recurse. The cast relies on the item handed to the superclass
        // being the FolderItem2 from the constructor.
        return (FolderItem2) super.getContentItem();
    }

    /**
     * Checks if folder is read only.
     * @return true if none of the adding, folder creating and writing permissions
     *         is granted or the access is restricted
     */
    @Override
    public boolean isReadOnly() {
        try {
            return isReadOnlyItem(getRemoteItem());
        } catch (ContentException e) {
            // If the permissions cannot be read, the folder counts as read-only.
            return true;
        }

    }

    static boolean isReadOnlyItem(AbstractFileItem2 item) throws ContentException {
        // The non-short-circuit | always evaluates all four permission checks, and any of them may
        // throw. The result is true when none of them is granted, or when access is restricted.
        return !(item.hasPermission(Permission.ADD_FILES) | item.hasPermission(Permission.ADD_LINKS)
                | item.hasPermission(Permission.CREATE_FOLDERS) | item.hasPermission(Permission.WRITE)) || hasRestrictedAccess(item);
    }

    /**
     * Checks if folder supports link creation
     */
    @Override
    public boolean canCreateLinks() {
        // Link creation follows preview support, not a permission.
        return getRemoteItem().supportsPreview();
    }

    /**
     * @return true if Permission.CREATE_FOLDERS is granted
     */
    @Override
    public boolean canCreateFolders() {
        try {
            return getRemoteItem().hasPermission(Permission.CREATE_FOLDERS);
        } catch (ContentException e) {
            // If the permission cannot be read, folder creation is refused.
            return false;
        }
    }

    /**
     * @see app.ui.ItemContent#getContentItem()
     */
    @Override
    protected AbstractFileItem2 getContentItem() {
        return getRemoteItem();
    }
}

/*
 * Filter that decides which nodes may be picked as a sync source or target. Resource nodes and
 * links are judged by their item: ordinary folders that are not hidden or system folders pass, and
 * a special folder also needs a non-public container with write permission. Other nodes pass only
 * in sync mode: NAS devices with file I/O, or writable leaf roof folders that lie outside any
 * existing folder sync.
 */
package app.ui;

class SyncItemFilter extends AcceptAllFilter2 {

    /**
     * Holds the constructor's sync flag; true turns on the device and roof-folder checks in
     * isWritableTarget.
     */
    boolean readOnlyMode;
    final BrowserContext context;

    public SyncItemFilter(BrowserContext context, boolean sync) {
        this.readOnlyMode=sync;
        this.context=context;
    }
    
    @Override
    public boolean acceptsItem(FileNode3 object) {
        if (object instanceof ResourceNode) {
            return isEditableItem(((ResourceNode)object).getItem());
        }
        if (isWritableTarget(object))
            return true;
        return false;
    }

    @Override
    public boolean acceptsLink(AbstractLink item) {
        return isEditableItem(item.resolve());
    }
    
    private boolean isWritableTarget(FileNode3 object) {
        if (readOnlyMode && object instanceof NasDevice) {
            return ((NasDevice)object).hasFileIo();
        } else if (readOnlyMode && object instanceof RoofFolder) {
            RoofFolder node=(RoofFolder)object;
            SyncManager2 perm=context.getHost().getFolderSync();
            try {
                return 
                    perm.isLocationRead() && 
                    node.isLeaf() && 
                    node.getAttributes().allows(Permission.WRITE) && 
                    !containsWritable((RoofFolder)object,perm);
            } catch (ContentException e) {
                // If reading the node's state fails, it is still accepted unless the error reports
                // no write access or a temporary failure.
                return !e.isNoWriteAccess() && !e.isTemporary();
            }
        }
        return false;
    }

    /**
     * Walks up through the parents while they are roof folders. Returns true at the first one that
     * already has a sync, and false at the first parent of another type.
     */
    private boolean containsWritable(RemoteNode node, SyncManager2 perm) throws ContentException {
        if (node instanceof RoofFolder)
        {
            if (perm.hasSync(((RoofFolder)node).getItemKey()))
            {
                return true;
            }            
            return containsWritable(node.getParentFolder(), perm);
        }
        return false;
    }

    private boolean isEditableItem(AbstractFileItem2 item) {
        boolean result = false;
        if (item instanceof FolderItem2 && !(item instanceof RecycleBinFolder)
                && !(item instanceof FolderLink) && !(item instanceof RootFolderView)) {
            try {
                result = !CaptureAdapter.isHiddenFolder(item)
                        && !CaptureAdapter.isSystemFolder(item);
                if (result && item.isSpecialFolder()) {
                    Container group = item.getContainer();
                    result = !group.isPublic() && group.hasPermission(Permission.WRITE);
                }
            } catch (ContentException e) {
                // As with roof folders, a failed check still accepts the item unless the error
                // reports no write access or a temporary failure.
                result = !e.isNoWriteAccess() && !e.isTemporary();
            }
        }
        return result;
    }
}

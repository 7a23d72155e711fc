/*
 * A deprecated entry node whose folder is a HistoryRecord. getFolder, getHandle, getFile and
 * getRawItem all return that same record. The record's access level decides editing, deleting any
 * comments and clearing the trash, and every other permission is left to the parent node.
 */
package app.ui;

@Deprecated
public class BackupFolderNode extends EntryNode {
    public BackupFolderNode(Session2 session, KeyPair keyPair) {
        super(session, keyPair);
    }

    @Override
    public boolean hasPermission(Permission permission) throws ContentException {
        // Only these two permissions are checked against the record's access level. A
        // PermissionCheckException is wrapped in ContentException so callers see the same checked
        // type as the parent's check.
        if (permission == Permission.EDIT_ELEMENT || permission == Permission.DELETE_ANY_COMMENTS) {
            try {
                return getBackupFolder().getAccessLevel().allows(permission);
            } catch (PermissionCheckException e) {
                throw new ContentException(e);
            }
        } else
            return super.hasPermission(permission);
    }

    /**
     * This calls super.getFolder() rather than getFolder(), because this class overrides getFolder
     * to call back here, which would recurse. The cast throws ClassCastException if the parent's
     * folder is not a HistoryRecord.
     */
    public HistoryRecord getBackupFolder() {
        return (HistoryRecord) super.getFolder();
    }

    @Override
    public boolean canClearTrash() throws ContentException {
        try {
            return getBackupFolder().getAccessLevel().allows(Permission.WRITE);
        } catch (PermissionCheckException e) {
            throw new ContentException(e);
        }
    }

    /**
     * True only while the record has at least one block.
     */
    public boolean isEditable() {
        return !getBackupFolder().hasNoBlocks();
    }

    public ElementKey getSourceElement() {
        return getRawKey();
    }

    /**
     * The same message is returned whatever permission was refused.
     */
    @Override
    public String getPermissionError(Permission permission) {
        return Messages.getString("MBackupFolder.CannotInsert");
    }

    @Override
    public SharedFolder getFolder() {
        return getBackupFolder();
    }

    @Override
    public TreeNode getHandle() {
        return getBackupFolder();
    }

    @Override
    public FileItem getFile() {
        return getBackupFolder();
    }

    @Override
    public Element2 getRawItem() {
        return getBackupFolder();
    }
}

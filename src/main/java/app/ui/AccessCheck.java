package app.ui;

/**
 * A change to a folder's content, checked against the folder before the store is asked.
 */
public enum AccessCheck {
    ADD_FILE {
        @Override
        boolean allows(Content folder) {
            return !folder.isReadOnly() && folder instanceof FolderEntry2 && ((FolderEntry2) folder).canAddFiles();
        }
    },
    ADD_FOLDER {
        @Override
        boolean allows(Content folder) {
            return !folder.isReadOnly() && folder instanceof FolderEntry2 && ((FolderEntry2) folder).canCreateFolders();
        }
    },
    /** Removing or replacing an entry of the folder. */
    DELETE {
        @Override
        boolean allows(Content folder) {
            return !folder.isReadOnly();
        }
    };

    abstract boolean allows(Content folder);
}

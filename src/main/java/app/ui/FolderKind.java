package app.ui;

/**
 * Used for resolving first element of paths.
 *
 */
public enum FolderKind {
    /**
     * The empty name is reserved for ROOT and mapped to FileName.EMPTY in the constructor.
     */
    ROOT(FileName.EMPTY.getName()),
    MY_FILES("myfiles"),
    MY_FRIENDS("Contacts"),
    MY_GROUPS("Groups"),
    UNDEFINED("undefined");

    private FileName folder;

    private FolderKind(String folder) {
        // The names are fixed, so an InvalidFileNameException surfaces as an unchecked error when
        // the enum is initialized.
        try {
            if (folder.equals(FileName.EMPTY.getName())) {// reserved for ROOT
                this.folder = FileName.EMPTY;
            } else {
                this.folder = FileName.createChecked(folder);
            }
        } catch (InvalidFileNameException ex) {
            // can not happen
            throw new LinkedRuntimeException(ex);
        }
    }

    public FileName getFolder() {
        // Resolved on every call to the current user's default name; falls back to "myfiles" when
        // not logged in.
        if (this.equals(MY_FILES)) {
            try {
                return Session2.getCurrent().getUser().getDefaultName();
            } catch (ServiceException2 ex) {
                // not logged in
                return folder;
            }
        } else {
            return folder;
        }
    }

    /**
     * ROOT and UNDEFINED are not listed, so findFolderType never returns ROOT.
     */
    public static FolderKind[] getShownFolders() {
        return new FolderKind[] { MY_FILES, MY_FRIENDS, MY_GROUPS };
    }

    /**
     * Replace the 'magic' folder MY_FILES with the localized folder name of the logged in user,
     * and strip the contacts and groups folders.
     * @param path input path
     * @return resolved path
     */
    public static Path resolveFolder(GroupModel tree, Path path) {
        // A root path is returned before getFirst is called on it.
        if (path.isRoot()) {
            return path;
        }
        FolderKind serviceFolder = findFolderType(path);
        switch (serviceFolder) {
        case MY_FILES:
            Container myFiles = tree.getAccount();
            myFiles.getItemAt(0);
            // The first element is replaced with the account name, e.g. "myfiles/a" becomes
            // "<account>/a".
            return path.replaceFirst(myFiles.getNameInfo());
        case MY_FRIENDS:
        case MY_GROUPS:
            // The prefix is stripped, e.g. "Contacts/x" becomes "x".
            return path.withoutFirst();
        default:
            return path;
        }
    }

    /**
     * Determine which shown folder the path starts with.
     * @param path input path
     * @return UNDEFINED if not found, else the matching folder kind.
     */
    private static FolderKind findFolderType(Path path) {
        FileName test = path.getFirst();
        for (FolderKind rootFolder : FolderKind.getShownFolders()) {
            // MY_FILES matches the user's default name, and matches the literal "myfiles" only
            // when no user is logged in.
            if (test.equals(rootFolder.getFolder())) {
                return rootFolder;
            }
        }
        return UNDEFINED;
    }
}

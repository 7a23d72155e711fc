package app.ui;

/**
 * Folder checks used when choosing the folders a sync may write into.
 */
public final class CaptureAdapter {

    private CaptureAdapter() {
    }

    /**
     * A folder that is not shown in listings.
     */
    public static boolean isHiddenFolder(AbstractFileItem2 item) {
        return !item.isVisible();
    }

    /**
     * A folder the system reserves for its own use.
     */
    public static boolean isSystemFolder(AbstractFileItem2 item) {
        return item.isReserved();
    }

    public static boolean isEmptyFolder(FolderItem2 folder) throws ContentException {
        return !folder.hasChildren();
    }
}

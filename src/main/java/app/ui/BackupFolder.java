package app.ui;

/**
 * A backup stored as a folder of its own in the cloud. Removing it deletes the folder item by
 * item, where other backups only drop their configuration.
 */
public interface BackupFolder extends BackupInfo {

    String getNameString() throws ContentException;

    /**
     * How many files and folders the backup holds.
     */
    FolderStats getStats() throws ContentException;

    /**
     * The folder the backup folder is stored in.
     */
    FolderItem2 getFolder();

    /**
     * The name the backup folder is listed under in its folder.
     */
    FileName getDisplayItem();

    ElementKey getRawKey();
}

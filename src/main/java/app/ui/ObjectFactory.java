/*
 * Declares two ways to build a ConflictPolicy: from a file name plus link, timestamps, checksum,
 * root folder key and a flag, or from a file name plus two file entries and a drop type.
 */
package app.ui;

public interface ObjectFactory {
    public abstract ConflictPolicy createNode(FileName fileNameWithPath, ElementKey link, long filePartTimestamp, long filePartChecksum, ElementKey rootFolderKey, long lastSyncDate, long lastModifiedTimestamp, boolean contact);

    public abstract ConflictPolicy createNodeFromRefs(FileName fileNameWithPath, FileEntry3 resource, FileEntry3 resource2, DropType dropType);
}

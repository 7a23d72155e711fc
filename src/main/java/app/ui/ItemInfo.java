/*
 * Mutable holder for one item's name, group, size, modification time, directory flag and node,
 * tied to a storage fixed at construction.
 */
package app.ui;

/**
 * Intermediate holder of item information
 */
 class ItemInfo {

    final GroupStorageDetails storage;
    String name;
    String groupName;
    int size;
    long modifiedTime;
    boolean isDirectory;
    Path node;

    ItemInfo(GroupStorageDetails storage) {
        this.storage = storage;
    }
}

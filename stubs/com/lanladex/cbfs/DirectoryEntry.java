package com.lanladex.cbfs;

/**
 * Stand-in for a directory listing entry of the callback file-system driver binding (a Windows
 * host component not available here): a file name with its file information.
 */
public class DirectoryEntry extends FileInfo {
    private final String name;

    public DirectoryEntry(String name, long creationTime, long lastAccessTime, long lastWriteTime,
            long endOfFile, long allocationSize, int attributes) {
        super(creationTime, lastAccessTime, lastWriteTime, endOfFile, allocationSize, attributes);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

package com.lanladex.cbfs;

/**
 * Stand-in for the file information record of the callback file-system driver binding (a Windows
 * host component not available here). Times are Windows file times.
 */
public class FileInfo {
    private final long creationTime;
    private final long lastAccessTime;
    private final long lastWriteTime;
    private final long endOfFile;
    private final long allocationSize;
    private final int attributes;

    public FileInfo(long creationTime, long lastAccessTime, long lastWriteTime, long endOfFile,
            long allocationSize, int attributes) {
        this.creationTime = creationTime;
        this.lastAccessTime = lastAccessTime;
        this.lastWriteTime = lastWriteTime;
        this.endOfFile = endOfFile;
        this.allocationSize = allocationSize;
        this.attributes = attributes;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public long getLastAccessTime() {
        return lastAccessTime;
    }

    public long getLastWriteTime() {
        return lastWriteTime;
    }

    public long getEndOfFile() {
        return endOfFile;
    }

    public long getAllocationSize() {
        return allocationSize;
    }

    public int getAttributes() {
        return attributes;
    }
}

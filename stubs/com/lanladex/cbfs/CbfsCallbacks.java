package com.lanladex.cbfs;

import java.nio.ByteBuffer;

/**
 * Stand-in for the callback base class of the callback file-system driver binding (a Windows host
 * component not available here). The driver calls these methods for the requests on the mounted
 * drive; a request a subclass does not answer fails with ERROR_INVALID_FUNCTION.
 */
public class CbfsCallbacks {
    /** Win32 ERROR_INVALID_FUNCTION */
    private static final int ERROR_INVALID_FUNCTION = 1;

    protected final CbfsHelpers helpers = new CbfsHelpers();

    public void init() {
    }

    protected Object onOpenFile(String filenameWithUncPrefix, int access, int sharemode) {
        throw new WinError(ERROR_INVALID_FUNCTION);
    }

    protected Object onCreateFile(String filenameWithUncPrefix, int access, int attributes, int sharemode) {
        throw new WinError(ERROR_INVALID_FUNCTION);
    }

    protected void onCloseFile(Object fileContext) {
    }

    protected FileInfo onGetFileInfo(String filenameWithUncPrefix) {
        return null;
    }

    protected Object onCreateEnumeration(Object fileContext) {
        throw new WinError(ERROR_INVALID_FUNCTION);
    }

    protected DirectoryEntry onEnumerate(Object enumInfo, String filemask) {
        return null;
    }

    protected void onCloseEnumeration(Object enumInfo) {
    }

    protected void onSetEndOfFile(Object fileContext, long endOfFile) {
        throw new WinError(ERROR_INVALID_FUNCTION);
    }

    protected void onSetAllocationSize(Object fileContext, long allocationSize) {
        throw new WinError(ERROR_INVALID_FUNCTION);
    }

    protected void onSetFileAttributes(Object fileContext, long creationTime, long lastAccessed,
            long lastModifiedTime, int fileAttributes) {
        throw new WinError(ERROR_INVALID_FUNCTION);
    }

    protected boolean onCanFileBeDeleted(String filenameWithUncPrefix) {
        return false;
    }

    protected void onDeleteFile(String filenameWithUncPrefix) {
        throw new WinError(ERROR_INVALID_FUNCTION);
    }

    protected void onRenameOrMoveFile(String oldFilenameWithUncPrefix, String newFilenameWithUncPrefix) {
        throw new WinError(ERROR_INVALID_FUNCTION);
    }

    protected void onRead(Object fileContext, long position, ByteBuffer buffer) {
        throw new WinError(ERROR_INVALID_FUNCTION);
    }

    protected void onWrite(Object fileContext, long position, ByteBuffer buffer) {
        throw new WinError(ERROR_INVALID_FUNCTION);
    }

    protected void onGetVolumeSize(VolumeSize volumeSize) {
    }

    protected boolean onIsDirectoryEmpty(String filenameWithUncPrefix) {
        return true;
    }

    protected void onFlushFile(Object fileContext, String filenameWithUncPrefix) {
    }
}

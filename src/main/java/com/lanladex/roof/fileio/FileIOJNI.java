/*
 * Declares the native entry points for the FileIO capability. Each operation has a blocking method
 * and an async method under the same @Index number, 10 through 44, and FileIO passes those numbers
 * to callMethod and callMethodAsync. Each async form takes a request id and a callback object
 * ahead of the blocking form's parameters and returns an int. The constructor loads the native
 * libraries unless BuildFlags.verboseFlag is set.
 */
package com.lanladex.roof.fileio;

import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.rpc.Index;

import java.nio.ByteBuffer;
import java.util.List;

import app.ui.BuildFlags;

public class FileIOJNI extends AbstractInterfaceJNI {

    public FileIOJNI() {
        // With the verbose flag set no library is loaded, so calling a native method then throws
        // UnsatisfiedLinkError. Otherwise System.loadLibrary throws UnsatisfiedLinkError if one of
        // the three libraries cannot be found.
        if (!BuildFlags.verboseFlag) {
            // The three libraries are loaded in this order, one after another.
            System.loadLibrary("CommonFileIOLib");
            System.loadLibrary("ClientFileIOLib");
            System.loadLibrary("FileIOJNI");
        }
    }

    @Override
    public synchronized native void disposeNative();

    @Override
    protected native void init(long pInstance);

    /**
     * The blocking form returns the result directly; FileIO.getURI casts it back to String.
     */
    @Index(10)
    public native String getURI_native(String path);
    /**
     * The int result is handed back to the base class by callMethodAsync; what it stands for is
     * decided on the native side.
     */
    @Index(10)
    public native int getURI_nativeAsync(int requestId, Object async_callback, String path);

    @Index(11)
    public native String resolveURI_native(String uri);
    @Index(11)
    public native int resolveURI_nativeAsync(int requestId, Object async_callback, String uri);

    @Index(12)
    public native String getName_native(String handle);
    @Index(12)
    public native int getName_nativeAsync(int requestId, Object async_callback, String handle);

    @Index(13)
    public native FileAttributes getAttributes_native(String handle);
    @Index(13)
    public native int getAttributes_nativeAsync(int requestId, Object async_callback, String handle);

    @Index(14)
    public native int getChildrenCount_native(String path);
    @Index(14)
    public native int getChildrenCount_nativeAsync(int requestId, Object async_callback, String path);

    @Index(15)
    public native boolean exists_native(String path);
    @Index(15)
    public native int exists_nativeAsync(int requestId, Object async_callback, String path);

    /**
     * Returns the int enumeration handle that the index 17, 18 and 19 methods take as enumHandle.
     */
    @Index(16)
    public native int enumerateChildren_native(String handle);
    @Index(16)
    public native int enumerateChildren_nativeAsync(int requestId, Object async_callback, String handle);

    /**
     * count is how many entries one call is asked to return, as FileIO.getNextChildren passes it.
     */
    @Index(17)
    public native List<String> getNextChildren_native(int enumHandle, int count);
    @Index(17)
    public native int getNextChildren_nativeAsync(int requestId, Object async_callback, int enumHandle, int count);

    @Index(18)
    public native List<FileAttributes> getNextChildrenWithAttributes_native(int enumHandle, int count);
    @Index(18)
    public native int getNextChildrenWithAttributes_nativeAsync(int requestId, Object async_callback, int enumHandle, int count);

    @Index(19)
    public native void closeEnumeration_native(int enumHandle);
    @Index(19)
    public native int closeEnumeration_nativeAsync(int requestId, Object async_callback, int enumHandle);

    @Index(20)
    public native String getParent_native(String handle);
    @Index(20)
    public native int getParent_nativeAsync(int requestId, Object async_callback, String handle);

    @Index(21)
    public native String findChild_native(String parent, String item);
    @Index(21)
    public native int findChild_nativeAsync(int requestId, Object async_callback, String parent, String item);

    @Index(22)
    public native List<String> getPath_native(String path);
    @Index(22)
    public native int getPath_nativeAsync(int requestId, Object async_callback, String path);

    /**
     * The elements list is passed to native code as a java.util.List object.
     */
    @Index(23)
    public native String resolvePath_native(String parent, List<String> pathElements);
    @Index(23)
    public native int resolvePath_nativeAsync(int requestId, Object async_callback, String parent, List<String> pathElements);

    @Index(24)
    public native String createFolder_native(String parent, String folderName);
    @Index(24)
    public native int createFolder_nativeAsync(int requestId, Object async_callback, String parent, String folderName);

    @Index(25)
    public native String createFile_native(String parent, String fileName);
    @Index(25)
    public native int createFile_nativeAsync(int requestId, Object async_callback, String parent, String fileName);

    /**
     * FileIO.move passes newParent, newName and handle into target, newName and source by
     * position.
     */
    @Index(26)
    public native String move_native(String target, String newName, String source);
    @Index(26)
    public native int move_nativeAsync(int requestId, Object async_callback, String target, String newName, String source);

    @Index(27)
    public native void deleteItem_native(String path);
    @Index(27)
    public native int deleteItem_nativeAsync(int requestId, Object async_callback, String path);

    @Index(28)
    public native void deleteAll_native(String root);
    @Index(28)
    public native int deleteAll_nativeAsync(int requestId, Object async_callback, String root);

    /**
     * Returns the int file handle used by the methods with index 30 through 38 and 43.
     */
    @Index(29)
    public native int open_native(String path, ModeOpen openMode);
    @Index(29)
    public native int open_nativeAsync(int requestId, Object async_callback, String path, ModeOpen openMode);

    @Index(30)
    public native long getContentSize_native(int fileHandle);
    @Index(30)
    public native int getContentSize_nativeAsync(int requestId, Object async_callback, int fileHandle);

    /**
     * Receives the caller's buffer as ret and returns a ByteBuffer; FileIOInputStream reads the
     * count of bytes from the buffer's position afterwards.
     */
    @Index(31)
    public native ByteBuffer read_native(int fileHandle, long start, int count, int timeOut, ByteBuffer ret);
    @Index(31)
    public native int read_nativeAsync(int requestId, Object async_callback,
                                       int fileHandle, long start, int count, int timeOut,
                                       ByteBuffer ret);

    /**
     * Writes src at offset start of the open file.
     */
    @Index(32)
    public native void write_native(int fileHandle, long start, ByteBuffer src);
    @Index(32)
    public native int write_nativeAsync(int requestId, Object async_callback,
                                        int fileHandle, long start, ByteBuffer src);

    /**
     * newEnd receives FileIO.truncate's newSize.
     */
    @Index(33)
    public native void truncate_native(int fileHandle, long newEnd);
    @Index(33)
    public native int truncate_nativeAsync(int requestId, Object async_callback,
                                           int fileHandle, long newEnd);

    @Index(34)
    public native void flush_native(int fileHandle);
    @Index(34)
    public native int flush_nativeAsync(int requestId, Object async_callback, int fileHandle);

    @Index(35)
    public native void close_native(int fileHandle);
    @Index(35)
    public native int close_nativeAsync(int requestId, Object async_callback, int fileHandle);

    @Index(36)
    public native WriteStatus getStatus_native(int fileHandle);
    @Index(36)
    public native int getStatus_nativeAsync(int requestId, Object async_callback, int fileHandle);

    /**
     * FileIOInputStream calls this after close_native with timeOut 0.
     */
    @Index(37)
    public native void waitForSynchronized_native(int fileHandle, int timeOut);
    @Index(37)
    public native int waitForSynchronized_nativeAsync(int requestId, Object async_callback, int fileHandle,
                                                      int timeOut);

    /**
     * Returns a boolean; FileIO.destroy unboxes it.
     */
    @Index(38)
    public native boolean destroy_native(int fileHandle, int timeOut);
    @Index(38)
    public native int destroy_nativeAsync(int requestId, Object async_callback, int fileHandle, int timeOut);

    /**
     * Takes no arguments, and its async form only the request id and callback.
     */
    @Index(39)
    public native void closeAllFiles_native();
    @Index(39)
    public native int closeAllFiles_nativeAsync(int requestId, Object async_callback);

    /**
     * Receives FileIO.copyItem's newParent, newName and handle by position as parent, name and
     * child.
     */
    @Index(40)
    public native String copyItem_native(String parent, String name, String child);
    @Index(40)
    public native int copyItem_nativeAsync(int requestId, Object async_callback, String parent, String name,
                                           String child);

    /**
     * FileIO.copyFolder passes sourceHandle and targetHandle by position into parent and
     * newFolder.
     */
    @Index(41)
    public native void copyFolder_native(String parent, String newFolder);
    @Index(41)
    public native int copyFolder_nativeAsync(int requestId, Object async_callback, String parent,
                                             String newFolder);

    /**
     * FileIO.copyFile passes sourceHandle and targetHandle by position into parent and newFile.
     */
    @Index(42)
    public native void copyFile_native(String parent, String newFile);
    @Index(42)
    public native int copyFile_nativeAsync(int requestId, Object async_callback, String parent,
                                           String newFile);

    /**
     * Both arguments are int file handles returned by open_native.
     */
    @Index(43)
    public native void copyFileWithHandle_native(int fileHandleSource, int fileHandleTarget);
    @Index(43)
    public native int copyFileWithHandle_nativeAsync(int requestId, Object async_callback, int fileHandleSource, int fileHandleTarget);

    /**
     * The date travels as a long, the same as in FileIO.setLastMofificationDate.
     */
    @Index(44)
    public native void setLastMofificationDate_native(String handle, long date);
    @Index(44)
    public native int setLastMofificationDate_nativeAsync(int requestId, Object async_callback,
                                                          String handle, long date);
}

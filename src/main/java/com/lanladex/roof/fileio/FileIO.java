/*
 * Gives Java callers the file operations of a remote FileIO capability. Each call goes to
 * callMethod or callMethodAsync with a number that matches the @Index annotation on a native pair
 * in FileIOJNI, and getMethods and getJNIClass hand that class to the base class. Every operation
 * comes in a blocking form, which casts the returned Object to its declared type, and an _async
 * form, which returns a CheckedResultFuture. String handles name items for lookups, copies and
 * moves, while open and enumerateChildren return int handles that later calls take.
 * FileIOInputStream shows one required order: open, read, close, waitForSynchronized, destroy.
 */
package com.lanladex.roof.fileio;

import com.lanladex.roof.capabilities.AbstractInterface;
import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.exception.RoofException;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import app.ui.CheckedResultFuture;

public class FileIO extends AbstractInterface implements IFileIO {

    @Override
    protected ArrayList<Method> getMethods() {
        return findNativeMethods(FileIOJNI.class);
    }

    /**
     * Names the JNI class the base class works with. It must agree with the class passed to
     * findNativeMethods in getMethods.
     */
    @Override
    protected Class<? extends AbstractInterfaceJNI> getJNIClass() {
        return FileIOJNI.class;
    }

    /**
     * Index 10 pairs with getURI_native and getURI_nativeAsync. The result is cast to String, so a
     * different return type from the call fails with ClassCastException here rather than at the
     * caller.
     */
    @Override
    public String getURI(String path) throws RoofException {
        return (String) callMethod(10, path);
    }

    /**
     * Each _async form passes the same index and arguments as its blocking form. The future's
     * generic type is only declared, not checked, so it must match what the native side returns.
     */
    @Override
    public CheckedResultFuture<String, RoofException> getURI_async(final String path) {
        return callMethodAsync(10, path);
    }

    @Override
    public String resolveURI(String uri) throws RoofException {
        return (String) callMethod(11, uri);
    }

    @Override
    public CheckedResultFuture<String, RoofException> resolveURI_async(final String uri) {
        return callMethodAsync(11, uri);
    }

    /**
     * Indices 12 and 13 take a string item handle and return its name or its FileAttributes.
     */
    @Override
    public String getName(String handle) throws RoofException {
        return (String) callMethod(12, handle);
    }

    @Override
    public CheckedResultFuture<String, RoofException> getName_async(final String handle) {
        return callMethodAsync(12, handle);
    }

    @Override
    public FileAttributes getAttributes(String handle) throws RoofException {
        return (FileAttributes) callMethod(13, handle);
    }

    @Override
    public CheckedResultFuture<FileAttributes, RoofException> getAttributes_async(final String handle) {
        return callMethodAsync(13, handle);
    }

    /**
     * Unboxing the returned Integer throws NullPointerException if the call returns null; the same
     * holds for every int, long and boolean result below.
     */
    @Override
    public int getChildrenCount(String path) throws RoofException {
        return (Integer) callMethod(14, path);
    }

    @Override
    public CheckedResultFuture<Integer, RoofException> getChildrenCount_async(final String path) {
        return callMethodAsync(14, path);
    }

    @Override
    public boolean exists(String path) throws RoofException {
        return (Boolean) callMethod(15, path);
    }

    @Override
    public CheckedResultFuture<Boolean, RoofException> exists_async(final String path) {
        return callMethodAsync(15, path);
    }

    /**
     * Starts a listing of a folder's children and returns an int enumeration handle. Pass that
     * handle to getNextChildren or getNextChildrenWithAttributes to fetch entries, and to
     * closeEnumeration when done.
     */
    @Override
    public int enumerateChildren(String handle) throws RoofException {
        return (Integer) callMethod(16, handle);
    }

    @Override
    public CheckedResultFuture<Integer, RoofException> enumerateChildren_async(final String handle) {
        return callMethodAsync(16, handle);
    }

    /**
     * The cast to List<String> is unchecked, so a wrong element type only shows up when an element
     * is used. count is passed through as the batch size asked of the enumeration.
     */
    @Override
    public List<String> getNextChildren(int handle, int count) throws RoofException {
        return (List<String>) callMethod(17, handle, count);
    }

    @Override
    public CheckedResultFuture<List<String>, RoofException> getNextChildren_async(final int handle, final int count) {
        return callMethodAsync(17, handle, count);
    }

    /**
     * Same batch fetch as getNextChildren, index 18, but each entry comes back as FileAttributes
     * instead of a string.
     */
    @Override
    public List<FileAttributes> getNextChildrenWithAttributes(int handle, int count) throws RoofException {
        return (List<FileAttributes>) callMethod(18, handle, count);
    }

    @Override
    public CheckedResultFuture<List<FileAttributes>, RoofException> getNextChildrenWithAttributes_async(final int handle, final int count) {
        return callMethodAsync(18, handle, count);
    }

    /**
     * Ends the enumeration begun by enumerateChildren. The void form ignores whatever callMethod
     * returns.
     */
    @Override
    public void closeEnumeration(int handle) throws RoofException {
        callMethod(19, handle);
    }

    @Override
    public CheckedResultFuture<Void, RoofException> closeEnumeration_async(final int handle) {
        return callMethodAsync(19, handle);
    }

    @Override
    public String getParent(String handle) throws RoofException {
        return (String) callMethod(20, handle);
    }

    @Override
    public CheckedResultFuture<String, RoofException> getParent_async(final String handle) {
        return callMethodAsync(20, handle);
    }

    @Override
    public String findChild(String parent, String name) throws RoofException {
        return (String) callMethod(21, parent, name);
    }

    @Override
    public CheckedResultFuture<String, RoofException> findChild_async(final String parent, final String name) {
        return callMethodAsync(21, parent, name);
    }

    @Override
    public List<String> getPath(String handle) throws RoofException {
        return (List<String>) callMethod(22, handle);
    }

    @Override
    public CheckedResultFuture<List<String>, RoofException> getPath_async(final String handle) {
        return callMethodAsync(22, handle);
    }

    /**
     * Passes the start handle and the list of path elements as two arguments to index 23, which
     * returns one handle as a String.
     */
    @Override
    public String resolvePath(String handle, List<String> paths) throws RoofException {
        return (String) callMethod(23, handle, paths);
    }

    @Override
    public CheckedResultFuture<String, RoofException> resolvePath_async(final String handle, final List<String> paths) {
        return callMethodAsync(23, handle, paths);
    }

    @Override
    public String createFolder(String parent, String name) throws RoofException {
        return (String) callMethod(24, parent, name);
    }

    @Override
    public CheckedResultFuture<String, RoofException> createFolder_async(final String parent, final String name) {
        return callMethodAsync(24, parent, name);
    }

    @Override
    public String createFile(String parent, String name) throws RoofException {
        return (String) callMethod(25, parent, name);
    }

    @Override
    public CheckedResultFuture<String, RoofException> createFile_async(final String parent, final String name) {
        return callMethodAsync(25, parent, name);
    }

    /**
     * Arguments go in the order new parent, new name, item handle. FileIOJNI declares them as
     * target, newName, source, so the order must be kept.
     */
    @Override
    public String move(String newParent, String newName, String handle) throws RoofException {
        return (String) callMethod(26, newParent, newName, handle);
    }

    @Override
    public CheckedResultFuture<String, RoofException> move_async(final String newParent, final String newName, final String handle) {
        return callMethodAsync(26, newParent, newName, handle);
    }

    @Override
    public void deleteItem(String handle) throws RoofException {
        callMethod(27, handle);
    }

    @Override
    public CheckedResultFuture<Void, RoofException> deleteItem_async(final String handle) {
        return callMethodAsync(27, handle);
    }

    @Override
    public void deleteAll(String handle) throws RoofException {
        callMethod(28, handle);
    }

    @Override
    public CheckedResultFuture<Void, RoofException> deleteAll_async(final String handle) {
        return callMethodAsync(28, handle);
    }

    /**
     * Returns the int file handle that the content methods below (getContentSize through destroy,
     * and copyFileWithHandle) take. FileIOInputStream opens with ModeOpen.READ.
     */
    @Override
    public int open(String handle, ModeOpen mode) throws RoofException {
        return (Integer) callMethod(29, handle, mode);
    }

    @Override
    public CheckedResultFuture<Integer, RoofException> open_async(final String handle, final ModeOpen mode) {
        return callMethodAsync(29, handle, mode);
    }

    /**
     * Index 30 returns the content size of an open file handle as a long.
     */
    @Override
    public long getContentSize(int fileHandle) throws RoofException {
        return (Long) callMethod(30, fileHandle);
    }

    @Override
    public CheckedResultFuture<Long, RoofException> getContentSize_async(final int fileHandle) {
        return callMethodAsync(30, fileHandle);
    }

    /**
     * The caller's buffer goes to the native read along with offset, count and timeout.
     * FileIOInputStream counts the bytes read by how far the buffer's position moved, so the read
     * fills the buffer from its current position.
     */
    @Override
    public ByteBuffer read(int fileHandle, long offset, int count, int timeout, ByteBuffer buffer) throws RoofException {
        return (ByteBuffer) callMethod(31, fileHandle, offset, count, timeout, buffer);
    }

    @Override
    public CheckedResultFuture<ByteBuffer, RoofException> read_async(final int fileHandle, final long offset, final int count, final int timeout, final ByteBuffer buffer) {
        return callMethodAsync(31, fileHandle, offset, count, timeout, buffer);
    }

    /**
     * Writes the buffer's content at byte offset start of an open file handle.
     */
    @Override
    public void write(int fileHandle, long start, ByteBuffer buffer) throws RoofException {
        callMethod(32, fileHandle, start, buffer);
    }

    @Override
    public CheckedResultFuture<Void, RoofException> write_async(final int fileHandle, final long start, final ByteBuffer buffer) {
        return callMethodAsync(32, fileHandle, start, buffer);
    }

    /**
     * Index 33 sets the size of an open file to newSize.
     */
    @Override
    public void truncate(int fileHandle, long newSize) throws RoofException {
        callMethod(33, fileHandle, newSize);
    }

    @Override
    public CheckedResultFuture<Void, RoofException> truncate_async(final int fileHandle, final long newSize) {
        return callMethodAsync(33, fileHandle, newSize);
    }

    @Override
    public void flush(int fileHandle) throws RoofException {
        callMethod(34, fileHandle);
    }

    @Override
    public CheckedResultFuture<Void, RoofException> flush_async(final int fileHandle) {
        return callMethodAsync(34, fileHandle);
    }

    /**
     * Closing does not end the handle's use: FileIOInputStream still calls waitForSynchronized and
     * destroy with the same handle after close.
     */
    @Override
    public void close(int fileHandle) throws RoofException {
        callMethod(35, fileHandle);
    }

    @Override
    public CheckedResultFuture<Void, RoofException> close_async(final int fileHandle) {
        return callMethodAsync(35, fileHandle);
    }

    @Override
    public WriteStatus getStatus(int fileHandle) throws RoofException {
        return (WriteStatus) callMethod(36, fileHandle);
    }

    @Override
    public CheckedResultFuture<WriteStatus, RoofException> getStatus_async(final int fileHandle) {
        return callMethodAsync(36, fileHandle);
    }

    /**
     * FileIOInputStream passes a timeout of 0 here and treats a TimeoutException as a failed
     * close.
     */
    @Override
    public void waitForSynchronized(int fileHandle, int timeout) throws RoofException {
        callMethod(37, fileHandle, timeout);
    }

    @Override
    public CheckedResultFuture<Void, RoofException> waitForSynchronized_async(final int fileHandle, final int timeout) {
        return callMethodAsync(37, fileHandle, timeout);
    }

    /**
     * Returns a boolean from index 38. FileIOInputStream calls this last, in a finally block, so
     * it runs even when close or the wait fails.
     */
    @Override
    public boolean destroy(int fileHandle, int timeout) throws RoofException {
        return (Boolean) callMethod(38, fileHandle, timeout);
    }

    @Override
    public CheckedResultFuture<Boolean, RoofException> destroy_async(final int fileHandle, final int timeout) {
        return callMethodAsync(38, fileHandle, timeout);
    }

    /**
     * Index 39 takes no arguments, so the varargs call passes only the index.
     */
    @Override
    public void closeAllFiles() throws RoofException {
        callMethod(39);
    }

    @Override
    public CheckedResultFuture<Void, RoofException> closeAllFiles_async() {
        return callMethodAsync(39);
    }

    /**
     * Takes new parent, new name and source handle in the same order as move, and returns the
     * copy's handle as a String.
     */
    @Override
    public String copyItem(String newParent, String newName, String handle) throws RoofException {
        return (String) callMethod(40, newParent, newName, handle);
    }

    @Override
    public CheckedResultFuture<String, RoofException> copyItem_async(final String newParent, final String newName, final String handle) {
        return callMethodAsync(40, newParent, newName, handle);
    }

    @Override
    public void copyFolder(String sourceHandle, String targetHandle) throws RoofException {
        callMethod(41, sourceHandle, targetHandle);
    }

    @Override
    public CheckedResultFuture<Void, RoofException> copyFolder_async(final String sourceHandle, final String targetHandle) {
        return callMethodAsync(41, sourceHandle, targetHandle);
    }

    @Override
    public void copyFile(String sourceHandle, String targetHandle) throws RoofException {
        callMethod(42, sourceHandle, targetHandle);
    }

    @Override
    public CheckedResultFuture<Void, RoofException> copyFile_async(final String sourceHandle, final String targetHandle) {
        return callMethodAsync(42, sourceHandle, targetHandle);
    }

    /**
     * Unlike copyFile, this works on two int handles returned by open, not on string item handles.
     */
    @Override
    public void copyFileWithHandle(int sourceHandle, int targetHandle) throws RoofException {
        callMethod(43, sourceHandle, targetHandle);
    }

    @Override
    public CheckedResultFuture<Void, RoofException> copyFileWithHandle_async(final int sourceHandle,
                                                                     final int targetHandle) {
        return callMethodAsync(43, sourceHandle, targetHandle);
    }

    /**
     * Index 44; the date is passed as a raw long, and its unit is whatever the native side
     * expects.
     */
    @Override
    public void setLastMofificationDate(String handle, long date) throws RoofException {
        callMethod(44, handle, date);
    }
    /**
     * Unlike the other _async forms, the parameters are not final; the call is otherwise the same.
     */
    @Override
    public CheckedResultFuture<Void, RoofException> setLastMofificationDate_async(String handle, long date) {
        return callMethodAsync(44, handle, date);
    }
}

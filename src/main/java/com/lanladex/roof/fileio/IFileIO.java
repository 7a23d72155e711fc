package com.lanladex.roof.fileio;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.rpc.Capability;
import com.lanladex.roof.rpc.Index;

import java.nio.ByteBuffer;
import java.util.List;

import app.ui.CheckedResultFuture;

@Capability("com.lacie.system.fileio.v0")
public interface IFileIO 
{
	/**
	 * Indices are not contiguous: 30 is followed by 44 and then 31, so the number is an identity,
	 * not a position, and must not be renumbered to restore order.
	 */
	@Index(10) public String getURI(String id) throws RoofException;
	@Index(10) public CheckedResultFuture<String, RoofException> getURI_async(String id);
	
	/**
	 * Index 11 is invoked by number from StatePreservingFileIO.initializeInstance, so this method
	 * must keep index 11 and its single String argument.
	 */
	@Index(11) public String resolveURI(String uri) throws RoofException;
	@Index(11) public CheckedResultFuture<String, RoofException> resolveURI_async(String uri);

	@Index(12) public String getName(String id) throws RoofException;
    @Index(12) public CheckedResultFuture<String, RoofException> getName_async(String id);
    
    @Index(13) public FileAttributes getAttributes(String id) throws RoofException;
    @Index(13) public CheckedResultFuture<FileAttributes, RoofException> getAttributes_async(String id);

    @Index(14) public int getChildrenCount(String id) throws RoofException;
    @Index(14) public CheckedResultFuture<Integer, RoofException> getChildrenCount_async(String id);

    /**
     * Returns whether the specified file or folder exists or not.
     * 
     * @param id    The id of the item to check
     * @return      True if the item exists, false otherwise
     * @throws RoofException
     */
    @Index(15) public boolean exists(String id) throws RoofException;
    @Index(15) public CheckedResultFuture<Boolean, RoofException> exists_async(String id);

    /**
     * Returns a handle for getNextChildren or getNextChildrenWithAttributes; the caller owns it
     * and should release it with closeEnumeration.
     */
    @Index(16) public int enumerateChildren(String id) throws RoofException;
    @Index(16) public CheckedResultFuture<Integer, RoofException> enumerateChildren_async(String id);
    
    /**
     * Same handle contract as getNextChildrenWithAttributes, but yields ids only.
     */
    @Index(17) public java.util.List<String> getNextChildren(int handle, int maxCount) throws RoofException;
    @Index(17) public CheckedResultFuture<java.util.List<String>, RoofException> getNextChildren_async(int handle, int maxCount);

    /**
     * Returns up to <code>maxCount<code> children of the enumeration specified by <code>handle</code>. If there are less remaining children than <code>maxCount</code>,
     * only the remaining children are returned.
     * 
     * @param handle    the handle of the enumeration to get the next children from
     * @param maxCount  the maximum number of elements to return
     * @return          a List of {@link FileAttributes}, possibly containing less than <code>maxCount</code> elements or null if there are no more children
     * @throws RoofException
     */
    @Index(18) public java.util.List<FileAttributes> getNextChildrenWithAttributes(int handle, int maxCount) throws RoofException;
    /**
     * Callers must be ready for a null result when the enumeration is exhausted, not only for an
     * empty list.
     */
    @Index(18) public CheckedResultFuture<java.util.List<FileAttributes>, RoofException> getNextChildrenWithAttributes_async(int handle, int maxCount);
    
    /**
     * Closes a previously created enumeration of children
     * @param handle    the enumeration to close
     * @throws RoofException
     */
    @Index(19) public void closeEnumeration(int handle) throws RoofException;
    /**
     * After this call the handle should not be passed to getNextChildren again.
     */
    @Index(19) public CheckedResultFuture<Void, RoofException> closeEnumeration_async(int handle);

    @Index(20) public String getParent(String id) throws RoofException;
    @Index(20) public CheckedResultFuture<String, RoofException> getParent_async(String id);
    
    @Index(21) public String findChild(String parentId, String name) throws RoofException;
    @Index(21) public CheckedResultFuture<String, RoofException> findChild_async(String parentId, String name);

    @Index(22) public java.util.List<String> getPath(String targetId) throws RoofException;
    @Index(22) public CheckedResultFuture<java.util.List<String>, RoofException> getPath_async(String targetId);

    /**
     * The path list is relative to rootId, element by element, as produced by getPath.
     */
    @Index(23) public String resolvePath(String rootId, java.util.List<String> path) throws RoofException;
    @Index(23) public CheckedResultFuture<String, RoofException> resolvePath_async(String rootId, java.util.List<String> path);
	
    /**
     * Creates a new folder under the specified parent.
     * @param parentId  The parent id
     * @param name      The new folder name
     * @return          The id of the newly created folder
     * @throws RoofException
     */
    @Index(24) public String createFolder(String parentId, String name) throws RoofException;
    @Index(24) public CheckedResultFuture<String, RoofException> createFolder_async(String parentId, String name);
    
    /**
     * Creates a new file under the specified parent.
     * @param parentId  The parent id
     * @param name      The new file name
     * @return          The id of the newly created file
     * @throws RoofException
     */
    @Index(25) public String createFile(String parentId, String name) throws RoofException;
    @Index(25) public CheckedResultFuture<String, RoofException> createFile_async(String parentId, String name);
    
    /**
     * Moves a file or a folder to a new parent folder.<br/>
     * Although the new parent is specified by its id, it could be in a completely different directory tree than the one that contains the source item.
     * If the details of this method are hard to understand, think about the method as first resolving the source URI to an absolute URI,
     * then resolving this absolute source URI relatively to the provided parent id and the new item name, finally move the source item to the destination URI.
     * This method will throw if the source is contained within the destination tree. 
     * 
     * @param srcId         The id of the file or folder to move
     * @param newParentId   The destination parent id
     * @param newName       The destination item name (should cannot be the empty string or null)
     * @throws RoofException
     */
    @Index(26) public String move(String srcId, String newParentId, String newName) throws RoofException;
    /**
     * The async parameter is named id rather than srcId, but it is the same source item as in
     * move.
     */
    @Index(26) public CheckedResultFuture<String, RoofException> move_async(String id, String newParentId, String newName);
    
    /**
     * Deletes a file or a folder.
     * 
     * @param id    The id of the item to delete
     * @throws RoofException
     */
    @Index(27) public void deleteItem(String id) throws RoofException;    
    @Index(27) public CheckedResultFuture<Void, RoofException> deleteItem_async(String id);

    /**
     * Deletes a file or a folder, even if it is not empty.
     * 
     * @param id    The id of the item to delete
     * @throws RoofException
     */
    @Index(28) public void deleteAll(String id) throws RoofException;    
    @Index(28) public CheckedResultFuture<Void, RoofException> deleteAll_async(String id);
    
    /**
     * Opens a file and returns an handle. This method may lock the file it opens, depending on the {@link ModeOpen} flag that is provided.
     * 
     * @param id      The file id to open
     * @param type    One of the {@link ModeOpen} enumeration
     * @return        a handle that may later be used when reading from / writing to the file
     * @throws RoofException
     */
    @Index(29) public int open(String id, ModeOpen type) throws RoofException;    
    /**
     * The returned handle should be released with close, or closeAllFiles, so that any lock taken
     * by the chosen ModeOpen is released.
     */
    @Index(29) public CheckedResultFuture<Integer, RoofException> open_async(String id, ModeOpen type);
    
    /** 
     * Returns the actual size of the file content in bytes. This method may be called on an existing file handle 
     * 
     * @param handle   an handle on the file to refer to
     * @return         {@link Long#MAX_VALUE} if the content size is infinite (live videos, etc), else the size of the content in bytes.
     * 
     * @throws RoofException
     */
    @Index(30) public long getContentSize(int handle) throws RoofException;
    /**
     * Long.MAX_VALUE stands for endless content, so callers computing a remaining length such as
     * size minus offset must check for it before narrowing to int.
     */
    @Index(30) public CheckedResultFuture<Long, RoofException> getContentSize_async(int handle);

    /** 
     * Sets the current mtime of the file, in seconds since epoch (01/01/1970 00:00:00 (UTC)
     * @param id id of the file
     * @param date new mtime date (0 means now)
     * @throws RoofException
     */
    @Index(44) public void setLastMofificationDate(String id, long date) throws RoofException;
    /**
     * The value is in seconds, not milliseconds, and 0 means now rather than the epoch.
     */
    @Index(44) public CheckedResultFuture<Void, RoofException> setLastMofificationDate_async(String id, long date);

    /**
     * Reads the content of a file from an already opened file handle. The offset of the read is absolute (not relative to the current position).
     * This method may throw {@link EndOfFileException} 
     * 
     * @param handle    the handle of the file to read
     * @param offset    the offset of the read
     * @param size      the number of bytes to read
     * @param options   a combination of flags that specifies how the read must be performed
     * @param buffer    The {@link ByteBuffer} to write the read data into. If size is larger than the amount of requested data, the content of the remaining space in the buffer is unspecified.
     *                  If <code>options</code> is specified and contains {@link ReadOptions#OPTION_DIRECT_COPY}, then buffer must be derived from a DirectByteBuffer,
     *                  else IllegalArgumentException is thrown.
     * @return          an {@link ByteBuffer} containing the requested data, or null if the buffer parameter was specified and contained enough spaces to host the required data,
     *                  in which case buffer contains the requested data on exit.
     * @throws RoofException
     */
    @Index(31) public ByteBuffer read(int handle, long offset, int size, int options, ByteBuffer buffer) throws RoofException;   
    /**
     * StatePreservingFileIO catches EndOfFileException from this call and retries with a shorter
     * size, so implementations should throw it instead of returning a short buffer.
     */
    @Index(31) public CheckedResultFuture<ByteBuffer, RoofException> read_async(int handle, long offset, int size, int options, ByteBuffer buffer);
    
    /**
     * Writes the content onto a file. The offset of the write is absolute (not relative to the current position) and must be filled by the caller. A value of -1 means
     * the offset should be automatically computed by the underlying implementations: if the file is a normal file, it means the data should be simply appended at the end.
     * If the file is a pipe, then it means the data should be enqueued and written when the reader consumes it.  
     * 
     * @param handle    handle of the file to write to
     * @param offset    offset of the write 
     * @param content   content to write on the file. Note that it may be an heap or a direct buffer.
     * @throws RoofException
     */
    @Index(32) public void write(int handle, long offset, ByteBuffer content) throws RoofException;
    /**
     * An offset of -1 means append, or enqueue on a pipe, so -1 is not an invalid offset here.
     */
    @Index(32) public CheckedResultFuture<Void, RoofException> write_async(int handle, long offset, ByteBuffer content);
    
    /**
     * Sets the size of the file to a specific size. 
     * 
     * @param handle    handle of the file to resize
     * @param size      new size of the file
     */
    @Index(33)    public void truncate(int handle, long size) throws RoofException;
    @Index(33)    public CheckedResultFuture<Void, RoofException> truncate_async(int handle, long size);
    
    /**
     * Flush the write operations on the file, to ensure it won't be written to during subsequent operations.
     * @param handle
     * @throws RoofException
     */
    @Index(34) public void flush(int handle) throws RoofException;    
    /**
     * close implies flush, so an explicit flush is needed only when the handle stays open.
     */
    @Index(34) public CheckedResultFuture<Void, RoofException> flush_async(int handle);
    
    /**
     * Closes the file handle and releases the locks that may have been taken on the file. 
     * 
     * Note that this will call {@link #flush(int)} implicitly, so your data will be transmitted to the file implementation.
     *   
     * @param handle    the handle to close
     * @throws RoofException
     */    
    @Index(35) public void close(int handle) throws RoofException;
    @Index(35) public CheckedResultFuture<Void, RoofException> close_async(int handle);    
    
    /**
     * Return the state of a handle, that caches the data written to it. This method allows querying the implementation about
     * whether the data has been sent to its internal storage. A typical example is an OFS mount, that caches the original write
     * in local storage and commits the data to remote storage later on. If one wants to wait until the file handle is fully synchronized with the underlying implementation,
     * one should use {@link #waitForSynchronized(int, int)} instead of calling this method. 
     *  
     * @param handle The handle to query
     * @return The current status of the handle.
     */
     
    @Index(36) public WriteStatus getStatus(int handle)throws RoofException;
    /**
     * Pollers that want to wait should use waitForSynchronized instead of looping on this call.
     */
    @Index(36) public CheckedResultFuture<WriteStatus, RoofException> getStatus_async(int handle);

    /**
     * Blocks until the file is fully synchronized, that is, the data you wrote to the file get persisted to the underlying implementation.
     * Note that this may not mean that the data has been transmitted successfully to some other machine, though,
     * for example if you just implement something that stores the files in memory without a backup of any kind.
     * 
     * @param handle The handle to check sync
     * @param timeout optionally maximum time to wait before returning, in millseconds. Zero means infinite.
     * @throws RoofException with associated error reason. Note that this method may return an IOError when the underlying
     * implementation doesn't know whether the data has been fully persisted.
     */
    
    @Index(37) public void waitForSynchronized(int handle, int timeout) throws RoofException;
    /**
     * A timeout of 0 waits without limit.
     */
    @Index(37) public CheckedResultFuture<Void, RoofException> waitForSynchronized_async(int handle, int timeout);
    /**
     * Request the deletion of a file handle that may not be opened anymore by anyone, such that the data it points to gets deleted
     * on the underlying implementation. <br/>
     * Note that this method requires a flag to be specified since the possibility to destroy an handle might not always be possible.
     * <ol>
     * <li>If <code>DEFAULT</code> is used, then no both read and write locks must have been taken on this handle, or 
     * it can be destroyed if it is in <i>modification mode</i> and does not wrap an existing file but rather
     * content that is written from scratch by the application. It must also have not successfully served any read operations. </li>
     * <li>If <code>FORCE</code> is used, then the handle is destroyed whatever the underlying data it points to and whatever its current state is (opened or not, locked or not). </li>
     * <li> If <code>TRY</code> is used, and if the handle cannot be destroyed (because of a lock or because it's not a modification and success was already reported, the handle is destroyed) </li>
     * </ol>
     * @param handle the handle to destroy
     * @param flags optional flags to telle how the destruction is performed
     * @return true if the handle was successfully destroyed, false if not and FLAG_TRY was used 
     * @throws RoofException if the destruction fails and FLAG TRY was not used
     */
    @Index(38) public boolean destroy(int handle, int flags) throws RoofException;
    /**
     * With the try flag a failure returns false; with the other flags it throws.
     */
    @Index(38) public CheckedResultFuture<Boolean, RoofException> destroy_async(int handle, int flags);

    /**
     * Closes all the opened files of the current connection and release associated locks (if any).
     * 
     * @throws RoofException
     */
    @Index(39) 
    public void closeAllFiles() throws RoofException;
    /**
     * This acts on every handle of the current connection, not only on those opened by the caller.
     */
    @Index(39) 
    public CheckedResultFuture<Void, RoofException> closeAllFiles_async();

    /**
     * Copies an item (file or folder) to another folder. The semantics of this operations are the same as {@link #move(String, String, String)}
     * except that here the source item is *copied* to another parent folder.  
     *
     * @param srcId         The id of the source item to be copied
     * @param newParentId   The destination parent id (as specified by {@link #getParent(String)})
     * @param newName       The new name of the item being created
     * @return              The id of the newly created item (the copy)
     * @throws RoofException
     */
    @Index(40) public String copyItem(String srcId, String newParentId, String newName) throws RoofException;
    /**
     * The async parameter is named id rather than srcId, with the same meaning.
     */
    @Index(40) public CheckedResultFuture<String, RoofException> copyItem_async(String id, String newParentId, String newName);

    /**
     * Optimized copy method to copy a folder. This method just sets the target folder with the source folder content. It should be used on folder types
     * that support a more efficient way to copy a folder than copying each one of its one of its nodes separately.
     * 
     * @param srcId         The id of the source folder
     * @param targetId      The folder that must be used as target for the copy
     * @throws RoofException
     */
    @Index(41) public void copyFolder(String srcId, String targetId) throws RoofException;
    @Index(41) public CheckedResultFuture<Void, RoofException> copyFolder_async(String srcId, String targetId);

    /**
     * Optimized copy method to copy a file. This method just copy a source to a target in the most efficient way based on the underlying protocol or library.
     * 
     * @param srcId         The id of the source folder
     * @param targetId      The folder that must be used as target for the copy
     * @throws RoofException
     */
    @Index(42) public void copyFile(String srcId, String targetId) throws RoofException;
    @Index(42) public CheckedResultFuture<Void, RoofException> copyFile_async(String srcId, String targetId);

    /**
     * Optimized copy method to copy a file. This method just copy a source to a target in the most efficient way based on the underlying protocol or library.
     * 
     * @param src           An opened handle on the source
     * @param dst           An opened handle on the target
     * @throws RoofException
     */
    @Index(43) public void copyFileWithHandle(int src, int dst) throws RoofException;
    /**
     * Both arguments are handles from open, not item ids.
     */
    @Index(43) public CheckedResultFuture<Void, RoofException> copyFileWithHandle_async(int src, int dst);

}

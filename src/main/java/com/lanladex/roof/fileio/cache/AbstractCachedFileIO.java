/*
 * Wraps a FileIO so that subclasses can serve reads from a cache while every other call reaches
 * the base. Opening a file, sync or async, registers the new handle and creates the file's cache
 * through createCache on the first open of that id. Close, a successful destroy and closeAllFiles
 * unregister handles and invalidate a cache once no handle uses it. Entries of both lookup maps
 * are read and changed only under the openHandles monitor, and subclasses, which cannot see the
 * private maps, reach a cache through getByHandle. Caches receive the base FileIO, not this
 * wrapper, so their own reads do not pass back through this layer.
 */
package com.lanladex.roof.fileio.cache;

import com.lanladex.roof.capabilities.ICapabilities;
import com.lanladex.roof.capabilities.IDisposable;
import com.lanladex.roof.capabilities.IInvoker;
import com.lanladex.roof.capabilities.IRoofInterface;
import com.lanladex.roof.capabilities.IRpcConnection;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.fileio.FileAttributes;
import com.lanladex.roof.fileio.FileIO;
import com.lanladex.roof.fileio.IFileIO;
import com.lanladex.roof.fileio.ModeOpen;
import com.lanladex.roof.fileio.WriteStatus;
import com.lanladex.roof.fileio.exceptions.InvalidHandleException;

import gnu.trove.map.hash.TIntObjectHashMap;

import java.util.HashMap;
import java.util.List;

import app.ui.ListeningExecutorService;
import app.ui.BuildFlags;
import app.ui.FutureCallback;
import app.ui.FutureUtils;
import app.ui.CheckedResultFuture;
import app.ui.ValueFuture;

/**
 * cache layer for read operations. Keeps one cache object per open file,
 * shared by all handles of that file, and passes the other calls through to
 * the base file I/O.
 */
public abstract class AbstractCachedFileIO<T extends AbstractCache> implements IRoofInterface, IFileIO {

	/**
	 * Time, in Clock.milliTime() units, that a finished block read stays valid in AsyncCacheEntry,
	 * counted from the read's completion.
	 */
	static final int LIFETIME = 5000;

	/**
	 * How many blocks past the requested one AsyncCache reads ahead: 10 when
	 * BuildFlags.verboseFlag is set, else 4.
	 */
	static final int NUMBER_OF_READ_AHEAD_BLOCKS = BuildFlags.verboseFlag ? 10 : 4;

	static final int NUM_ENTRIES = BuildFlags.verboseFlag ? 11 : 20;

	/**
	 * The wrapped file I/O; each handle number used as a key below is one that base returned from
	 * open.
	 */
	private FileIO base;
	/**
	 * Maps each open handle to its file's cache; several handles may map to the same cache object.
	 */
	private TIntObjectHashMap<T> openHandles;
	/**
	 * Maps a file id to its cache while at least one handle of that file is registered;
	 * removeCache deletes the pair when the count reaches zero.
	 */
	private HashMap<String, T> openFiles;
	/**
	 * Read back through getAsyncExecutor; null until setAsyncExecutor is called.
	 */
	private ListeningExecutorService asyncExecutor;

	public AbstractCachedFileIO(final FileIO base) {
		this.base = base;
		// reset is overridable and runs here, before a subclass's own field initializers, so an
		// override must not rely on them.
		reset();
	}

	/**
	 * Replaces both maps with empty ones; unlike clearCaches it does not call invalidateAll on the
	 * caches they held and does not take the openHandles lock.
	 */
	protected void reset() {
		this.openHandles = new TIntObjectHashMap<T>();
		this.openFiles = new HashMap<String, T>();
	}

	/**
	 * Unregisters a handle; the cache itself is invalidated and forgotten only when its last
	 * handle goes. Example: with handles 5 and 7 on file "a", removing 5 leaves the cache with one
	 * handle, and removing 7 invalidates it and removes "a", so a later open of "a" gets a fresh
	 * cache. An unknown or already removed handle is ignored.
	 */
	final void removeCache(final int handle) {
		synchronized (openHandles) {
			T c = openHandles.remove(handle);
			if (c != null) {
				c.removeHandle(handle);
				if (c.numHandles() == 0) {
					c.invalidateAll();
					openFiles.remove(c.getItemId());
				}
			}
		}
	}

	/**
	 * creates a cache object. This method is called when a file gets opened
	 * and no cache exists for it yet
	 * 
	 * @param fileId
	 *            the Id of the file, that is being opened.
	 */
	protected abstract T createCache(IFileIO fileIO, final String fileId);

	/**
	 * Registers a handle just returned by base.open, sharing the cache of any handle already open
	 * on the same file id and creating one only on the first open. The lock makes the
	 * check-and-create atomic, so two concurrent opens of one file end up with a single cache.
	 */
	final void addHandle(final String fileId, final int handle) {
		synchronized (openHandles) {
			T c = openFiles.get(fileId);
			if (c == null) {
				c = createCache(base, fileId);
				openFiles.put(fileId, c);
			}
			c.addHandle(handle);

			openHandles.put(handle, c);
		}
	}

	/**
	 * Returns the cache for a handle registered through open or open_async; a handle not opened
	 * through this wrapper, or one that was closed, destroyed or cleared, yields
	 * InvalidHandleException.
	 */
	protected T getByHandle(final int handle) throws InvalidHandleException {
		T cache;
		synchronized (openHandles) {
			cache = openHandles.get(handle);
			if (cache == null) {
				throw new InvalidHandleException();
			}
		}
		return cache;
	}

	/**
	 * Only stored; this class runs nothing on it itself.
	 */
	@Override
	public void setAsyncExecutor(ListeningExecutorService asyncExecutor) {
		this.asyncExecutor = asyncExecutor;
	}

	// most of the following calls are just passed through to the base file I/O

	@Override
	public String resolvePath(final String fileId, final List<String> path) throws RoofException {
		return base.resolvePath(fileId, path);
	}

	@Override
	public CheckedResultFuture<String, RoofException> resolvePath_async(String fileId, List<String> path) {
		return base.resolvePath_async(fileId, path);
	}

	@Override
	public String getURI(final String fileId) throws RoofException {
		return base.getURI(fileId);
	}

	@Override
	public CheckedResultFuture<String, RoofException> getURI_async(String fileId) {
		return base.getURI_async(fileId);
	}

	@Override
	public boolean exists(final String fileId) throws RoofException {
		return base.exists(fileId);
	}

	@Override
	public CheckedResultFuture<Boolean, RoofException> exists_async(String fileId) {
		return base.exists_async(fileId);
	}

	@Override
	public void closeEnumeration(final int handle) throws RoofException {
		base.closeEnumeration(handle);
	}

	@Override
	public CheckedResultFuture<Void, RoofException> closeEnumeration_async(final int handle) {
		return base.closeEnumeration_async(handle);
	}

	@Override
	public String move(final String src, final String dst, final String name) throws RoofException {
		return base.move(src, dst, name);
	}

	@Override
	public CheckedResultFuture<String, RoofException> move_async(String src, String dst, String name) {
		return base.move_async(src, dst, name);
	}

	@Override
	public void deleteAll(final String fileId) throws RoofException {
		base.deleteAll(fileId);
	}

	@Override
	public CheckedResultFuture<Void, RoofException> deleteAll_async(String fileId) {
		return base.deleteAll_async(fileId);
	}

	@Override
	public void flush(final int handle) throws RoofException {
		base.flush(handle);
	}

	@Override
	public CheckedResultFuture<Void, RoofException> flush_async(final int handle) {
		return base.flush_async(handle);
	}

	@Override
	public void close(final int handle) throws RoofException {
		// The cache is dropped before the base call, so it is gone even if base.close throws.
		removeCache(handle);
		base.close(handle);
	}

	@Override
	public CheckedResultFuture<Void, RoofException> close_async(final int handle) {
		// getByHandle throws for this handle from this point on, whatever the base close later
		// reports.
		removeCache(handle);
		return base.close_async(handle);
	}

	@Override
	public int open(final String fileId, final ModeOpen open) throws RoofException {
		// Base opens first; the handle is registered only after it returns, so a failed open
		// leaves no cache entry behind.
		final int handle = base.open(fileId, open);
		addHandle(fileId, handle);
		return handle;
	}

	@Override
	public CheckedResultFuture<Integer, RoofException> open_async(final String fileId, final ModeOpen open) {

		// A separate future is returned instead of base's so that the caller sees the handle only
		// after addHandle has registered it.
		final ValueFuture<Integer> future = ValueFuture.create();

		FutureUtils.addCallback(base.open_async(fileId, open), new FutureCallback<Integer>() {
			@Override
			public void onSuccess(Integer result) {
				addHandle(fileId, result);
				future.set(result);
			}

			@Override
			public void onFailure(Throwable t) {
				// Failures are forwarded unchanged and no handle is registered.
				future.setException(t);
			}
		});

		// Wraps the result as a checked future whose failures pass through RoofException.MAPPER.
		return FutureUtils.makeChecked(future, RoofException.MAPPER);
	}

	@Override
	public void deleteItem(final String fileId) throws RoofException {
		base.deleteItem(fileId);
	}

	@Override
	public CheckedResultFuture<Void, RoofException> deleteItem_async(String fileId) {
		return base.deleteItem_async(fileId);
	}

	@Override
	public List<FileAttributes> getNextChildrenWithAttributes(final int enumHandle, final int maxCount)
			throws RoofException {
		return base.getNextChildrenWithAttributes(enumHandle, maxCount);
	}

	@Override
	public CheckedResultFuture<List<FileAttributes>, RoofException> getNextChildrenWithAttributes_async(int enumHandle,
			int maxCount) {
		return base.getNextChildrenWithAttributes_async(enumHandle, maxCount);
	}

	@Override
	public String getName(final String path) throws RoofException {
		return base.getName(path);
	}

	@Override
	public CheckedResultFuture<String, RoofException> getName_async(String path_) {
		return base.getName_async(path_);
	}

	@Override
	public WriteStatus getStatus(final int handle) throws RoofException {
		return base.getStatus(handle);
	}

	@Override
	public CheckedResultFuture<WriteStatus, RoofException> getStatus_async(int handle) {
		return base.getStatus_async(handle);
	}

	@Override
	public String createFolder(final String parentId, final String name) throws RoofException {
		return base.createFolder(parentId, name);
	}

	@Override
	public CheckedResultFuture<String, RoofException> createFolder_async(String parentId, String name) {
		return base.createFolder_async(parentId, name);
	}

	@Override
	public List<String> getPath(final String id) throws RoofException {
		return base.getPath(id);
	}

	@Override
	public CheckedResultFuture<List<String>, RoofException> getPath_async(String id) {
		return base.getPath_async(id);
	}

	@Override
	public long getContentSize(final int handle) throws RoofException {
		return base.getContentSize(handle);
	}

	@Override
	public CheckedResultFuture<Long, RoofException> getContentSize_async(int handle) {
		return base.getContentSize_async(handle);
	}

	@Override
	public boolean destroy(final int handle, final int local) throws RoofException {
		// The cache is dropped only when base reports that the destroy succeeded; on false or an
		// exception the handle stays registered.
		if (base.destroy(handle, local)) {
			removeCache(handle);
			return true;
		}
		return false;
	}

	@Override
	public CheckedResultFuture<Boolean, RoofException> destroy_async(final int handle, final int local) {
		// Unlike open_async, base's future is returned as is, so the caller is not waiting on the
		// cache update done in the callback below.
		final CheckedResultFuture<Boolean, RoofException> future = base.destroy_async(handle, local);
		FutureUtils.addCallback(future, new FutureCallback<Boolean>() {
			@Override
			public void onSuccess(Boolean result) {
				// Only a true result unregisters the handle; a failed destroy, ignored in
				// onFailure, keeps it registered.
				if (result) {
					removeCache(handle);
				}
			}

			@Override
			public void onFailure(Throwable t) {

			}
		});
		return future;
	}

	@Override
	public int enumerateChildren(final String path) throws RoofException {
		return base.enumerateChildren(path);
	}

	@Override
	public CheckedResultFuture<Integer, RoofException> enumerateChildren_async(String path) {
		return base.enumerateChildren_async(path);
	}

	@Override
	public String createFile(final String parentId, final String name) throws RoofException {
		return base.createFile(parentId, name);
	}

	@Override
	public CheckedResultFuture<String, RoofException> createFile_async(String parentId, String name) {
		return base.createFile_async(parentId, name);
	}

	@Override
	public List<String> getNextChildren(final int enumHandle, final int maxCount) throws RoofException {
		return base.getNextChildren(enumHandle, maxCount);
	}

	@Override
	public CheckedResultFuture<List<String>, RoofException> getNextChildren_async(int enumHandle, int maxCount) {
		return base.getNextChildren_async(enumHandle, maxCount);
	}

	@Override
	public void waitForSynchronized(final int fileHandle, final int timeout) throws RoofException {
		base.waitForSynchronized(fileHandle, timeout);
	}

	@Override
	public CheckedResultFuture<Void, RoofException> waitForSynchronized_async(int fileHandle, int timeout) {
		return base.waitForSynchronized_async(fileHandle, timeout);
	}

	@Override
	public String getParent(final String itemId) throws RoofException {
		return base.getParent(itemId);
	}

	@Override
	public CheckedResultFuture<String, RoofException> getParent_async(final String itemId) {
		return base.getParent_async(itemId);
	}

	@Override
	public String resolveURI(final String fileId) throws RoofException {
		return base.resolveURI(fileId);
	}

	@Override
	public CheckedResultFuture<String, RoofException> resolveURI_async(String fileId) {
		return base.resolveURI_async(fileId);
	}

	@Override
	public FileAttributes getAttributes(final String path) throws RoofException {
		return base.getAttributes(path);
	}

	@Override
	public CheckedResultFuture<FileAttributes, RoofException> getAttributes_async(final String path) {
		return base.getAttributes_async(path);
	}

	@Override
	public String findChild(final String parentId, final String name) throws RoofException {
		return base.findChild(parentId, name);
	}

	@Override
	public CheckedResultFuture<String, RoofException> findChild_async(final String parentId, final String name) {
		return base.findChild_async(parentId, name);
	}

	@Override
	public int getChildrenCount(final String fileId) throws RoofException {
		return base.getChildrenCount(fileId);
	}

	@Override
	public CheckedResultFuture<Integer, RoofException> getChildrenCount_async(String fileId) {
		return base.getChildrenCount_async(fileId);
	}

	@Override
	public String copyItem(final String source, final String destinationPath, final String newName)
			throws RoofException {
		return base.copyItem(source, destinationPath, newName);
	}

	@Override
	public CheckedResultFuture<String, RoofException> copyItem_async(String source, String destinationPath, String newName) {
		return base.copyItem_async(source, destinationPath, newName);
	}

	@Override
	public void closeAllFiles() throws RoofException {
		// Caches are cleared before the base call, so they are emptied even if base.closeAllFiles
		// fails.
		clearCaches();
		base.closeAllFiles();
	}

	@Override
	public CheckedResultFuture<Void, RoofException> closeAllFiles_async() {
		// Cleared synchronously, before the asynchronous close-all has run.
		clearCaches();
		return base.closeAllFiles_async();
	}

	/**
	 * Invalidates every cache and forgets all handles and file ids in one locked step, so no
	 * getByHandle or addHandle can interleave with it; the handle sets inside each cache are left
	 * as they were.
	 */
	private void clearCaches() {
		synchronized (openHandles) {
			for (T c : openFiles.values()) {
				c.invalidateAll();
			}
			openHandles.clear();
			openFiles.clear();
		}
	}

	@Override
	public void copyFileWithHandle(final int source, final int destination) throws RoofException {
		base.copyFileWithHandle(source, destination);
	}

	@Override
	public CheckedResultFuture<Void, RoofException> copyFileWithHandle_async(int source, int destination) {
		return base.copyFileWithHandle_async(source, destination);
	}

	@Override
	public void copyFile(final String source, final String destinationPath) throws RoofException {
		base.copyFile(source, destinationPath);
	}

	@Override
	public CheckedResultFuture<Void, RoofException> copyFile_async(String source, String destinationPath) {
		return base.copyFile_async(source, destinationPath);
	}

	@Override
	public void copyFolder(final String source, final String destinationPath) throws RoofException {
		base.copyFolder(source, destinationPath);
	}

	@Override
	public CheckedResultFuture<Void, RoofException> copyFolder_async(String source, String destinationPath) {
		return base.copyFolder_async(source, destinationPath);
	}

	@Override
	public void setCapabilities(final ICapabilities capabilities) {
		base.setCapabilities(capabilities);
	}

	@Override
	public void instantiate(final CheckedResultFuture<IRpcConnection, RoofException> future) {
		base.instantiate(future);
	}

	@Override
	public CheckedResultFuture<? extends IDisposable, RoofException> getDisposableFuture() {
		return base.getDisposableFuture();
	}

	@Override
	public void clearDisposableFuture() {
		base.clearDisposableFuture();
	}

	@Override
	public void setLastMofificationDate(final String fileId, final long date) throws RoofException {
		base.setLastMofificationDate(fileId, date);
	}

	@Override
	public CheckedResultFuture<Void, RoofException> setLastMofificationDate_async(String fileId, long date) {
		return base.setLastMofificationDate_async(fileId, date);
	}

	@Override
	public void setInvoker(final IInvoker invoker) {
		base.setInvoker(invoker);
	}

	@Override
	public boolean isAsync() {
		return base.isAsync();
	}

	/**
	 * Returns whatever setAsyncExecutor stored, or null if it was never called.
	 */
	ListeningExecutorService getAsyncExecutor() {
		return asyncExecutor;
	}
}

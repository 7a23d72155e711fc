/*
 * Holds the state every per-file cache shares: the file id it serves and the set of open handles
 * using it. The handle count lets the owner drop the cache at zero, and subclasses empty their
 * data in invalidateAll.
 */
package com.lanladex.roof.fileio.cache;

import com.lanladex.roof.fileio.FileIOInputStream;
import com.lanladex.roof.fileio.IFileIO;

import java.util.HashSet;
import java.util.Set;

public abstract class AbstractCache {

	static final long BLOCK_SIZE = FileIOInputStream.MAX_READ_SIZE;
	protected final IFileIO fileIO;
	private final String itemId;

	private final Set<Integer> handles = new HashSet<Integer>();

	public AbstractCache(final IFileIO fileIO, final String itemId) {
		this.fileIO = fileIO;
		this.itemId = itemId;
	}

	public void addHandle(final int handle) {
		handles.add(handle);
	}

	public void removeHandle(final int handle) {
		handles.remove(handle);
	}

	public int numHandles() {
		return handles.size();
	}

	public String getItemId() {
		return itemId;
	}

	public abstract void invalidateAll();
}

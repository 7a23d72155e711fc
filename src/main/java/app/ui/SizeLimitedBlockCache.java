/*
 * A block cache that refuses new work once its size passes a limit or the disk runs low, and
 * checks free space only after about every 100 MiB of estimated writes.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.slf4j.Logger;

public class SizeLimitedBlockCache extends BlockCache2 {

	private long limit;
	private File directory;
	/**
	 * 100 MiB; at 131072 bytes charged per write, one refill allows 800 writes before the next
	 * disk check.
	 */
	private long budgetIncrement = 100 * 1024 * 1024;
	/**
	 * Starts at 0, so the first ensureOpen checks free space.
	 */
	private long writeBudget;

	public SizeLimitedBlockCache(Logger log, File storageRoot, String storageName, long capacity) throws IOException, InterruptedException {
		super(log, storageRoot, storageName);
		// A negative capacity means there is no size limit.
		limit = capacity < 0 ? Long.MAX_VALUE : capacity;
		directory = storageRoot;
	}

	@Override
	public synchronized void write(BlockKey index, Block block, boolean replaceIndex) throws IOException {
		writeBudget -= 131072L;
		super.write(index, block, replaceIndex);
	}

	@Override
	protected void ensureOpen() throws ActionIOException {
		long size = getSize();
		if (size > limit)
			throw new ActionIOException("Block cache full at " + Formatter.formatSize(size));
		if (writeBudget <= 0)
			try {
				// Looked up through reflection; if the method is absent, the budget is never
				// refilled and the check repeats on each call.
				Method method = File.class.getMethod("getFreeSpace");
				long freeSpace = (Long) method.invoke(directory);
				// Refuses when free space is no more than the cache's own size or no more than 500
				// MiB, which is five increments.
				if (freeSpace <= getSize() || freeSpace <= budgetIncrement * 5)
					throw new ActionIOException("Block cache full at " + Formatter.formatSize(size));
				else {
					writeBudget += budgetIncrement;
				}
			} catch (NoSuchMethodException e) {
			} catch (IllegalArgumentException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e);
			}
	}

}

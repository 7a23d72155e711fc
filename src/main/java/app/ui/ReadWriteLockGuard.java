package app.ui;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A read/write lock taken shared or exclusive and released by the same thread: the cache's own
 * operations share it, compaction steps take it alone.
 */
public class ReadWriteLockGuard {

	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

	public void acquire(boolean shared) {
		if (shared) {
			lock.readLock().lock();
		} else {
			lock.writeLock().lock();
		}
	}

	public void release() {
		if (lock.isWriteLockedByCurrentThread()) {
			lock.writeLock().unlock();
		} else {
			lock.readLock().unlock();
		}
	}
}

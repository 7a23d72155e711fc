/*
 * Empties a PendingQueue in one pass. It swaps out pendingByKey under queueLock, then splits each
 * queued set into deleted and remaining files. Deleted files go to a TrackedDeleteTransaction
 * against a recycle bin, and the rest go to a BatchRemoveOperation. Afterwards it clears
 * flushScheduled under flushLock and schedules another run if new entries arrived meanwhile.
 */
package app.ui;

import java.util.HashMap;
import java.util.HashSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class FlushRunnable implements Runnable {
    private static final Logger log = LoggerFactory.getLogger(FlushRunnable.class);
    final PendingQueue owner;

    FlushRunnable(PendingQueue scheduler) {
        this.owner = scheduler;
    }

        @Override
        public void run() {
            try {
                // Putting a fresh map in place under the lock lets producers keep queuing while
                // this run walks the retired snapshot without holding queueLock.
                synchronized (this.owner.queueLock) {
                    this.owner.retiredPending = this.owner.pendingByKey;
                    this.owner.pendingByKey = new HashMap();
                }
                try {
                    // Each set is flushed as its own group, with its deleted files sent before its
                    // remaining ones.
                    for (HashSet files : this.owner.retiredPending.values()) {
                        HashMap deleted = new HashMap();
                        HashMap remaining = new HashMap();
                        for (VersionedFile file : (HashSet<VersionedFile>) files) {
                            if (file.isDeleted()) {
                                deleted.put(file.getElementKey(), file);
                            } else {
                                remaining.put(file.getElementKey(), file);
                            }
                        }
                        flushDeleted(deleted);
                        flushRemaining(remaining);
                    }
                    // flushScheduled is reset after success, after an interrupt and before
                    // rethrowing any other throwable, so a failed pass does not block later
                    // scheduling; an interrupt ends the pass without rethrowing.
                    synchronized (this.owner.flushLock) {
                        this.owner.flushScheduled = false;
                    }
                } catch (InterruptedException e) {
                    synchronized (this.owner.flushLock) {
                        this.owner.flushScheduled = false;
                    }
                } catch (Throwable th) {
                    synchronized (this.owner.flushLock) {
                        this.owner.flushScheduled = false;
                    }
                    throw th;
                }
            } catch (Error e) {
                throw e;
            }
            // entries queued while flushing need another run
            if (!this.owner.pendingByKey.isEmpty()) {
                this.owner.scheduleFlush();
            }
        }

    private void flushRemaining(HashMap<ElementKey, VersionedFile> hashMap) throws InterruptedException {
        if (hashMap.size() > 0) {
            ElementKey[] keyArr = new ElementKey[hashMap.size()];
            keyArr = (ElementKey[]) hashMap.keySet().toArray(keyArr);
            // The folder of whichever file the first key names becomes the target folder for the
            // whole batch.
            VersionedFile file = (VersionedFile) hashMap.get(keyArr[0]);
            try {
                new BatchRemoveOperation(this, file.getFolder(), keyArr, null, hashMap).execute();
            } catch (ServiceException e) {
                // A service failure is only logged: the files were already taken out of the queue
                // and are not put back.
                log.warn("Could not flush " + keyArr.length + " pending files", e);
            }
        }
    }

    private void flushDeleted(HashMap<ElementKey, VersionedFile> hashMap) throws InterruptedException {
        if (hashMap.size() > 0) {
            ElementKey[] keyArr = new ElementKey[hashMap.size()];
            keyArr = (ElementKey[]) hashMap.keySet().toArray(keyArr);
            VersionedFile file = (VersionedFile) hashMap.get(keyArr[0]);
            try {
                // The recycle bin is requested from the file's host by a KeyPair of the file's
                // owner and the link of the file's session item.
                ElementKey key = ((TreeNode) file.getSessionItem()).getLink();
                RecycleBin recycleBin = (RecycleBin) file.getHost().requestMetaSync(null, new KeyPair(file.getOwner(), key), false);
                new TrackedDeleteTransaction(this, recycleBin, file.getFolder(), keyArr, hashMap).execute();
            } catch (ElementException | ServiceException e) {
                log.warn("Could not flush " + keyArr.length + " deleted files", e);
            }
        }
    }
}

/*
 * Answers stamp lookups and checks for element keys from two sources: a persistent StampIndex for
 * owners whose stamps have been loaded, and a StampExpiryTracker of bare expiry times for owners
 * that have not. loadIfNeeded runs a task at once if the owner was loaded recently enough.
 * Otherwise it queues the task in pendingLoads, so only one load per owner is in flight, and
 * StampLoadCallback later marks the owner loaded and runs the queue. Changes reach the optional
 * listener as one KeyPair per entry.
 */
package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StampStore implements TaskScheduler {
     static final Logger log = LoggerFactory.getLogger(StampStore.class);
     final StampIndex index;
     final StampLoadTimes loadedKeys;
     private final TaskDispatcher loader;
     private final StampExpiryTracker expiry;
     /**
      * Maps each owner to the tasks waiting on its in-flight load; the map also serves as the lock
      * for its own updates.
      */
     final HashMap<ElementKey, ArrayList<Scheduled>> pendingLoads;
     TaskExecutor dispatcher;
     private final int ttl;
     private KeyNotifier listener;

     public StampStore(TaskExecutor dispatcher, KeyListener2 keylistener, TaskDispatcher loader, File cacheDir, int ttl) throws InterruptedException, CacheLockException {
          // The index is backed by a persistent cache in cacheDir, whose compaction task is
          // started on the dispatcher before the index is built on it.
          PersistentCache cache = new PersistentCache<>(new LoggingErrorHandler(), cacheDir, "StampIndexB", new PointerSerializer(), new StampMapSerializer());
          CompactionTask.start(dispatcher, cache);
          this.index = new StampIndex(keylistener, cache);
          this.loadedKeys = new StampLoadTimes();
          this.loader = loader;
          this.dispatcher = dispatcher;
          this.ttl = ttl;
          this.expiry = new StampExpiryTracker(this.ttl);
          this.pendingLoads = new HashMap<>();
     }

     @Override
     public int getQueueIndex(ElementKey owner) {
          return this.index.getOwnerStamp(owner);
     }

     public void put(ElementKey owner, StampEntry... entries) {
          // A null entries array does nothing, not even a listener call; for an unloaded owner,
          // the elements' expiry records are forgotten instead of stamps being stored.
          if (entries != null) {
               if (this.loadedKeys.isLoaded(owner)) {
                    this.index.applyStamps(owner, entries, 0);
               } else {
                    for(StampEntry entry : entries) {
                         this.expiry.forget(entry.element);
                    }
               }

               if (this.listener != null) {
                    for(StampEntry entry : entries) {
                         this.listener.onChanged(new KeyPair(owner, entry.element));
                    }
               }
          }

     }

     @Override
     public String toString() {
          return "StampStore:\n" + this.loadedKeys + "\n" + this.index;
     }

     public int getValue(KeyPair pair) throws ElementDeletedException {
          this.expiry.assertNotRemoved(pair);
          return pair.getElement().isImmutable() ? 1 : this.index.getStamp(pair);
     }

     @Override
     public void schedule(ElementKey key, Scheduled task) {
          // The int ttl field serves as the maximum age, so stamps loaded within ttl milliseconds
          // are reused.
          this.loadIfNeeded(key, ttl, task);
     }

     /** Loads the owner's stamps anew, however recently they were loaded, then runs the task. */
     public void reload(ElementKey key, Scheduled task) {
          this.loadIfNeeded(key, 0L, task);
     }

     private void loadIfNeeded(ElementKey key, long ttl, Scheduled task) {
          // A null task is allowed: a recent owner then does nothing, and a stale one still has
          // its load started.
          if (this.loadedKeys.isRecent(key, ttl)) {
               if (task != null) {
                    task.onResult(this.index.getOwnerStamp(key));
               }
          } else if (this.beginLoad(key, task)) {
               this.index.load(this.loader, new StampLoadCallback(this, key), key);
          }

     }

     // Returns true only for the first caller, which then has to start the load.
     private boolean beginLoad(ElementKey key, Scheduled task) {
          synchronized(this.pendingLoads) {
               ArrayList waiting = (ArrayList)this.pendingLoads.get(key);
               // A null task still creates the list, so concurrent callers queue instead of
               // starting a second load.
               if (waiting == null) {
                    waiting = new ArrayList();
                    this.pendingLoads.put(key, waiting);
                    if (task != null) {
                         waiting.add(task);
                    }

                    return true;
               } else {
                    if (task != null) {
                         waiting.add(task);
                    }

                    return false;
               }
          }
     }

     /** Drops the stamps known for the owner. */
     public void resetStamps(ElementKey owner) {
          this.index.reset(owner);
     }

     /** Drops the tasks waiting for a load of the owner's stamps. */
     public void dropPending(ElementKey owner) {
          // Removed tasks are never called; when the load finishes, complete finds no list.
          synchronized(this.pendingLoads) {
               this.pendingLoads.remove(owner);
          }
     }

     public void setListener(KeyNotifier listener) {
          this.listener = listener;
     }

     public void store(KeyPair pair, int stamp) {
          // Immutable elements and a stamp of -1 are ignored; for an unloaded owner only an expiry
          // time is recorded, not the stamp.
          if (!pair.getElement().isImmutable() && stamp != -1) {
               if (this.loadedKeys.isLoaded(pair.getOwner())) {
                    this.index.setStamp(pair, stamp);
               } else {
                    this.expiry.recordExpiry(pair);
               }

          }
     }

     public boolean checkStamp(KeyPair pair, int required, int current) {
          if (pair.getElement().isImmutable()) {
               return true;
          } else if (this.loadedKeys.isRecent(pair.getOwner(), (long)this.ttl)) {
               // After a recent load, required 3 and current 5 passes, while required 0 never
               // passes.
               return current >= required && required != 0;
          } else {
               // A loaded but stale owner gets a background refresh with no task, and the answer
               // still comes from the expiry tracker without waiting.
               if (this.loadedKeys.isLoaded(pair.getOwner())) {
                    this.loadIfNeeded(pair.getOwner(), (long)this.ttl, null);
               }

               return this.expiry.isFresh(pair);
          }
     }

     public void remove(KeyPair pair) {
          this.index.notifyKey(pair);
          this.expiry.markRemoved(pair.getElement());
          if (this.listener != null) {
               this.listener.onChanged(pair);
          }

     }

     public void loadStamp(KeyPair pair, Scheduled task) {
          if (this.loadedKeys.isLoaded(pair.getOwner())) {
               this.loadIfNeeded(pair.getOwner(), 10000L, task);
          } else {
               // For an unloaded owner the result is ignored: the call drops an expiry record
               // older than 10000 ms, and the task gets 0 at once.
               this.expiry.isExpired(pair.getElement(), 10000L);
               task.onResult(0);
          }
     }

     @Override
     public void scheduleWithDependencies(ElementKey owner, Collection<ElementKey> elements, Link3[] records, List<KeyPair> expired) {
          if (owner != null) {
               if (this.loadedKeys.isLoaded(owner)) {
                    this.loadIfNeeded(owner, 1000L, null);
               } else if (elements != null) {
                    for(ElementKey element : elements) {
                         if (this.expiry.isExpired(element, 1000L) && expired != null) {
                              expired.add(new KeyPair(owner, element));
                         }
                    }
               }
          }

          if (records != null) {
               // checked holds targets already refreshed and starts with the owner, so each loaded
               // target is refreshed once; unloaded targets are not added, so every record that
               // points at one tests its own key.
               ArrayList checked = new ArrayList();
               if (owner != null) {
                    checked.add(owner);
               }

               for(int i = 0; i < records.length; ++i) {
                    Link3 record = records[i];
                    ElementKey target = record.getTargetKey();
                    if (!checked.contains(target)) {
                         if (this.loadedKeys.isLoaded(target)) {
                              this.loadIfNeeded(target, 1000L, null);
                              checked.add(target);
                         } else {
                              ElementKey key = record.getKey5();
                              if (this.expiry.isExpired(key, 1000L)) {
                                   expired.add(record.toKeyPair());
                              }
                         }
                    }
               }
          }

     }

     @Override
     public void awaitCompletion(ElementKey owner) throws InterruptedException {
          CountDownLatch latch = new CountDownLatch(1);
          // The task runs synchronously, before await is reached, when the owner was loaded within
          // 1000 ms.
          this.loadIfNeeded(owner, 1000L, new CountDownListener(this, latch));
          latch.await();
     }

     void applyStamps(ElementKey owner, int stamp, StampEntry[] entries) {
          // Unlike put, this applies the entries whatever the owner's load state and passes the
          // given stamp instead of 0.
          this.index.applyStamps(owner, entries, stamp);
          if (entries != null && this.listener != null) {
               for(StampEntry entry : entries) {
                    this.listener.onChanged(new KeyPair(owner, entry.element));
               }
          }

     }

     public void dispose() {
          this.index.dispose();
     }
}

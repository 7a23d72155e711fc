/*
 * Keeps pending transactions in an in-memory FIFO list and mirrors each one into a PersistentCache
 * keyed by Version2. New keys come from keyFor: on first use it scans the stored entries to resume
 * after the last stored key, and then advances that key. Removals drop the entry from both the
 * list and the cache. Cache CloseReason failures become RuntimeException, except in add, where
 * they are only logged.
 */
package app.ui;

import java.io.File;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PersistentPendingStore implements PendingStore {
  final static Logger log = LoggerFactory
    .getLogger(PersistentPendingStore.class);
  /**
   * Last key handed out or found on disk; null until keyFor first runs.
   */
  Version2 currentKey;
  final LinkedList<Transaction> pending;
  private final PersistentCache<Version2, TypedMessage> store;

  public PersistentPendingStore(File dir, String context, Acceptor2 listener)
    throws InterruptedException, CacheLockException {
    store = new PersistentCache<Version2, TypedMessage>(
      new ErrorListener(this), dir, context, new VersionSerializer(),
      new MessageSerializer());
    this.pending = new LinkedList<Transaction>();
    currentKey = null;
    // With a null listener, stored entries are not replayed at construction; loadAll can be called
    // later.
    if (listener != null)
      loadAll(listener);
  }

  public void loadAll(Acceptor2 listener) {
    try {
      store.forEach(new LoadCallback2(this, listener));
    }
    catch (CloseReason e2) {
      throw new RuntimeException(e2);
    }
    // Called after every stored entry has been visited, so the listener can act on the whole
    // batch.
    listener.flush();
  }

  /**
   * Based on stored keys, figures out the space for a new one.
   */
  private Version2 keyFor(ElementKey id) {
    try {
      if (currentKey == null) {
        // Seeds the key, then KeyUpdater overwrites it with each stored key, leaving the last one
        // visited.
        currentKey = new Version2(ElementKey.TWO_MINUS_SEVEN_ELEVEN);
        store.forEach(new KeyUpdater(this));
      }
      currentKey = currentKey.advance(id);
      return currentKey;
    }
    catch (CloseReason e2) {
      throw new RuntimeException(e2);
    }
  }

  @Override
  public void add(Transaction cell) {
    Version2 key = keyFor(cell.getRootKey());

    // The version is set before persisting, so removeFirst and remove can later find the cache
    // entry by it.
    cell.setVersion(key);
    pending.addLast(cell);
    assert !ElementKey.TWO_MINUS_SEVEN_ELEVEN.equals(key.key);

    try {
      // If this fails, the transaction stays queued in memory but is not on disk.
      store.put(key, cell);
    }
    catch (CloseReason e2) {
      log.error("Error 6402: could not persist " + cell.toDebugString(), e2);
    }
  }

  @Override
  public boolean isEmpty() {
    return pending.isEmpty();
  }

  @Override
  public Transaction peek() {
    // Throws NoSuchElementException when the list is empty, as removeFirst does, so check isEmpty
    // first.
    return pending.getFirst();
  }

  @Override
  public void removeFirst() {
    try {
      Version2 key = pending.removeFirst().getVersion2();
      store.remove(key);
    }
    catch (CloseReason e2) {
      throw new RuntimeException(e2);
    }
  }

  @Override
  public void remove(Transaction r) {
    try {
      pending.remove(r);
      store.remove(r.getVersion2());
    }
    catch (CloseReason e2) {
      throw new RuntimeException(e2);
    }
  }

  @Override
  public Collection<Transaction> findByKey(ElementKey key) {
    try {
      try {
        LinkedList<Transaction> messages = new LinkedList<Transaction>();
        // Searches the cache entries rather than the in-memory list, collecting into a fresh list
        // for each call.
        store.forEach(new EntryCollector(this, key, messages));
        return messages;
      }
      catch (OutOfMemoryError oom) {
        //stored entries are kept; the caller sees the failure
        throw oom;
      }
    }
    catch (CloseReason e2) {
      throw new RuntimeException(e2);
    }
  }

  @Override
  public void close() {
    store.close();
  }

  @Override
  public int getSize() {
    return pending == null ? 0 : pending.size();
  }
}

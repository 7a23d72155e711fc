/*
 * Contract for the pending transaction queue: append, inspect and remove the head, remove a given
 * transaction, look up by element key, close, and report the size.
 */
package app.ui;

import java.util.Collection;

/**
 * Maintains a queue of pending transactions.
 */
interface PendingStore {

  public abstract void add(Transaction cell);

  public abstract boolean isEmpty();

  public abstract Transaction peek();

  public abstract void removeFirst();
  
  public abstract void remove(Transaction r);

  public abstract Collection<Transaction> findByKey(ElementKey key);

  public abstract void close();

  public abstract int getSize();
}

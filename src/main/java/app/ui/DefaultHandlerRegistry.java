/*
 * Process-wide registry of StatusBlock handlers, held in a ConcurrentLinkedQueue. Adds, removes
 * and iteration can run on different threads without locking, and iterators never throw on
 * concurrent change.
 */
package app.ui;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DefaultHandlerRegistry implements ItemCollection {

  private static final ItemCollection INSTANCE = new DefaultHandlerRegistry();

  public static ItemCollection getInstance() {
    return INSTANCE;
  }

  private final ConcurrentLinkedQueue<StatusBlock> handlers =
      new ConcurrentLinkedQueue<StatusBlock>();

  @Override
  public boolean add(StatusBlock handler) {
    return handlers.add(handler);
  }

  @Override
  public boolean remove(StatusBlock handler) {
    return handlers.remove(handler);
  }

  @Override
  public Iterator<StatusBlock> iterator() {
    return handlers.iterator();
  }
}

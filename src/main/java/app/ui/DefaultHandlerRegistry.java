package app.ui;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Process-wide set of handlers; the concurrent queue lets the handlers be added, removed and
 * iterated from any thread, and iterators never throw ConcurrentModificationException.
 */
public class DefaultHandlerRegistry implements ItemCollection {

  private static final ItemCollection INSTANCE = new DefaultHandlerRegistry();

  public static ItemCollection getInstance() {
    return INSTANCE;
  }

  private final ConcurrentLinkedQueue<Handler2> handlers =
      new ConcurrentLinkedQueue<Handler2>();

  @Override
  public boolean add(Handler2 handler) {
    return handlers.add(handler);
  }

  @Override
  public boolean remove(Handler2 handler) {
    return handlers.remove(handler);
  }

  @Override
  public Iterator<Handler2> iterator() {
    return handlers.iterator();
  }
}

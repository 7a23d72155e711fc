package app.ui;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/*
 * Which is like a {@link Future}, except that you can register a callback which will be executed
 * upon the completion of this future.
 */
public interface ListenableFuture<V> extends Future<V> {

  /*
   * Registers a listener to run on the given executor. The listener will run when the
   * {@code Future's} computation is {@linkplain Future#isDone done}.
   * 
   * @param listener the listener to run
   * @param executor the executor to run the listener in
   */
  void addListener ( Runnable listener,  Executor executor);
}

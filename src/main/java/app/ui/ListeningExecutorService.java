package app.ui;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

/*
 * An {@link ExecutorService} that returns {@link ListenableFuture} instances.
 */
public interface ListeningExecutorService extends ExecutorService {

  /*
   * Submits the given task and returns a {@link ListenableFuture} for its result.
   */
  public <T> ListenableFuture<T> submitListenable (Callable<T> task);
}

package app.ui;

import com.google.common.util.concurrent.ExecutionList;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

import javax.annotation.Nullable;

/**
 * A FutureTask that also runs its registered listeners once the task finishes.
 */
public final class ListenableFutureTask<V> extends FutureTask<V> implements ListenableFuture<V> {

  /**
   * Each task has its own listener list, so listeners never cross between tasks.
   */
  private final ExecutionList executionList = new ExecutionList();

  /**
   * Creates a {@code ListenableFutureTask} that will upon running, execute the given {@code Callable}.
   *
   * @param callable the callable task
   * @return a {@code ListenableFutureTask} that will upon running, execute the given {@code Callable}
   */
  public static <V> ListenableFutureTask<V> createFromCallable(Callable<V> callable) {
    return new ListenableFutureTask<>(callable);
  }

  /**
   * Creates a {@code ListenableFutureTask} that will upon running, execute the given {@code Runnable},
   * and arrange that {@code get} will return the given result on successful completion.
   *
   * @param runnable the runnable task
   * @param result the result to return on successful completion
   * @return a {@code ListenableFutureTask} that will upon running, execute the given {@code Runnable}
   */
  public static <V> ListenableFutureTask<V> createFromRunnable(
      Runnable runnable, @Nullable V result) {
    return new ListenableFutureTask<V>(runnable, result);
  }

  private ListenableFutureTask(Callable<V> callable) {
    super(callable);
  }

  private ListenableFutureTask(Runnable runnable, @Nullable V result) {
    super(runnable, result);
  }

  @Override
  public void addListener(Runnable listener, Executor exec) {
    executionList.add(listener, exec);
  }

  /**
   * FutureTask calls done after the task completes, whether normally, by exception or by
   * cancellation. This is the one place listeners are fired.
   */
  @Override
  protected void done() {
    executionList.execute();
  }
}

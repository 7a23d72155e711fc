package app.ui;

import static com.google.common.base.Preconditions.checkState;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Joins futures into one list of values in input order. With allMustSucceed, the first failure or
 * cancellation completes this future. Otherwise a failed input leaves null in its slot.
 */
class CollectedFuturesList<V> extends AbstractValueFuture<List<V>> {
  ImmutableList<? extends ListenableFuture<? extends V>> futures;
  final boolean allMustSucceed;
  final AtomicInteger remainingCount;
  List<V> values;

  CollectedFuturesList(ImmutableList<? extends ListenableFuture<? extends V>> futures,
      boolean allMustSucceed, Executor listenerExecutor) {
    this.futures = futures;
    this.values = Lists.newArrayListWithCapacity(futures.size());
    this.allMustSucceed = allMustSucceed;
    this.remainingCount = new AtomicInteger(futures.size());
    init(listenerExecutor);
  }

  private void init(Executor listenerExecutor) {
    // The cleanup listener is registered before the inputs, so it is in place even if every input
    // is already done.
    addListener(new ClearFieldsRunnable(this), ExecutorHelper.directExecutor());

    // First, schedule cleanup to execute when the Future completes.
    // Empty list? Mark future as done.
    if (futures.isEmpty()) {
      set(Lists.newArrayList(values));
      return;
    }

    // Populate the values list with null initially.
    for (int i = 0; i < futures.size(); ++i) {
      // Prefilling with nulls lets set(index) work in any completion order.
      values.add(null);
    }

    // Register a listener on each Future in the list to update
    // the state of this future.
    // Note that if all the futures on the list are done prior
    // completing this loop, the last call to addListener() will
    // callback to setValue(), transitively call our cleanup
    // listener, and set this.futures to null.
    // We store a reference to futures to avoid the NPE.
    ImmutableList<? extends ListenableFuture<? extends V>> localFutures = futures;
    for (int i = 0; i < localFutures.size(); ++i) {
      ListenableFuture<? extends V> listenable = localFutures.get(i);
      listenable.addListener(new ValueSetterRunnable(this, i, listenable), listenerExecutor);
    }
  }

  /**
   * Sets the value at the given index to that of the given
   * future.
   */
  final void setValue(int index, Future<? extends V> f) {
    List<V> localValues = values;
    // Finishing early is legal only with allMustSucceed. Without it, every input must finish
    // first, so this throws.
    if (isDone() || localValues == null) {
      // another input failed already, or this instance was cancelled or otherwise completed.
      checkState(allMustSucceed, "Future was done before all dependencies completed");
      return;
    }

    try {
      try {
        checkState(f.isDone(), "Tried to set value from future which is not done");
        localValues.set(index, FutureUtil.getUninterruptibly(f));
      } catch (CancellationException e) {
        if (allMustSucceed) {
          // Set ourselves as cancelled.
          cancel(false);
        }
      } catch (ExecutionException e) {
        if (allMustSucceed) {
          // As soon as the first one fails, pass its cause on.
          setException(e.getCause());
        }
      } catch (RuntimeException e) {
        if (allMustSucceed) {
          setException(e);
        }
      } catch (Error e) {
        // An Error fails the whole future even when allMustSucceed is false.
        setException(e);
      }
    } finally {
      // Every input decrements exactly once, even on failure. With 3 inputs the count goes 3, 2,
      // 1, 0, and the call that reaches 0 publishes a copy of values.
      int newRemaining = remainingCount.decrementAndGet();
      checkState(newRemaining >= 0, "Less than 0 remaining futures");
      if (newRemaining == 0) {
        localValues = values;
        if (localValues != null) {
          set(Lists.newArrayList(localValues));
        } else {
          // If cleanup already cleared values, this future must already be complete.
          checkState(isDone());
        }
      }
    }
  }
}

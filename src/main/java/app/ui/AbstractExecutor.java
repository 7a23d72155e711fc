package app.ui;

import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.RunnableFuture;

/**
 * Base of the listening executors: every submitted task runs as a ListenableFutureTask.
 */
abstract class AbstractExecutor extends AbstractExecutorService implements ListeningExecutorService {

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        return ListenableFutureTask.createFromRunnable(runnable, value);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        return ListenableFutureTask.createFromCallable(callable);
    }

    @Override
    public <T> ListenableFuture<T> submitListenable(Callable<T> task) {
        return (ListenableFuture<T>) submit(task);
    }
}

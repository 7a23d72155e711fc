package app.ui;

import java.io.IOException;

/**
 * A result that is set or failed once, and that callers can wait for.
 */
public class BlockingFuture<T> {

    private boolean done;
    private T value;
    private Exception failure;

    public synchronized void set(T value) {
        if (done)
            return;
        this.value = value;
        done = true;
        notifyAll();
    }

    public synchronized void fail(Exception cause) {
        if (done)
            return;
        this.failure = cause;
        done = true;
        notifyAll();
    }

    public void onError(SerializableException error) {
        fail(error);
    }

    public void onFailure(ChainedIOException failure) {
        fail(failure);
    }

    public synchronized boolean isDone() {
        return done;
    }

    public synchronized boolean isSuccess() {
        return done && failure == null;
    }

    public synchronized Exception getException() {
        return failure;
    }

    /**
     * Waits for the outcome; a failure is rethrown.
     */
    public synchronized T get() throws InterruptedException, SerializableException, IOException {
        while (!done)
            wait();
        if (failure instanceof SerializableException)
            throw (SerializableException) failure;
        if (failure instanceof IOException)
            throw (IOException) failure;
        if (failure != null)
            throw new LinkedRuntimeException(failure);
        return value;
    }

    /**
     * Waits for the outcome without being interruptible; the interrupt flag is kept. A failure is
     * rethrown unchecked.
     */
    public synchronized T getResult() {
        boolean interrupted = false;
        while (!done) {
            try {
                wait();
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted)
            Thread.currentThread().interrupt();
        if (failure != null)
            throw new LinkedRuntimeException(failure);
        return value;
    }
}

package app.ui;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

final class ExecutorTerminator implements Runnable {
    ExecutorService executor;

    long timeout;

    TimeUnit unit;

    @Override
    public void run() {
        try {
            // Shutdown lets already submitted tasks finish. The wait is bounded by timeout and
            // unit, and its result is ignored.
            executor.shutdown();
            executor.awaitTermination(timeout, unit);
        } catch (InterruptedException e) {
            // Thrown by awaitTermination() should be not interested for
            // discharge at a shutdown.
        }
    }
}

package app.ui;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs tasks one after another, in submission order, on one named daemon thread.
 */
public class SerialExecutor implements Executor {
    private static final Logger log = LoggerFactory.getLogger(SerialExecutor.class);

    private final ScheduledThreadPoolExecutor worker;

    public SerialExecutor(final String name) {
        worker = new ScheduledThreadPoolExecutor(1, r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        });
    }

    @Override
    public void execute(Runnable task) {
        schedule(task, 0);
    }

    /** Runs the task after the given delay in milliseconds. */
    public void schedule(final Runnable task, long delay) {
        worker.schedule(() -> {
            try {
                task.run();
            } catch (Throwable t) {
                log.error("Task " + task + " failed", t);
            }
        }, delay, TimeUnit.MILLISECONDS);
    }
}

package app.ui;

import java.util.concurrent.BlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Daemon thread that takes queued events and runs them in order until it is interrupted.
 */
public class EventDispatcher extends Thread {
    private static final Logger log = LoggerFactory.getLogger(EventDispatcher.class);

    private final BlockingQueue<? extends Runnable> queue;

    public EventDispatcher(BlockingQueue<? extends Runnable> queue) {
        super("Event dispatcher");
        this.queue = queue;
        setDaemon(true);
    }

    @Override
    public void run() {
        try {
            while (!isInterrupted()) {
                Runnable event = queue.take();
                try {
                    event.run();
                } catch (RuntimeException e) {
                    log.error("Event " + event + " failed", e);
                }
            }
        } catch (InterruptedException e) {
            // interrupted: stop dispatching
        }
    }
}

package app.ui;

import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A single daemon worker that handles posted elements one at a time, in posting order. The
 * worker starts with the first post.
 */
public abstract class EventDispatcherBase<T> {
	private static final Logger log = LoggerFactory.getLogger(EventDispatcherBase.class);

	private final LinkedBlockingQueue<T> queue = new LinkedBlockingQueue<T>();
	private final Thread worker;
	private boolean started;

	protected EventDispatcherBase(String name) {
		worker = new Thread(this::runLoop, name);
		worker.setDaemon(true);
	}

	protected abstract void handle(T elem);

	public void post(T elem) {
		queue.add(elem);
		synchronized (this) {
			if (!started) {
				started = true;
				worker.start();
			}
		}
	}

	private void runLoop() {
		try {
			while (true) {
				T elem = queue.take();
				try {
					handle(elem);
				} catch (RuntimeException e) {
					log.error("Failed to handle " + elem + " in " + this, e);
				}
			}
		} catch (InterruptedException e) {
			// the worker ends
		}
	}
}

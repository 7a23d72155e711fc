package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@link ListenableFuture} completed once by {@link #set}, {@link #setException} or
 * {@link #cancel}; listeners run on their executors when it completes, or at once if it already has.
 */
public abstract class AbstractValueFuture<V> implements ListenableFuture<V> {

	private static final Logger log = LoggerFactory.getLogger(AbstractValueFuture.class);

	private static final int RUNNING = 0;
	private static final int COMPLETED = 1;
	private static final int CANCELLED = 2;

	private int state = RUNNING;
	private V value;
	private Throwable exception;
	private List<Runnable> listeners = new ArrayList<Runnable>();

	@Override
	public V get() throws InterruptedException, ExecutionException {
		synchronized (this) {
			while (state == RUNNING) {
				wait();
			}
		}
		return getValue();
	}

	@Override
	public V get(long timeout, TimeUnit unit) throws InterruptedException, TimeoutException, ExecutionException {
		long deadline = System.nanoTime() + unit.toNanos(timeout);
		synchronized (this) {
			while (state == RUNNING) {
				long left = deadline - System.nanoTime();
				if (left <= 0) {
					throw new TimeoutException();
				}
				TimeUnit.NANOSECONDS.timedWait(this, left);
			}
		}
		return getValue();
	}

	private synchronized V getValue() throws ExecutionException {
		if (state == CANCELLED) {
			throw new CancellationException("Task was cancelled.");
		}
		if (exception != null) {
			throw new ExecutionException(exception);
		}
		return value;
	}

	@Override
	public synchronized boolean isDone() {
		return state != RUNNING;
	}

	@Override
	public synchronized boolean isCancelled() {
		return state == CANCELLED;
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		return complete(null, null, CANCELLED);
	}

	protected boolean set(@Nullable V value) {
		return complete(value, null, COMPLETED);
	}

	protected boolean setException(Throwable throwable) {
		if (throwable == null) {
			throw new NullPointerException();
		}
		return complete(null, throwable, COMPLETED);
	}

	private boolean complete(V v, Throwable t, int newState) {
		List<Runnable> toRun;
		synchronized (this) {
			if (state != RUNNING) {
				return false;
			}
			value = v;
			exception = t;
			state = newState;
			toRun = listeners;
			listeners = null;
			notifyAll();
		}
		for (Runnable r : toRun) {
			r.run();
		}
		return true;
	}

	@Override
	public void addListener(final Runnable listener, final Executor executor) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				try {
					executor.execute(listener);
				} catch (RuntimeException e) {
					log.error("RuntimeException while executing runnable " + listener + " with executor " + executor, e);
				}
			}
		};
		synchronized (this) {
			if (listeners != null) {
				listeners.add(r);
				return;
			}
		}
		r.run();
	}
}

package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * A result that is set once, as a value or an exception, and that readers wait for or are called
 * back on. Setting another AsyncResult2 as the result once this one is done hands this outcome on
 * to it, which is how linked requests waiting for the same value are woken.
 */
public class AsyncResult2<V, E extends Exception> {

	private V result;
	private E exception;
	private boolean done;
	private final List<ResultCallback5<? super V, ? super E>> listeners = new ArrayList<>();

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setResult(V value) {
		if (value instanceof AsyncResult2 && isDone()) {
			AsyncResult2 next = (AsyncResult2) value;
			if (hasException())
				next.setException(exception);
			else
				next.setResult(result);
			return;
		}
		complete(value, null);
	}

	public void setException(E e) {
		complete(null, e);
	}

	private void complete(V value, E e) {
		List<ResultCallback5<? super V, ? super E>> toCall;
		synchronized (this) {
			if (done)
				return;
			result = value;
			exception = e;
			done = true;
			notifyAll();
			toCall = new ArrayList<>(listeners);
			listeners.clear();
		}
		for (ResultCallback5<? super V, ? super E> l : toCall)
			notify(l);
	}

	private void notify(ResultCallback5<? super V, ? super E> l) {
		if (exception != null)
			l.onFailure(exception);
		else
			l.onSuccess(result);
	}

	/** Calls the listener once the result is set, at once when it is set already. */
	public void addListener(ResultCallback5<? super V, ? super E> l) {
		synchronized (this) {
			if (!done) {
				listeners.add(l);
				return;
			}
		}
		notify(l);
	}

	public synchronized boolean isDone() {
		return done;
	}

	public synchronized boolean hasException() {
		return done && exception != null;
	}

	public synchronized boolean isSuccess() {
		return done && exception == null;
	}

	/** The value, or null while none is set or when an exception was set. */
	public synchronized V getResult() {
		return result;
	}

	/** Waits for the result; throws the exception that was set instead of a value. */
	public synchronized V awaitResult() throws E, InterruptedException {
		while (!done)
			wait();
		if (exception != null)
			throw exception;
		return result;
	}

	/** Waits up to timeoutMillis for the result; an exception that was set is rethrown unchecked. */
	public synchronized V await(long timeoutMillis) throws InterruptedException, TimeoutException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!done) {
			long left = end - System.currentTimeMillis();
			if (left <= 0)
				throw new TimeoutException("No result within " + timeoutMillis + " ms");
			wait(left);
		}
		if (exception != null)
			throw new LinkedRuntimeException(exception);
		return result;
	}
}

package app.ui;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

/**
 * Holds the answer to a request: the result, or the error the server answered with, or the
 * failure of the request on the way. Waiters block until one of them is set; a timeout of 0 waits
 * without limit. Subclasses set and wait through several names of the same two operations.
 */
public abstract class AbstractIndex<T> implements ByteSink {

	private T result;
	private SerializableException error;
	private ChainedIOException failure;
	private boolean done;

	protected synchronized void setResult(T result) {
		if (done)
			return;
		this.result = result;
		done = true;
		notifyAll();
	}

	@Override
	public synchronized void onError(SerializableException error) {
		if (done)
			return;
		this.error = error;
		done = true;
		notifyAll();
	}

	@Override
	public synchronized void onFailure(ChainedIOException failure) {
		if (done)
			return;
		this.failure = failure;
		done = true;
		notifyAll();
	}

	/** True once a result, an error or a failure is set. */
	public synchronized boolean isValid() {
		return done;
	}

	/**
	 * Waits for the answer. A server error is thrown as a copy with the waiter's stack; a failure
	 * on the way is thrown unchecked.
	 */
	public T awaitResult(int timeoutMillis) throws TimeoutException, SerializableException {
		return waitForAnswer(timeoutMillis);
	}

	private T waitForAnswer(int timeoutMillis) throws TimeoutException, SerializableException {
		synchronized (this) {
			waitDone(timeoutMillis);
			if (failure != null)
				throw new LinkedRuntimeException(failure.copy());
			return answer();
		}
	}

	/** Waits without limit; a failure on the way is thrown as is. */
	public T awaitResult() throws ChainedIOException, SerializableException {
		synchronized (this) {
			try {
				waitDone(0);
			} catch (TimeoutException e) {
				throw new IllegalStateException(e);
			}
			if (failure != null)
				throw failure.copy();
			return answer();
		}
	}

	/** Waits without limit; any error or failure is thrown unchecked. */
	public T getUnchecked() {
		try {
			return awaitResult();
		} catch (IOException e) {
			throw new LinkedRuntimeException(e);
		} catch (SerializableException e) {
			throw new LinkedRuntimeException(e);
		}
	}

	/** Waits without limit; a failure on the way is thrown unchecked. */
	public T get() throws SerializableException {
		try {
			return awaitResult();
		} catch (IOException e) {
			throw new LinkedRuntimeException(e);
		}
	}

	private T answer() throws SerializableException {
		if (error != null)
			throw error.copyWithCause();
		return result;
	}

	private void waitDone(int timeoutMillis) throws TimeoutException {
		long end = System.currentTimeMillis() + timeoutMillis;
		try {
			while (!done) {
				if (timeoutMillis <= 0) {
					wait();
				} else {
					long left = end - System.currentTimeMillis();
					if (left <= 0)
						throw new TimeoutException("No answer within " + timeoutMillis + " ms");
					wait(left);
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new LinkedRuntimeException(e);
		}
	}

	protected void complete(T result) {
		setResult(result);
	}

	protected void complete() {
		setResult(null);
	}

	protected void setDone() {
		setResult(null);
	}

	protected void setCompleted() {
		setResult(null);
	}

	protected void markDone() {
		setResult(null);
	}

	protected void finish() {
		setResult(null);
	}

	protected void submit() {
		setResult(null);
	}

	protected void set(T result) {
		setResult(result);
	}

	protected void store(T result) {
		setResult(result);
	}

	protected void setPaused(T result) {
		setResult(result);
	}

	protected void putResult(T result) {
		setResult(result);
	}

	protected void storeResult(T result) {
		setResult(result);
	}

	protected void add(T result) {
		setResult(result);
	}

	public T getResult(int timeoutMillis) throws TimeoutException, SerializableException {
		return awaitResult(timeoutMillis);
	}

	public T get(int timeoutMillis) throws TimeoutException, SerializableException {
		return awaitResult(timeoutMillis);
	}

	public T waitForResult(int timeoutMillis) throws TimeoutException, SerializableException {
		return awaitResult(timeoutMillis);
	}

	public T await(int timeoutMillis) throws TimeoutException, SerializableException {
		return waitForAnswer(timeoutMillis);
	}

	public T load(int timeoutMillis) throws TimeoutException, SerializableException {
		return awaitResult(timeoutMillis);
	}

	public T awaitIndex(int timeoutMillis) throws TimeoutException, SerializableException {
		return awaitResult(timeoutMillis);
	}
}

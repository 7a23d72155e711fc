/*
 * Single-shot result holder: setResult or setException marks it done, wakes threads blocked in get
 * and hands the outcome to the one registered listener. The listener is detached under the lock
 * and called outside it, so listener code never runs while this monitor is held.
 */
package app.ui;

import lombok.SneakyThrows;

public class Completion<V, E extends Exception> implements Condition2 {

	private boolean done;

	private V result;

	private E exception;

	/**
	 * Holds at most one listener: a second addListener before completion replaces the first, and
	 * the field is cleared once the listener is notified.
	 */
	private CompletionListener<V, E> listener;

	public void setException(final E re) {
		CompletionListener l = null;
		synchronized (this) {
			l = this.listener;
			this.listener = null;
			this.exception = re;
			this.done = true;
			notifyAll();
		}
		notifyListener(l);
	}

	public void setResult(final V cr) {
		CompletionListener localListener = null;
		synchronized (this) {
			localListener = this.listener;
			this.listener = null;

			this.result = cr;
			this.done = true;
			notifyAll();
		}
		notifyListener(localListener);
	}

	/**
	 * Waits through Clock.waitFor with this object as the Condition2, whose evaluate is isDone;
	 * Lombok's SneakyThrows lets the stored E be rethrown without declaring it.
	 */
	@SneakyThrows
	public synchronized V get(final long timeoutMS) {
		Clock.waitFor(this, timeoutMS, this);

		assert isDone();
		if (exception != null) {
			throw exception;
		}

		return result;
	}

	public boolean hasException() {
		return exception != null;
	}

	public E getException() {
		return exception;
	}

	public V getResult() {
		return result;
	}

	public boolean isSuccess() {
		return isDone() && !hasException();
	}

	public boolean isDone() {
		return done;
	}

	/**
	 * Does nothing until this completion is done, or when n is null; otherwise it replays the same
	 * outcome into n.
	 */
	protected final void propagateTo(Completion<V, E> n) {
		if (done && n != null) {
			if (exception == null) {
				n.setResult(result);
			} else {
				n.setException(exception);
			}
		}
	}

	/**
	 * If already done, the listener is called right away on the caller's thread instead of being
	 * stored.
	 */
	public void addListener(CompletionListener<V, E> l) {
		CompletionListener localListener = null;

		synchronized (this) {
			if (isDone()) {
				localListener = l;
			} else {
				listener = l;
			}
		}

		notifyListener(localListener);
	}

	private final void notifyListener(final CompletionListener<V, E> l) {
		if (l != null) {
			assert done;

			if (hasException()) {
				l.onException(exception);
			} else {
				l.onResult(result);
			}
		}
	}


	@Override
	public boolean evaluate() {
		return isDone();
	}

}

package app.ui;

import java.util.concurrent.TimeoutException;

/**
 * Local time readings, and waiting on a monitor until a condition holds.
 */
public final class Clock {

	private Clock() {
	}

	/** Wall-clock time in milliseconds. */
	public static long milliTime() {
		return System.currentTimeMillis();
	}

	/** Wall-clock time in milliseconds. */
	public static long now() {
		return System.currentTimeMillis();
	}

	/** Monotonic time in nanoseconds, for measuring intervals. */
	public static long nanoTime() {
		return System.nanoTime();
	}

	/**
	 * Waits on lock until condition holds or timeoutMs has passed; the thread that changes the
	 * condition notifies lock. Returns whether the condition holds.
	 */
	public static boolean waitFor(Object lock, long timeoutMs, Condition2 condition) {
		long end = nanoTime() + timeoutMs * 1000000L;
		synchronized (lock) {
			while (!condition.evaluate()) {
				long left = (end - nanoTime()) / 1000000L;
				if (left <= 0) {
					return false;
				}
				try {
					lock.wait(left);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return condition.evaluate();
				}
			}
			return true;
		}
	}

	/**
	 * Like waitFor, but a condition still false after timeoutMs throws TimeoutException, and an
	 * interrupt ends the wait with InterruptedException.
	 */
	public static void waitUntil(Object lock, long timeoutMs, Condition2 condition) throws InterruptedException, TimeoutException {
		long end = nanoTime() + timeoutMs * 1000000L;
		synchronized (lock) {
			while (!condition.evaluate()) {
				long left = (end - nanoTime()) / 1000000L;
				if (left <= 0) {
					throw new TimeoutException("Condition not met within " + timeoutMs + " ms");
				}
				lock.wait(left);
			}
		}
	}
}

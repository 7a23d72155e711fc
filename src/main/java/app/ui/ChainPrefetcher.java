package app.ui;

/**
 * Marks the thread that requests a batch of elements ahead of use. Such requests go out
 * asynchronously; a synchronous load from inside the batch would block the batch on itself.
 */
public final class ChainPrefetcher {

	private static final ThreadLocal<Boolean> PREFETCHING = new ThreadLocal<Boolean>();

	private ChainPrefetcher() {
	}

	public static boolean isPrefetching() {
		return Boolean.TRUE.equals(PREFETCHING.get());
	}

	/**
	 * Runs the requests of a prefetch batch with the thread marked, restoring the previous mark
	 * afterwards.
	 */
	public static void prefetch(Runnable requests) {
		Boolean previous = PREFETCHING.get();
		PREFETCHING.set(Boolean.TRUE);
		try {
			requests.run();
		} finally {
			PREFETCHING.set(previous);
		}
	}
}

package app.ui;

import java.util.HashMap;

/**
 * Keeps one running fetch per key pair. A cached element whose stamp is current needs no fetch.
 * A fetch that has brought its element is handed to the callers of its pair until the element is in
 * the cache, as the pair's stamp is current from its arrival on. After a reception failure the pair
 * is not fetched again for a while; callers with a cached copy use it meanwhile.
 */
public class ElementFetchManager {
	private static final long RETRY_DELAY = 10000L;

	private final StampStore stamps;
	private final MetaSerializer serializer;
	private final HashMap<KeyPair, ElementFetch> running = new HashMap<KeyPair, ElementFetch>();
	private final HashMap<KeyPair, ElementFetch> arrived = new HashMap<KeyPair, ElementFetch>();
	private final HashMap<KeyPair, Long> failedAt = new HashMap<KeyPair, Long>();
	private volatile ResultCallback scheduler;

	public ElementFetchManager(StampStore stamps, MetaSerializer serializer) {
		this.stamps = stamps;
		this.serializer = serializer;
	}

	public void setScheduler(ResultCallback scheduler) {
		this.scheduler = scheduler;
	}

	/**
	 * Returns the pair's fetch whose element is not stored yet, else null when the cached element is
	 * current and the session does not start watching it now, else the running fetch for the pair or
	 * a new one.
	 */
	public synchronized ElementFetch getOrCreateFetch(KeyPair pair, Element2 cached)
			throws ElementDeletedException, ElementReceptionFailedException {
		if (arrived.containsKey(pair))
			return arrived.get(pair);
		int required = stamps.getValue(pair);
		if (cached != null && stamps.checkStamp(pair, required, cached.getSlot()) && !scheduler.startsWatching(pair))
			return null;
		ElementFetch fetch = running.get(pair);
		if (fetch != null)
			return fetch;
		Long failed = failedAt.get(pair);
		if (failed != null) {
			if (Clock.milliTime() - failed.longValue() < RETRY_DELAY)
				throw new ElementReceptionFailedException(pair, null);
			failedAt.remove(pair);
		}
		fetch = new ElementFetch(this, pair, cached != null);
		running.put(pair, fetch);
		return fetch;
	}

	Element2 decode(ByteBlob item) {
		return serializer.readMeta(item.getData());
	}

	void onCompleted(ElementFetch fetch, Element2 element, ElementException error) {
		synchronized (this) {
			running.remove(fetch.getPair());
			if (element != null) {
				stamps.store(fetch.getPair(), element.getSlot());
				arrived.put(fetch.getPair(), fetch);
			} else if (error instanceof ElementReceptionFailedException)
				failedAt.put(fetch.getPair(), Long.valueOf(Clock.milliTime()));
			notifyAll();
		}
		ResultCallback callback = scheduler;
		if (element != null)
			callback.onResult(fetch);
		else
			callback.onError(fetch);
	}

	synchronized void onStored(ElementFetch fetch) {
		arrived.remove(fetch.getPair(), fetch);
	}

	/** Waits up to timeout milliseconds for the running fetches to end. */
	public synchronized void awaitFetchCount(int timeout) throws InterruptedException {
		long end = Clock.milliTime() + timeout;
		long left = timeout;
		while (!running.isEmpty() && left > 0) {
			wait(left);
			left = end - Clock.milliTime();
		}
	}
}

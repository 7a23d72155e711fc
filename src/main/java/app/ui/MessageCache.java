package app.ui;

import java.util.List;

/**
 * The last list of downloaded messages and the time it was stored. Clearing drops the list but
 * keeps the time, so a failed download is retried only after a pause.
 */
public class MessageCache {
	private List<?> cachedList;
	private long cachedTime;

	public synchronized List<?> getCachedList() {
		return cachedList;
	}

	public synchronized long getCachedTime() {
		return cachedTime;
	}

	public synchronized void clear() {
		cachedList = null;
	}

	public synchronized void store(List<?> list) {
		cachedList = list;
		cachedTime = Clock.milliTime();
	}
}

package app.ui;

import java.io.IOException;

/**
 * Walks the elements of one element key for its search index: a full crawl lists every element
 * changed since stamp 0, an update takes the changed elements it is given. Each element's meta is
 * handed to the listener, and the listener is told the stamp when all of them are done.
 */
class IndexCrawler {

	private final SessionContext repository;
	private final IndexListener listener;
	private final ElementKey key;
	private volatile boolean aborted;
	private int running;
	private int indexed;

	IndexCrawler(SessionContext repository, IndexListener listener, ElementKey key) {
		this.repository = repository;
		this.listener = listener;
		this.key = key;
	}

	/** Starts a full crawl. */
	void start() {
		synchronized (this) {
			aborted = false;
			indexed = 0;
			running++;
		}
		new ServiceDispatcher(Network.getInstance()).queueList(new CrawlCallback(this), key, 0);
	}

	/** Indexes the changed elements in the background, then reports the new stamp. */
	void update(StampEntry[] changed, int newstamp) {
		synchronized (this) {
			aborted = false;
			running++;
		}
		TaskExecutor.SHARED.schedule(0L, new CrawlTask(this, changed, newstamp));
	}

	/**
	 * The crawl counts as finished before the listener hears of its end, since the listener may
	 * wait for the crawler to terminate.
	 */
	void crawl(StampEntry[] changed, int newstamp) {
		Exception failure = null;
		try {
			if (changed != null) {
				for (StampEntry entry : changed) {
					if (aborted)
						break;
					Element2 meta;
					try {
						meta = repository.getExchangeHub().requestMetaSync(null, new KeyPair(key, entry.element), false);
					} catch (ElementException e) {
						// Deleted or not readable: only its old document is dropped.
						meta = null;
					}
					listener.onElement(entry.element, meta);
					synchronized (this) {
						indexed++;
					}
				}
			}
		} catch (IOException e) {
			failure = e;
		} catch (RuntimeException e) {
			failure = e;
		} finally {
			finished();
		}
		if (failure != null)
			listener.onError(failure);
		else if (!aborted)
			listener.onCompleted(newstamp);
	}

	void failed(Exception e) {
		finished();
		listener.onError(e);
	}

	synchronized void finished() {
		running--;
		notifyAll();
	}

	void abort() {
		aborted = true;
	}

	synchronized boolean isIdle() {
		return running == 0;
	}

	synchronized void awaitTermination() throws InterruptedException {
		while (running > 0)
			wait();
	}

	@Override
	public synchronized String toString() {
		return "IndexCrawler[" + key.toBracketedString() + ", " + indexed + " elements crawled]";
	}
}

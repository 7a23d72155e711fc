package app.ui;

/**
 * Receives the element list of a full crawl and hands it to the crawler, which fetches the
 * elements on a task executor thread.
 */
class CrawlCallback implements Publisher {

	private final IndexCrawler crawler;

	CrawlCallback(IndexCrawler crawler) {
		this.crawler = crawler;
	}

	@Override
	public void publish(ElementKey key, int newstamp, StampEntry[] entries) {
		TaskExecutor.SHARED.schedule(0L, new CrawlTask(crawler, entries, newstamp));
	}

	@Override
	public void onError(SerializableException error) {
		crawler.failed(error);
	}

	@Override
	public void onFailure(ChainedIOException failure) {
		crawler.failed(failure);
	}
}

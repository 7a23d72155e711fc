package app.ui;

/**
 * Receives the element list of a full crawl and hands it to the crawler.
 */
class CrawlCallback implements Publisher {

	private final IndexCrawler crawler;

	CrawlCallback(IndexCrawler crawler) {
		this.crawler = crawler;
	}

	@Override
	public void publish(ElementKey key, int newstamp, StampEntry[] entries) {
		crawler.crawl(entries, newstamp);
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

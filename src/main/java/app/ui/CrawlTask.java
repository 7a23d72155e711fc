package app.ui;

/**
 * Runs one crawl over changed elements on a task executor thread.
 */
class CrawlTask implements Runnable {

	private final IndexCrawler crawler;
	private final StampEntry[] changed;
	private final int newstamp;

	CrawlTask(IndexCrawler crawler, StampEntry[] changed, int newstamp) {
		this.crawler = crawler;
		this.changed = changed;
		this.newstamp = newstamp;
	}

	@Override
	public void run() {
		crawler.crawl(changed, newstamp);
	}
}

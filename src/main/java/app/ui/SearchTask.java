package app.ui;

import org.apache.lucene.search.Query;

/**
 * Runs a scheduled search of the service.
 */
class SearchTask implements Runnable {

	final SearchService service;
	private final SearchCallback2 callback;
	private final long delay;
	private final Query parsedQuery;
	private final String query;

	SearchTask(SearchService service, SearchCallback2 callback, long delay, Query parsedQuery, String query) {
		this.service = service;
		this.callback = callback;
		this.delay = delay;
		this.parsedQuery = parsedQuery;
		this.query = query;
	}

	@Override
	public void run() {
		service.searchWithRetry(callback, delay, parsedQuery, query);
	}
}

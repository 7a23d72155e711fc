/*
 * Runs Lucene queries across the indices for a fixed set of element keys and delivers results
 * through SearchCallback2. The constructor starts a thread that, after an optional delay, obtains
 * each index from the IndexManager and activates them one at a time, refreshing and waiting for
 * each before adding the next. search parses the query immediately and schedules a task;
 * searchWithRetry delivers final results once every active index is complete or aborted, and
 * otherwise passes partial results to shouldRetry and may reschedule itself. stop aborts all
 * indices and removes them from the manager.
 */
package app.ui;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.apache.lucene.document.DateTools;
import org.apache.lucene.document.Document;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.queryParser.TokenMgrError;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.NumericRangeQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.util.Version;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SearchService {

	static final Logger log = LoggerFactory.getLogger(SearchService.class);

	private final boolean enabled = true;

	/**
	 * Fields searched when a query term names no field.
	 */
	private static final String[] defaultFields = new String[] {"name", "owner", "description", "tags", "comments", "commentAuthors", "founder", "fullName", "extras"};
	/**
	 * Per-field boosts handed to the query parser, taken from SearchField; fullName reuses the
	 * OWNER boost.
	 */
	private static final Map<String, Float> boostWeights = new HashMap<String, Float>();

	private final IndexManager indexManager;

	/**
	 * Prefix of allIndices already refreshed or being refreshed; replaced as a whole new array, so
	 * a reader iterating it keeps a consistent snapshot.
	 */
	private volatile LuceneIndex[] activeIndices;
	/**
	 * Filled from the front by init; slots past the count of indices opened successfully stay
	 * null.
	 */
	private final LuceneIndex[] allIndices;
	private final ElementKey[] indexKeys;
	private final SearchScope mode;

	private int failureCount = 0;
	private int assertionCount = 0;

	private volatile boolean stopped = false;

	static {
		boostWeights.put("name",(float) SearchField.NAME.getBoost());
		boostWeights.put("owner",(float) SearchField.OWNER.getBoost());
		boostWeights.put("path",(float) SearchField.PATH.getBoost());
		boostWeights.put("description",(float) SearchField.DESCRIPTION.getBoost());
		boostWeights.put("tags",(float) SearchField.TAGS.getBoost());
		boostWeights.put("comments",(float) SearchField.COMMENTS.getBoost());
		boostWeights.put("commentAuthors",(float) SearchField.COMMENT_AUTHORS.getBoost());
		boostWeights.put("founder",(float) SearchField.FOUNDER.getBoost());
		boostWeights.put("fullName",(float) SearchField.OWNER.getBoost());
		boostWeights.put("extras",(float) SearchField.EXTRAS.getBoost());
		boostWeights.put("content",(float) SearchField.CONTENT.getBoost());
	}

	public SearchService(IndexManager indexManager, ElementKey... indexKeys){
		this.indexManager = indexManager;
		this.indexKeys = indexKeys;
		this.mode = SearchScope.LOCAL;

		activeIndices = null;
		allIndices = new LuceneIndex[indexKeys.length];
		int interval = 0;
		// When Clock.milliTime() reports under 5000, initialization waits 1000 ms; otherwise it
		// runs without delay on the new thread.
		if(Clock.milliTime() < 5000L)
			interval = 1000;
		new Thread(new DelayedInit(this, interval)).start();
	}

	/**
	 * Indices that throw are skipped, so cnt packs the successes at the front of allIndices; an
	 * IllegalStateException from a disposed manager is skipped without logging. Activation then
	 * grows activeIndices one entry at a time, e.g. with three indices from one to three entries,
	 * refreshing each with await before adding the next, so searches can use the first index
	 * early; stopped, checked under the lock, ends activation.
	 */
	final void init(){
		int cnt = 0;
		for(int i=0;i<indexKeys.length; i++) {
			try {
				LuceneIndex idx = indexManager.getIndex(indexKeys[i], mode);
				allIndices[cnt++] = idx;
			} catch(IllegalStateException ise) {
				// disposed
			} catch (Exception e) {
				log.error("Could not get index for "+indexKeys[i].toBracketedString()+": ",e);
			}
		}
		// Update active indices
		for(int i=0; i < cnt; i++) {
			LuceneIndex[] newIndices = new LuceneIndex[i+1];
			System.arraycopy(allIndices, 0, newIndices, 0, i+1);
			synchronized(this) {
				if(stopped)
					return;
				activeIndices = newIndices;
			}
			allIndices[i].refresh(true);
		}
	}

	/**
	 * Parse errors reach the caller as QueryException before anything is scheduled; the search
	 * itself runs after delay on the shared executor.
	 */
	public void search(SearchCallback2 callback, long delay, String query, byte type) throws QueryException{
		Query parsedQuery = parseQuery(query, type);
		TaskExecutor.SHARED.schedule(delay, new SearchTask(this, callback, delay, parsedQuery, query));
	}

	/**
	 * Builds a multi-field parser with the default fields and boosts, day resolution for three
	 * date fields, leading wildcards allowed and expanded terms lowercased. A type other than -2
	 * adds a required exact-match clause on the numeric type field, e.g. type 3 keeps only
	 * documents whose type is 3. Parser, argument, too-many-clauses and tokenizer errors all
	 * become QueryException.
	 */
	public static Query parseQuery(String query, byte type) throws QueryException{
		Query parsedQuery;
		try {
			QueryParser queryParser = new CustomQueryParser(Version.LUCENE_31, defaultFields, IndexManager2.createAnalyzer(), boostWeights, query);
			queryParser.setDateResolution("uploadDate", DateTools.Resolution.DAY);
			queryParser.setDateResolution("modificationDate", DateTools.Resolution.DAY);
			queryParser.setDateResolution("firstPublishingDate", DateTools.Resolution.DAY);
			queryParser.setAllowLeadingWildcard(true);
			queryParser.setAutoGeneratePhraseQueries(false);
			queryParser.setEnablePositionIncrements(true);
			queryParser.setLowercaseExpandedTerms(true);
			parsedQuery = queryParser.parse(query);
			if(type != -2) {
				// Limit to certain type
				BooleanQuery bq = new BooleanQuery();
				bq.add(parsedQuery, BooleanClause.Occur.MUST);
				bq.add(NumericRangeQuery.newIntRange("type", (int) type, (int) type, true, true), BooleanClause.Occur.MUST);
				parsedQuery=bq;
			}
			log.debug("Query: "+query+" was parsed as "+parsedQuery.toString());
		} catch (ParseException pe) {
			throw new QueryException(pe);
		} catch (IllegalArgumentException ae) {
			throw new QueryException(ae);
		} catch (BooleanQuery.TooManyClauses e) {
			throw new QueryException(e);
		} catch (TokenMgrError e) {
			throw new QueryException(e);
		}
		return parsedQuery;
	}

	/**
	 * When all indices are complete or aborted and the service is not stopped, results are final
	 * and both counters reset. Otherwise partial results go to shouldRetry, and a true answer
	 * reschedules through RetrySearchTask after delay with a timeout argument of 2000. Rethrown
	 * IOExceptions and AssertionErrors reach the outer handlers and become onFailure; only
	 * VirtualMachineError propagates.
	 */
	void searchWithRetry(SearchCallback2 callback,
			long delay,
			Query parsedQuery,
			String query) {
		try {
			boolean related = true;
			if(!allComplete() || stopped) {
				related = false;
			}
			if(related) {
				callback.onResults(query, collectResults(parsedQuery));
				failureCount = 0;
				assertionCount = 0;
			} else {
				boolean retry = false;
				try {
					// keeps the IOException handlers below in place
					if (false) {
						throw (IOException) null;
					}
					retry = callback.shouldRetry(query, collectResults(parsedQuery));
				} catch(IOException e) {
					// failureCount++ > 5 lets the first six IOExceptions retry; the seventh resets
					// the counter and is rethrown.
					if(failureCount++ > 5) {
						failureCount = 0;
						log.error("IOException in search",e);
						throw e;
					} else {
						retry = !stopped;
					}
				} catch(IllegalStateException ise) {
					// Retries without a counter, until the service is stopped.
					retry = !stopped;
				} catch(AssertionError ae) {
					// Same rule as IOException: six retries, the seventh AssertionError is
					// rethrown.
					if(assertionCount++ > 5) {
						assertionCount = 0;
						log.error("AssertionError in search",ae);
						throw ae;
					} else {
						retry = !stopped;
					}

				}
				if(retry) {
					TaskExecutor.SHARED.scheduleWithTimeout(delay, 2000, new RetrySearchTask(this, callback, delay, parsedQuery, query));
				} else {
					// Counters reset when shouldRetry declines or the service is stopped.
					failureCount = 0;
					assertionCount = 0;
				}
			}
		} catch(BooleanQuery.TooManyClauses tmc) {
			log.error("TooManyClauses in query: "+parsedQuery);
			callback.onFailure(query, tmc);
		} catch(RuntimeException re) {
			log.error("Runtime exception in search; Query: "+parsedQuery, re);
			callback.onFailure(query, re);
		} catch(IOException ioe) {
			callback.onFailure(query, ioe);
		} catch(VirtualMachineError ve) {
			log.error("Error in lucene library.", ve);
			throw ve;
		} catch(Error e) {
			callback.onFailure(query, e);
			// lucene internal errors
			log.error("Error in lucene library.", e);
		}
	}

	/**
	 * Queries each active index in turn, committing pending changes first and searching under the
	 * index lock after onReset, and reads at most mode.getLimit() hits per index. Each hit is
	 * added with -i, its negated position in that index's list: 0, -1, -2 and so on. An index
	 * failing with IOException or AssertionError is skipped with a debug log, so results may cover
	 * only some indices.
	 */
	private SearchResults collectResults(Query parsedQuery) {
		SearchResults searchResults = new SearchResults(mode);

		// Before init activates any index, an empty result is returned.
		if(activeIndices == null)
			return searchResults;
		for(LuceneIndex lindx : activeIndices) {
			try {
				lindx.commit();
				int limit = mode.getLimit();
				synchronized(lindx.lock) {
					lindx.onReset();
					IndexSearcher searcher = lindx.openSearcher();
					try {
						TopDocs hits = searcher.search(parsedQuery, null, limit);
						// totalHits can exceed the returned scoreDocs; bounding by limit keeps i
						// inside them, since search was asked for limit hits.
						for (int i = 0;i < hits.totalHits && i < limit; i++) {
							Document doc = searcher.doc(hits.scoreDocs[i].doc);
							byte[] linkEntry = doc.getBinaryValue("link");
							byte[] parentLinkEntry = doc.getBinaryValue("parentLink");

							Link3 docLink = null;
							Link3 parentLink = null;
							// With a parentLink present, the link bytes are read as a record entry
							// and the parent as a link; otherwise the link bytes are a plain link.
							if (parentLinkEntry != null) {
								docLink = RecordEntry.readEntry(ByteBuffer.wrap(linkEntry));
								parentLink = Link3.read(ByteBuffer.wrap(parentLinkEntry));
							} else {
								docLink = Link3.read(ByteBuffer.wrap(linkEntry));
							}
							searchResults.add(new ScoredLink(docLink, parentLink), -i);
						}
					} finally {
						lindx.closeSearcher(searcher);
					}
				}
			} catch (IOException ioe) {
				log.debug("Could not read index: (ioexception)"+ lindx.getKey().toBracketedString(), ioe);
			} catch (AssertionError ioe) {
				log.debug("Could not read index (assertion): "+ lindx.getKey().toBracketedString(), ioe);
			}
		}

		return searchResults;
	}

	/**
	 * An aborted index counts as finished, so it does not keep searches in the retry loop; false
	 * until init activates an index.
	 */
	public boolean allComplete() {
		if(activeIndices == null)
			return false;
		for(LuceneIndex lindx : activeIndices) {
			if(!lindx.isComplete() && !lindx.isAborted())
				return false;
		}
		return true;
	}

	/**
	 * stopped is set before aborting so init stops activating further indices; removing the keys
	 * makes later getIndex calls create fresh indices.
	 */
	public void stop() {

		stopped = true;
		for(LuceneIndex lindx : allIndices) {
			if(lindx != null)
				lindx.abort();
		}
		indexManager.removeIndices(indexKeys);
	}

	/**
	 * Sums readNumDocs over the active indices only; 0 before init activates any.
	 */
	public synchronized int countDocuments() {
		if(this.activeIndices == null)
			return 0;
		int total = 0;
		for(LuceneIndex lindx : this.activeIndices)
			total += lindx.readNumDocs();
		log.debug("Num Documents:"+total);
		return total;
	}
}

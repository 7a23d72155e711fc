/*
 * Owns one Lucene IndexWriter on a directory and the analyzer used to write with it. initialize
 * must run first: it stores the directory, loads the shared stop words once per JVM, and opens the
 * writer in append mode. Writer methods are synchronized on the instance and reopen the writer
 * lazily through getWriter. After commit, readers and searchers opened straight from the directory
 * see the data. On an I/O failure, the write lock on the directory is released before the
 * exception is rethrown, so a later writer can open.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.CharArraySet;
import org.apache.lucene.analysis.KeywordAnalyzer;
import org.apache.lucene.analysis.PerFieldAnalyzerWrapper;
import org.apache.lucene.analysis.StopAnalyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.SerialMergeScheduler;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.store.AlreadyClosedException;
import org.apache.lucene.store.Directory;
import org.apache.lucene.util.Version;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IndexManager2 {

	/**
	 * Public so that other code can hold it. initialize blocks on it until no other thread holds
	 * it.
	 */
	public final Object lock = new Object();
	
	private static final Logger log = LoggerFactory.getLogger(IndexManager2.class);
	
	private Directory directory;
	protected IndexWriter writer;
	
	/**
	 * Static and filled only once under stopWordsLock, so every instance and every analyzer shares
	 * the first loaded set.
	 */
	private static Object[] stopWords = null; 
	private static Object stopWordsLock = new Object();
	
	protected SearchScope scope;
	
	protected IndexManager2() {
		super();
	}
	
	/**
	 * The order matters: createWriter uses the directory field, and createAnalyzer reads the stop
	 * words, so both are set before the writer opens.
	 */
	protected void initialize(Directory directory, Collection<Collection<String>> stopWordsList) throws IOException {
		this.directory = directory;
		loadStopWords(stopWordsList);
		getWriter();
		// waits until no other thread holds the lock
		synchronized (lock) {
		}
	}

	protected IndexWriter createWriter(boolean create) throws IOException {
		try {
			IndexWriterConfig writerConfig = new IndexWriterConfig(Version.LUCENE_31, createAnalyzer());
			writerConfig.setOpenMode(create ? IndexWriterConfig.OpenMode.CREATE : IndexWriterConfig.OpenMode.CREATE_OR_APPEND);
			// merges run in the calling thread
			writerConfig.setMergeScheduler(new SerialMergeScheduler());
			Runtime runtime = Runtime.getRuntime();
			// Takes half the estimated free heap in MB, kept between 8 and 50. For example,
			// maxMemory 512 MB, total 256 MB and free 100 MB give 356 / 2 = 178, capped to 50. A
			// free estimate of 10 MB gives 5, raised to 8.
			double newRamBufferSizeMB = Math.max(Math.min(50, (runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory()) / 1024 / 1024 / 2), 8.0d);
			log.debug("Ram buffer size: " + newRamBufferSizeMB);
			writerConfig.setRAMBufferSizeMB(newRamBufferSizeMB);
			IndexWriter result = new IndexWriter(directory, writerConfig);
			// an empty index gets an initial commit
			if (result.maxDoc() == 0) result.commit();
			return result;
		} catch (IOException ioe) {
			// Releases the directory's write lock so a later attempt is not blocked. Any failure
			// while unlocking is ignored so that the original IOException is the one rethrown.
			try {
				IndexWriter.unlock(directory);
			} catch (Exception e) {
			}
			throw ioe;
		}
	}
	
	/**
	 * Opens in CREATE mode after the old writer is closed, which drops every existing document
	 * from the index.
	 */
	protected synchronized void recreateIndex() throws IOException {
		closeWriter();
		writer = createWriter(true);
	}
	
	private static void loadStopWords(Collection<Collection<String>> stopWordCollectionList) {
		synchronized (stopWordsLock) {
			// Only the first call builds the set. Lists passed on later calls are ignored.
			if (stopWords == null) {
				Set<Object> stopWordsSet = new HashSet<Object>();
				// collect stop words
				if (stopWordCollectionList != null) {
					for (Collection<String> stopWordCollection : stopWordCollectionList) {
						stopWordsSet.addAll(stopWordCollection);
					}
				}
				// add standard stop words
				stopWordsSet.addAll(Arrays.asList(StopAnalyzer.ENGLISH_STOP_WORDS_SET.toArray()));
				// read stop words from the resource
				URL stopWordsUrl = IndexManager2.class.getResource("/stopwords.txt");
				String line;
				if (stopWordsUrl == null) {
					log.error("Could not find resource: stopwords.txt");
				} else {
					try {
						BufferedReader in = new BufferedReader(new InputStreamReader(stopWordsUrl.openStream()));
						try {
							while ((line = in.readLine()) != null) {
								// Lines from the resource are lowercased. Entries from the passed
								// collections and the English set are added as they are, and
								// createAnalyzer's stop set ignores case anyway.
								stopWordsSet.add(line.toLowerCase());
							}
						} finally {
							in.close();
						}
					} catch (IOException ioe) {
						log.error("", ioe);
					}
				}
				stopWords = stopWordsSet.toArray();
			}
		}
	}
	
	/**
	 * optimize runs before close, and close runs even if optimize throws. The finally block nulls
	 * the writer in every case, so the next getWriter opens a fresh one.
	 */
	protected synchronized void closeWriter() throws IOException {
		if (writer != null) {
			try {
				try {
					writer.optimize();
				} finally {
					writer.close();
				}
			} catch (IOException e) {
				try {
					IndexWriter.unlock(directory);
				} catch (Exception e1) {
				}
				throw e;
			} catch (AlreadyClosedException e) {
				// ignore the situation when the writer has been already closed
			} finally {
				writer = null;
			}
		}
	}
	
	/**
	 * Lazily opens in append mode, so index content survives across reopenings.
	 */
	private synchronized IndexWriter getWriter() throws IOException {
		if (writer == null) {
			writer = createWriter(false);
		}
		return writer;
	}
	
	/**
	 * Does nothing when no writer is open, and never opens one just to commit.
	 */
	public synchronized void commit() throws IOException {
		if (writer != null) {
			try {
				writer.commit();
			} catch (IOException e) {
				try {
					IndexWriter.unlock(directory);
				} catch (Exception e1) {
				}
				throw e;
			} catch (Error e) {
				try {
					IndexWriter.unlock(directory);
				} catch (Exception e1) {
				}
				throw e;
			} catch (AlreadyClosedException e) {
				// ignore the situation when the writer has been already closed
			}
		}
	}
	
	/**
	 * Opens the writer if needed. The count comes from the writer, so it includes documents that
	 * are not yet committed.
	 */
	public synchronized int getNumDocs() throws IOException {
		try {
			return getWriter().numDocs();
		} catch (AlreadyClosedException e) {
			// the writer has already been closed
			return 0;
		}
	}
	
	public synchronized void addDocument(Document document) throws IOException {
		try {
			getWriter().addDocument(document);
		} catch (AlreadyClosedException e) {
			// the writer has already been closed
		}
	}
	
	/**
	 * Removes documents whose "id" or whose "parentId" equals the key's bracketed string, so both
	 * the entry and its children go.
	 */
	public synchronized void deleteDocument(ElementKey key) throws IOException {
		log.debug("Deleting " + key.toBracketedString());
		try {
			getWriter().deleteDocuments(new Term("id", key.toBracketedString()));
			getWriter().deleteDocuments(new Term("parentId", key.toBracketedString()));
		} catch (AlreadyClosedException e) {
			// the writer has already been closed
		}
	}
	
	/**
	 * Opens a read-only reader directly on the directory, so only committed documents are counted.
	 * Any I/O failure, including a corrupt index, yields 0.
	 */
	public int readNumDocs() {
		try {
			IndexReader indexReader = IndexReader.open(directory, true);
			try {
				return indexReader.numDocs();
			} finally {
				indexReader.close();
			}
		} catch (CorruptIndexException e) {
			return 0;
		} catch (IOException e) {
			return 0;
		}
	}
	

	public void onReset() {
	}
	
	/**
	 * The searcher is read-only and sees the last commit. Callers pass it back to closeSearcher
	 * when done.
	 */
	public IndexSearcher openSearcher() throws IOException {
		return new IndexSearcher(directory, true);
	}
	
	public void closeSearcher(IndexSearcher searcher) {
		try {
			searcher.close();
		} catch (IOException e) {
			log.warn("Could not properly close indexSearcher", e);
		}
	}

	/**
	 * Stop words are matched ignoring case. If they were never loaded, the stop set is empty.
	 */
	public static Analyzer createAnalyzer() {
		CharArraySet stopSet;
		synchronized (stopWordsLock) {
			if (stopWords == null) {
				stopSet = new CharArraySet(Version.LUCENE_31, 0, true);
			} else {
				stopSet = new CharArraySet(Version.LUCENE_31, Arrays.asList(stopWords), true);
			}
		}

		Analyzer standardAnalyzer = new StandardAnalyzer(Version.LUCENE_31, stopSet);
		Analyzer identifierAnalyzer = new IdentifierAnalyzer();

		// Fields without an explicit mapping use the standard analyzer with stop words. The names
		// listed below must match those written by IndexDocumentBuilder.
		PerFieldAnalyzerWrapper result = new PerFieldAnalyzerWrapper(standardAnalyzer);
		result.addAnalyzer("name", identifierAnalyzer);
		result.addAnalyzer("path", identifierAnalyzer);
		result.addAnalyzer("founder", new KeywordLowerCaseAnalyzer());
		result.addAnalyzer("owner", new KeywordLowerCaseAnalyzer());
		result.addAnalyzer("commentAuthors", new KeywordLowerCaseAnalyzer());
		result.addAnalyzer("tags", new KeywordLowerCaseAnalyzer());
		result.addAnalyzer("skype", new KeywordLowerCaseAnalyzer());
		result.addAnalyzer("email", new EmailAnalyzer());
		result.addAnalyzer("id", new KeywordAnalyzer());
		
		return result;
	}
}

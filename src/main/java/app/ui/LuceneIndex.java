/*
 * Manages one Lucene index per element key, stored on disk through a TransformedDirectory with a
 * key-specific Encryptor and Decryptor when a password is given and in memory otherwise, and
 * tracks freshness through a stamp persisted beside the on-disk index. refresh either schedules a
 * full rebuild when no valid stamp exists or starts an incremental update that asks for the remote
 * stamp via StampCallback and then for changes via IncrementalCallback, whose replies lead to
 * commit, rebuild or a crawler update. The state field keeps a rebuild and an incremental update
 * from overlapping, and completed, aborted and notifyAll let awaitCompletion callers wake.
 */
package app.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.LockObtainFailedException;
import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.store.transform.TransformedDirectory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LuceneIndex extends IndexManager2 {

	static final Logger log = LoggerFactory.getLogger(LuceneIndex.class);

	private volatile boolean completed;
	private volatile boolean aborted;
	/**
	 * Guarded by this; only Idle admits an incremental update, and rebuild returns early while
	 * already in Rebuild.
	 */
	private IndexState state = IndexState.Idle;

	final IndexCrawler updater;

	private final SessionContext repository;
	private final IndexListener listener;
	private final ElementKey key;
	/**
	 * Last committed stamp; -1 means no valid persisted state and makes refresh schedule a
	 * rebuild. StampCallback compares it with the remote stamp.
	 */
	int stamp;

	private int stampVersion;
	private File indexDir;
	private File stampFile;
	private final File baseDir;
	private final String password;

	/**
	 * Static, so it spans all instances; keyed by element key so a second index for the same key
	 * closes the first one's writer in createWriter.
	 */
	private static HashMap<ElementKey,IndexWriter> writers = new HashMap<ElementKey,IndexWriter>();

	/**
	 * initDirectory rethrows its IOException once the retries below are used up, so construction
	 * then fails.
	 */
	public LuceneIndex(SessionContext repository, ElementKey key, SearchScope scope, AppContext3 appContext, String password) throws IOException {
		this.scope = scope;
		this.repository = repository;
		this.key = key;
		this.baseDir = appContext.getSettings().getIndicesDir();
		this.password = password;
		stampFile = null;
		initDirectory();

		completed = false;
		aborted = false;

		listener = new IndexListener(this, scope);
		updater = new IndexCrawler(repository, listener, key);
	}

	/**
	 * Resets stamp to -1, then with a password lays the index out under baseDir as ownKey/key,
	 * merges leftover numbered directories, reads the persisted stamp and opens the index, falling
	 * back to numbered sibling directories when locks or I/O fail. Without a password the index
	 * lives in RAM and stamp stays -1.
	 */
	private void initDirectory() throws IOException {
		stamp = -1;
		if(password != null) {
			Encryptor encryptor = new Encryptor(key.toBracketedString(), password);
			Decryptor decryptor = new Decryptor(key.toBracketedString(), password);
			ElementKey ownKey = repository.getOwnEg();
			String indexName = ownKey.toString()+'/'+key.toString();
			indexDir = new File(baseDir, indexName);

			// Counts numbered siblings such as name.1, name.2; reused below to pick fallback
			// directories.
			int index = 1;
			// Remove old locked directories
			while (true) {
				// Each numbered leftover found replaces the main directory in turn, e.g. with
				// name.1 and name.2 present, name.1 is renamed into place and then itself replaced
				// by name.2.
				File oldLockedDir = new File(baseDir, indexName+"."+(index++));
				if (oldLockedDir.exists()) {
					// keep the numbered directory and drop the existing one
					FileUtil.deleteRecursively(indexDir, null);
					if (!oldLockedDir.renameTo(indexDir))
						FileUtil.deleteRecursively(oldLockedDir, null);
				} else {
					index = 1;
					break;
				}
			}

			stampFile = new File(indexDir, "stamp");
			// The stamp file holds a version int followed by the stamp; any other version, or a
			// read error, leaves stamp at -1.
			if(stampFile.canRead()) {
				try {
					FileInputStream fis = new FileInputStream(stampFile);
					try {
						ObjectInputStream ois = new ObjectInputStream(fis);
						try {
							stampVersion = ois.readInt();
							if(stampVersion == 9) {
								stamp = ois.readInt();
							}
						} catch (IOException ioe) {
							log.debug("Could not read stamp file.");
						} finally {
							ois.close();
						}
					} finally {
						fis.close();
					}

				} catch (IOException ioe) {
					log.debug("Could not read stamp file.");
				}
			}
			// Without a valid stamp the stored content is not relied on, so the directory is wiped
			// and later rebuilt.
			if(stamp == -1)
				FileUtil.deleteRecursively(indexDir, null);

			NoSyncDirectory indexDirectory;
			try {
				indexDir = new File(baseDir, indexName);
				indexDirectory = new NoSyncDirectory(indexDir);
			} catch (FileNotFoundException fnfe) {
				// A FileNotFoundException wipes the directory and opening is attempted once more;
				// a second failure propagates.
				FileUtil.deleteRecursively(indexDir, null);
				indexDirectory = new NoSyncDirectory(indexDir);
			}
			//retry up to 4 times (possibly deleting old directories with conflicting locks each time)
			int tries = 4;
			// A LockObtainFailedException moves to the next numbered directory without using a
			// try. Other IOExceptions close or unlock the writer and delete the directory,
			// retrying at the main path or, if deletion fails, a numbered one; tries-- != 0 allows
			// four retries and the fifth IOException is rethrown.
			boolean OK = false;
			while(!OK) {
				try {
					try {
						Directory wrappedDirectory = new TransformedDirectory(indexDirectory, encryptor, decryptor);
						initialize(wrappedDirectory, null);
						OK = true;
					} catch (LockObtainFailedException e) {
						//try another directory
						indexDir = new File(baseDir, indexName+"."+(index++));
						indexDirectory = new NoSyncDirectory(indexDir);
					}
				} catch(IOException ie) {
					if(tries-- != 0) {
						try {
							try {
								closeWriter();
							} catch(IOException ice) {
								//could not close writer -- try to unlock
								IndexWriter.unlock(indexDirectory);
							}
							if(FileUtil.delete(indexDir)) {
								indexDir = new File(baseDir, indexName);
								// stampFile follows the directory in use so commit writes the
								// stamp beside the actual index.
								stampFile = new File(indexDir, "stamp");
							} else {
								indexDir = new File(baseDir, indexName+"."+(index++));
								stampFile = new File(indexDir, "stamp");
							}
						} catch (Exception e) {
							//could not delete indexDir, lets try another name
							indexDir = new File(baseDir, indexName+"."+(index++));
						}
						indexDirectory = new NoSyncDirectory(indexDir);
					} else {
						//no more tries -- fail
						throw ie;
					}
				}

			}

		} else {
			Directory indexDirectory = new RAMDirectory();
			initialize(indexDirectory, null);
		}
	}


	public ElementKey getKey(){
		return key;
	}

	public boolean isIncrementalUpdate() {
		return state == IndexState.IncrementalUpdate;
	}

	@Override
	protected IndexWriter createWriter(boolean inMemory) throws IOException {
		if(writers.containsKey(key)) {
			try {
				writers.get(key).close();
			} catch(IOException ioe) {
			}
			writers.remove(key);
		}
		IndexWriter iw = super.createWriter(inMemory);
		writers.put(key, iw);
		return iw;
	}

	@Override
	protected synchronized void closeWriter() throws IOException {
		super.closeWriter();
		writers.remove(key);
	}

	/**
	 * During an incremental update any error triggers a full rebuild; otherwise the crawl is
	 * aborted, the crawler awaited, and commit(-1) finishes the index, unless already completed,
	 * so waiters wake and the next refresh rebuilds.
	 */
	public void onError(Exception e) {
		if(state == IndexState.IncrementalUpdate)
			rebuild();
		else {
			abortAndClose();
			try {
				updater.awaitTermination();
				commit(-1);
			} catch (InterruptedException e1) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Returns at once after abort. New work starts only if the last run completed or the crawler
	 * reports idle: a stamp below zero schedules a rebuild on the shared executor, otherwise an
	 * incremental update begins. With await true it blocks until completed or aborted; an
	 * interrupt restores the flag and returns.
	 */
	public synchronized void refresh(boolean await) {
		if(aborted)
			return;

		log.debug("Refreshing index:"+key);
		if(completed || updater.isIdle()) {
			// Cleared first so awaitCompletion blocks until the new run commits or aborts.
			completed = false;

			if(stamp < 0)
				TaskExecutor.SHARED.schedule(0L, new RebuildTask(this));
			else
				startIncrementalUpdate();
		}

		if(await) {
			try {
				awaitCompletion();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * The state check and set are atomic under the lock, so a concurrent second call returns
	 * immediately. abortAndClose and awaitTermination run outside the lock; then the stamp is
	 * invalidated, the stamp file deleted and the index recreated, and if recreation throws
	 * IOException or AssertionError the directory is deleted and reinitialized. notifyAll wakes
	 * waiters, and state returns to Idle in finally whatever happens.
	 */
	final void rebuild() {
		synchronized(this) {
			if(state == IndexState.Rebuild)
				return;
			state = IndexState.Rebuild;
		}
		log.debug("Rebuild index from scratch:"+key);

		abortAndClose();

		try {
			updater.awaitTermination();

			synchronized(this) {

				stamp = -1;

				if(stampFile != null)
					stampFile.delete();
				try {
					recreateIndex();
				} catch (IOException ie) {
					FileUtil.deleteRecursively(indexDir, null);
					initDirectory();
				} catch (AssertionError ae) {
					FileUtil.deleteRecursively(indexDir, null);
					initDirectory();
				}
				notifyAll();
			}

			// Restarted only after recreation and outside the lock; any exception in this sequence
			// is logged and the index closed again.
			updater.start();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch(Exception ex) {
			log.warn("Could not reset index", ex);
			abortAndClose();
		} finally {
			synchronized(this) {
				state = IndexState.Idle;
			}
		}
	}

	/**
	 * Allowed only from Idle; the state is claimed under the lock and the stamp request is queued
	 * outside it, with StampCallback receiving the answer.
	 */
	private void startIncrementalUpdate() {
		synchronized(this) {
			if(state != IndexState.Idle)
				return;
			state = IndexState.IncrementalUpdate;
		}
		new ServiceDispatcher(Network.getInstance())
			.queueIndex(new StampCallback(this), key);
	}

	/**
	 * Proceeds only while the incremental state from startIncrementalUpdate still holds, so a
	 * rebuild started in between cancels it; changes since the local stamp go to
	 * IncrementalCallback.
	 */
	final void runIncrementalUpdate() {
		synchronized(this) {
			if(state != IndexState.IncrementalUpdate)
				return;
			assert updater.isIdle();
		}

		log.debug("Incremental update of index:"+key);
		new ServiceDispatcher(Network.getInstance())
			.queueList(new IncrementalCallback(this), key, stamp);
	}

	/**
	 * Close errors are ignored so abort and rebuild continue regardless.
	 */
	private void abortAndClose() {
		updater.abort();
		try {
			closeWriter();
		} catch (IOException e) {
		}
	}

	/**
	 * aborted is set only if not yet completed, so a finished index still reports complete;
	 * notifyAll wakes awaitCompletion callers either way.
	 */
	public synchronized void abort() {
		abortAndClose();

		if(!completed) aborted = true;

		notifyAll();
	}

	public boolean isComplete() {
		return completed;
	}

	public boolean isAborted() {
		return aborted;
	}

	/**
	 * When already completed, only the state is reset. Otherwise commits with one retry on
	 * AssertionError, closes the writer and persists newStamp, or clears the stamp when aborted,
	 * then marks completed and wakes waiters. On IOException or Error the stamp is invalidated;
	 * during an incremental update a rebuild is scheduled with completed left false, otherwise the
	 * index is marked completed despite the failure.
	 */
	public synchronized void commit(int newStamp) {

		if(!completed) {
			try {
				boolean done = false;
				// tries starts at 1: the first AssertionError logs and retries, the second is
				// rethrown and reaches the Error handler below.
				int tries = 1;
				while(!done) {
					try {
						commit();
						done = true;
					} catch(AssertionError ase) {
						if(tries-- == 0) {
							log.error("Error in lucene (on commit). "+ key.toBracketedString()+". Giving up.", ase);
							throw ase;
						} else {
							log.error("Error in lucene (on commit). "+ key.toBracketedString()+"("+tries+" retries left)", ase);
						}
					}
				}
				 if(log.isDebugEnabled()) {
					 log.debug("Indexing finished. Indexed "+ key.toBracketedString()+":" +getNumDocs()+" items. "+updater.toString());
				 }

				closeWriter();

				try {
					// An aborted index keeps no stamp, so the next refresh rebuilds it.
					if(aborted) {
						stamp = -1;
						if(stampFile != null)
							stampFile.delete();
					} else {
						// In-memory indices have no stampFile, so their stamp is never advanced
						// here and stays -1.
						if(stampFile != null) {
							stamp = newStamp;
							FileOutputStream fos = new FileOutputStream(stampFile);
							try {
								ObjectOutputStream oos = new ObjectOutputStream(fos);
								try {
									// Same layout initDirectory reads back: version int, then
									// stamp.
									oos.writeInt(9);
									oos.writeInt(newStamp);

								} finally {
									oos.close();
								}
							} catch (IOException ioe) {
								log.debug("Could not write stamp file for index:"+key.toBracketedString());
							} finally {
								fos.close();
							}
						}
					}
				} catch (IOException ioe) {
					log.debug("Could not write stamp file for index:"+key.toBracketedString());
					if(stampFile != null)
						stampFile.delete();
				}
				completed = true;

			} catch (IOException ioe) {
				if(log.isDebugEnabled()) {
					log.warn("Could not commit index: "+ key.toBracketedString(), ioe);
				} else {
					log.warn("Could not commit index: "+ key.toBracketedString());
				}
				stamp = -1;
				if(stampFile != null)
					stampFile.delete();

				if(state == IndexState.IncrementalUpdate) {
					log.info("Trying to rebuild from scratch.("+ key.toBracketedString()+")");
					// completed stays false, so awaitCompletion callers keep waiting through the
					// scheduled rebuild.
					TaskExecutor.SHARED.scheduleWithTimeout(0L, 10, new CommitAssertionRebuildTask(this));
				} else
					completed = true;
			} catch(Error e) {
				log.error("Could not commit index.", e);
				stamp = -1;
				if(stampFile != null)
					stampFile.delete();

				if(state == IndexState.IncrementalUpdate) {
					log.info("Trying to rebuild from scratch.("+ key.toBracketedString()+")");
					TaskExecutor.SHARED.scheduleWithTimeout(0L, 10, new CommitErrorRebuildTask(this));
				} else
					completed = true;
			}
			notifyAll();
		}
		// Reset even when nothing was committed, ending any incremental update.
		state = IndexState.Idle;
	}

	/**
	 * Woken by the notifyAll calls in commit, rebuild and abort; returns once the index is
	 * completed or aborted.
	 */
	public synchronized void awaitCompletion() throws InterruptedException {
		while ( !completed && !aborted ) wait();
	}

}

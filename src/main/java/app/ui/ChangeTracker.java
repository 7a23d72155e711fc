package app.ui;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Queue of pending changes to paths, handled by OperationsLogThread once each entry's timeout has
 * passed. The list, the trash and the state are only read or changed while holding writeLock.
 */
public class ChangeTracker {
	final static Logger log = LoggerFactory.getLogger(ChangeTracker.class);
	private static final Logger errorLog = LoggerFactory.getLogger(ChangeTracker.class.getName().replace(ChangeTracker.class.getSimpleName(), "errorLog"));
	private static final LogBuffer logLevelConfig = new LogBuffer(ChangeTracker.class.getName(), "FSIOpsLogLevel");

	final long timeout;
	final Object writeLock;
	ProcessorState state = ProcessorState.STOPPED;
	final List<LogEntry> list = new ArrayList<LogEntry>();

	@Nonnull
	private final CachingFileSystem storage;

	private final List<Pair<VersionedFile, Session2>> trash = new ArrayList<Pair<VersionedFile, Session2>>();

	/**
	 * The element version last seen at each path.
	 */
	private final Map<Path, LockRecord> versions = new HashMap<Path, LockRecord>();

	/**
	 * Each construction registers another FsiOperationsLog handler and hands a page for it to the
	 * status HTTP server.
	 */
	public ChangeTracker(long timeout, @Nonnull CachingFileSystem storage, @Nonnull Object writeLock) {
		this.timeout = timeout;
		this.storage = storage;
		this.writeLock = writeLock;
		FsiOperationsLog fsiOperationsLog = new FsiOperationsLog(this);
		DefaultHandlerRegistry.getInstance().add(fsiOperationsLog);
		StatusHttpServer.registerRoute(new LogHtmlPage(fsiOperationsLog));
	}

	ProcessorState getState() {
		return state;
	}

	/**
	 * Records the version seen at the path and tells whether it differs from the one recorded
	 * before; a path seen for the first time counts as unchanged.
	 */
	synchronized boolean updateVersion(Path path, LockRecord version) {
		LockRecord previous = versions.put(path, version);
		return previous != null && !previous.equals(version);
	}

	/**
	 * Records the version at the path without reporting a change.
	 */
	synchronized void resetVersion(Path path, LockRecord version) {
		versions.put(path, version);
	}

	/**
	 * includeDate is unboxed, so a null argument throws NullPointerException.
	 */
	public String formatPattern(Boolean includeDate) {
		final String pattern;
		if (includeDate) {
			pattern = logLevelConfig.getHtmlWithPattern("%d{yyyy.MM.d}%d{HH:mm:ss.SSS}%level%msg%thread");
		} else {
			pattern = logLevelConfig.getText("%d{HH:mm:ss.SSS} %5level %msg [%thread]%n%exception");
		}
		return pattern;
	}

	/**
	 * A RENAME or DELETE is dropped when a RENAME or DELETE is already queued whose owner key
	 * equals element.getId(); keys are compared with equals, not by reference. In that case
	 * element must be non-null.
	 */
	void enqueue(ChangeKind operation, Path path, VersionedFile element, Session2 userRoles) {
		log.debug("Logging: " + operation.toString() + " (" + path + ": [" + element + "])");
		synchronized (writeLock) {
			if (operation.equals(ChangeKind.RENAME) || operation.equals(ChangeKind.DELETE)) {
				for (LogEntry entry : list) {
					if (entry.isOperation(ChangeKind.RENAME) || entry.isOperation(ChangeKind.DELETE)) {
						if (Objects.equals(entry.getOwnerUser(), element.getEntry())) {
							final LogEntry logEntry = new LogEntry(this, operation, path, element);
							log.debug("skipping log insertion of " + logEntry + " conflicting with " + entry);
							return;
						}
					}
				}
			}

			list.add(new LogEntry(this, operation, path, element));
			// Deleted elements go to the trash straight away; the trash is only emptied once the
			// queue has drained.
			if (operation.equals(ChangeKind.DELETE)) {
				addToTrash(element, userRoles);
			}
			// Wakes the processor thread, which may be waiting without a timeout for new entries.
			writeLock.notifyAll();
		}
	}

	/**
	 * Takes the first pending delete or rename operation that affects the given directory or file.
	 * The operation is removed from the log.
	 * 
	 * @param path
	 *            the path of the file or directory for which to query the operations
	 * @param ownerId
	 *            the ID of the user who should be the owner of the path.
	 * @return either the operation, or null if none existing or an log entry with a different than the given owner is found.
	 */
	@Nullable
	public LogEntry takeOperation(Path path, @Nullable ElementKey ownerId) {
		return purge(EnumSet.of(ChangeKind.DELETE, ChangeKind.RENAME), path, ownerId, true);
	}

	/**
	 * Query if the given directory or file has a pending flush operation. A found operation is removed from the log.
	 * 
	 * @param path
	 *            the path of the file or directory for which to query the operations
	 * @param ownerId
	 *            the ID of the user who should be the owner of the path.
	 * @return true if a flush operation was found.
	 */
	public boolean hasPendingFlush(Path path, @Nullable ElementKey ownerId) {
		return purge(EnumSet.of(ChangeKind.FLUSH), path, ownerId, false) != null;
	}

	public boolean hasPendingCreate(Path path, @Nullable ElementKey ownerId) {
		return purge(EnumSet.of(ChangeKind.CREATE), path, ownerId, false) != null;
	}

	@Nullable
	private LogEntry purge(EnumSet<ChangeKind> operations, Path path, @Nullable ElementKey ownerId, boolean oldestFirst) {
		log.debug("Try purging: " + operations + "; " + path + "; " + ownerId + "; " + oldestFirst);
		LogEntry result = null;
		// since we do not know which element the entry is referring to, we have to synchronized and iterate over the elements
		synchronized (writeLock) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				// Newest first visits the indexes in reverse. Example: size 3 gives 2, 1, 0.
				int index = oldestFirst ? i : size - i - 1;
				LogEntry entry = list.get(index);
				if (entry.matchesPath(path)) {
					if (operations.contains(entry.getOperation())) {
						if (ownerId != null && !entry.isOwnedBy(ownerId)) {
							// entry does not belong to the ownerId, operation/change log seems to be invalid.
							errorLog.error("Path: " + path + "; Operation: " + entry.getOperation() + "\n" + formatPattern(false), new Throwable("Operations-log contains wrong element."));
							log.warn("Operations-log contains wrong element: Path: " + path + "; Operation: " + entry.getOperation());
							// remove nothing
							result = null;
							break; // for

						}
						// The loop ends right after the removal, so shifted indexes are never
						// read.
						result = list.remove(index);
						log.debug("Purging: " + result);
						break; // for
					} else if (entry.isOperation(ChangeKind.FLUSH)) {
						// nothing to do, continue on next
					} else {
						break; // for
					}
				}
			}
		}
		return result;
	}

	/**
	 * Runs the oldest DELETE or RENAME for the path now, before its timeout, with no owner check.
	 */
	public boolean processNext(Path path) {
		LogEntry entry = takeOperation(path, null);
		if (entry != null) {
			execute(entry);
			return true;
		}
		return false;
	}

	/**
	 * FLUSH does nothing. CREATE drops a pending DELETE or RENAME on the same path owned by its
	 * element. DELETE and RENAME merge the node now at the path into the entry's element, but only
	 * when their ids differ, and then trash the replaced node. Failures are logged. A missing path
	 * is ignored. Interrupts restore the thread's flag.
	 */
	protected void execute(LogEntry entry) {
		log.info("Processing operation " + entry);
		switch (entry.getOperation()) {
		case FLUSH:
			break;
		case CREATE:
			takeOperation(entry.getPath(), entry.getOwnerUser());
			break;
		case DELETE:
		case RENAME:
			try {
				Content content = storage.resolveContent(entry.getPath());
				if (content instanceof LinkedItemContent) {
					FileNode2 fileNode = ((LinkedItemContent) content).getNode();
					final FileNode2 child = (FileNode2) fileNode.getSession().lookup(entry.getElement().getElementKey());
					try {
						final VersionedFile existingNode = fileNode.getNode();
						if (!existingNode.getEntry().equals(entry.getElement().getEntry())) {
							log.debug("Merging of " + fileNode + " into " + child);
							// merge the original file (newly uploaded) with the existing file node
							mergeFiles(fileNode, child);
							// and move it to the trash
							addToTrash(existingNode, fileNode.getSession());
						} else {
							log.debug("Skipping merge of " + existingNode + " with itself ");
						}
					} catch (StorageQuotaException e) {
						log.error("QuotaExceededException during MergeFilesTransaction", e);
					} catch (ContentException e) {
						errorLog.error("ItemEmptyException during MergeFilesTransaction", new ContentException(e, "Operations Log: \n" + formatPattern(false)));
						log.warn("ItemEmptyException during MergeFilesTransaction", e);
					} catch (InterruptedException e1) {
						Thread.currentThread().interrupt();
					} catch (ServiceException e) {
						log.error("TransactionExecutionException during MergeFilesTransaction", e);
					} catch (ElementException e) {
						log.error("ElementException during MergeFilesTransaction", e);
					}
				}
			} catch (InterruptedIOException e1) {
				Thread.currentThread().interrupt();
			} catch (FileNotFoundException e2) {
			} catch (IOException e3) {
				log.error("IOException during MergeFilesTransaction", e3);
			}
			break;
		default:
			throw new RuntimeException("Unknown operations type" + entry.getOperation());
		}
	}

	private void addToTrash(VersionedFile element, Session2 userRoles) {
		synchronized (writeLock) {
			log.debug("Log reference to element put in trash: " + element);
			trash.add(new Pair<VersionedFile, Session2>(element, userRoles));
		}
	}

	/**
	 * Reloads each trashed element. It is deleted permanently only if it is still marked deleted
	 * and its creation was at most 60 seconds ago; older ones stay in the recycle bin and
	 * recovered ones are left alone. Example: created 30 s ago, so it is removed; created 90 s
	 * ago, so it stays. The trash is cleared afterwards in every case, so failed entries are not
	 * retried.
	 */
	protected void emptyTrash() {
		synchronized (writeLock) {
			log.debug("Emptying Trash");
			for (Pair<VersionedFile, Session2> deletedPair : trash) {
				try {
					VersionedFile deletedVersionedFile = (VersionedFile) deletedPair.first.getPeer();
					// this verifies again against the live repo, before actually deleting
					deletedVersionedFile.getFolder().refresh();

					// Integer division truncates toward zero: 60999 ms gives 60, which still
					// counts as young enough.
					long ageSecond = (Clock2.now() - deletedVersionedFile.getCreationDate()) / 1000;
					if (deletedVersionedFile.isDeleted()) {
						if (ageSecond > 60) {
							log.debug("" + deletedVersionedFile + " stays in trash, since it is older (" + ageSecond + ") than " + 60 + " seconds.");
						} else {
							// permanently delete file
							ElementKey owner = deletedVersionedFile.getOwner();
							log.debug("Permanently deleting " + deletedVersionedFile + "; owner: " + owner);
							try {
								deleteFromStore(deletedVersionedFile, deletedPair.second.getRootFolder(owner).getSharedOwnerFolder());
							} catch (InterruptedException e) {
								Thread.currentThread().interrupt();
							} catch (ServiceException e) {
								log.warn("Could not delete file from recycle bin: ", e);
							} catch (ContentException e) {
								log.debug("Could not get recycle bin.", e);
							} catch (LinkException e) {
								log.warn("No trash when trying to delete file " + deletedVersionedFile.getName().getName() + " from trash.", e);
							}
						}
					} else {
						log.debug("" + deletedVersionedFile + " was recovered.");
					}
				} catch (ElementDeletedException e) {
				} catch (ElementException e) {
					log.warn("Could not reload trashed element " + deletedPair.first, e);
				}
			}
			trash.clear();
		}
	}

	private void mergeFiles(FileNode2 source, FileNode2 target) throws IOException, ContentException, StorageQuotaException, InterruptedException, ServiceException {
		storage.mergeFiles(source.getContainer().getFolderQuota(), target, source);
	}

	private void deleteFromStore(VersionedFile oldElement, RecycleBinFolder recycleBin) throws InterruptedException, ServiceException {
		new DeleteItemsTransaction(recycleBin.getBinFolder(), oldElement.getFolder(), new ElementKey[] { oldElement.getEntry() }).applyMode(CommandMode.EXECUTE);
	}

	/**
	 * Starts the operations-log processor thread.
	 * 
	 * @return true when the processor was not running before start() was called, false if the
	 *         processor was running.
	 */
	boolean start2() {
		synchronized (writeLock) {
			if (state != ProcessorState.STOPPED) {
				log.warn("operations-log processor ignoring start() call as not currently stopped.");
				return false;
			}
			state = ProcessorState.BEING_STARTED;
		}
		Thread thread = new OperationsLogThread(this, "Operations-Log Processor");
		thread.setDaemon(false);
		thread.start();
		return true;
	}

	/**
	 * Shuts down the operations-log processor thread. All queued messages will be processed, and
	 * then the thread finishes.
	 */
	void shutdown() {
		synchronized (writeLock) {
			if (state == ProcessorState.RUNNING || state == ProcessorState.BEING_STARTED)
				state = ProcessorState.BEING_SHUTDOWN;
			writeLock.notifyAll();
			try {
				while (state != ProcessorState.STOPPED)
					writeLock.wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}

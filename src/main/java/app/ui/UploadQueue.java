package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sink that stores pieces in a cache and uploads them in the background.
 */
public class UploadQueue extends WorkQueue implements PieceHandler {

	private final static Logger LOG = LoggerFactory.getLogger(UploadQueue.class);
	
	/**
	 * Cache interface.
	 */
	private final BlockStore cache;

	/**
	 * Store tracking pieces and their progress.
	 */
	private final TorrentStore store;

	/**
	 * Sink interface that is used as bypass.
	 */
	private final AbstractPieceHandler fallback;
	
	/**
	 * Logger for upload events.
	 */
	private final Logger logger;

	/**
	 * Counter for the number of upload activities.
	 */
	private int activeCount;

	/**
	 * Counter used to give prioritized tasks ever lower deadlines.
	 */
	private int priorityCounter;

	/**
	 * Size of the cache at boot time.
	 */
	private long initialSize;

	/**
	 * Flag indicating whether the cache has already been cleared.
	 */
	private boolean cleared;
	
	/**
	 * Flag indicating whether this queue still accepts uploads.
	 */
	private boolean accepting;

	/**
	 * Flag indicating whether an error for the queue has been logged.
	 */
	private boolean errorReported = false;
	
	/**
	 * Set of blobs that have been aborted.
	 */
	private final HashSet<BlobId> abortedBlobs;
	
	/**
	 * Tasks that have been paused.
	 */
	private final ArrayList<UploadTask> pausedTasks;
	
	/**
	 * Creates a new sink.
	 * 
	 * @param context the data directory
	 * @param logger the logger for upload events
	 * @param cache the block cache
	 * @param fallback the sink used for direct uploads
	 * @param store the piece store
	 */
	public UploadQueue(File context, Logger logger, BlockStore cache, AbstractPieceHandler fallback, TorrentStore store) throws IOException {

		// Counts one activity for the queue itself, released by finishUpload, so the cache is not
		// cleared before setup ends.
		super("Piece Uploader");

		this.logger = logger;
		this.activeCount = 0;
		this.store = store;
		this.fallback = fallback;
		this.cache = cache;
		this.cleared = false;
		this.initialSize = cache.getSize();
		this.priorityCounter = 1;
		this.abortedBlobs = new HashSet<BlobId>();
		this.accepting = true;
		this.pausedTasks = new ArrayList<UploadTask>();
		
		// Add one upload preventing the cache from being cleared
		acquireUpload();
		
		cache.printStats(logger);
	
	}
	
	/**
	 * Pushes all tasks of the given blob to the top of the queue.
	 * 
	 * @param blob the blob identifier
	 */
	public void prioritize(BlobId blob) {
		
		synchronized (this) {

			logger.info("Prioritizing " + blob);

			// Create temporary buffer for collecting all changes
			ArrayList updates = new ArrayList();

			// Loop through all tasks
			Iterator it = queue.iterator();

			// To break ties among priority levels
			++priorityCounter;

			// Collect the tasks of the blob
			while (it.hasNext()) {

				UploadTask task = (UploadTask) it.next();

				// Edit the deadline if it matches
				if (task.belongsTo(blob)) {
					// Tasks are removed and reinserted because a priority queue does not reorder
					// items whose keys change.
					it.remove();

					// Set a minimum deadline
					updates.add(task.withPriority(-priorityCounter));
				
				}
				
			}

			// Reenlist them in the master list
			for (it = updates.iterator(); it.hasNext();)
				queue.offer((UploadTask) it.next());

			// Continue blob if paused
			synchronized (cache) {
				// Lock order is this, then cache; other methods taking both must keep it to avoid
				// deadlock.
				resumePaused(blob);
			
				// Requeue the tasks the workers are currently processing
				pumpQueues();
			}
			
		}
	
	}
	
	/**
	 * Cancels the tasks of both worker threads and enqueues them again.
	 */
	private void pumpQueues() {

		if (isStarted()) {

			// The cancelled tasks of workers are put back in the queue so they run again under the
			// new order or pause state.
			UploadTask task = thread1.cancelAndTake();
			if (task != null)
				enqueue(task);

			task = thread2.cancelAndTake();
			if (task != null)
				enqueue(task);
		
		}
	
	}
	
	/**
	 * Adds all tasks for the given blob from the paused set to the queue again.
	 * 
	 * @param blob the blob to resume
	 */
	private void resumePaused(BlobId blob) {
		
		synchronized (this) {
			synchronized (cache) {

				logger.info("Unpause " + blob);

				// Move all unpaused tasks into the main queue
				for (Iterator it = pausedTasks.iterator(); it.hasNext();) {
					
					UploadTask task = (UploadTask) it.next();

					if (task.belongsTo(blob)) {
						enqueue(task);
						it.remove();
					}
				
				}
			
			}
		}
	
	}

	/**
	 * Stores the piece in the cache and queues it for upload.
	 */
	@Override
	public void handle(CancellableMonitor progress, OwnerSlot blobs,
			PieceHash hash, Piece piece, Block[] blocks, long time)
			throws IOException, InterruptedException {

		try {
	
			assert blobs != null;
			
			acquireUpload();

			try {
				
				logger.info("Storing " + hash);
				cache.writeAll(hash, piece, blocks, true);

				// Tick work after the piece has been accepted
				progress.worked(piece.countNonZero() * 131072);
				// Checks for cancellation only after the piece has been written to the cache and
				// before it is queued.
				progress.check();

				// Queue the piece for upload
				enqueueUpload(hash, blobs, time);
			
			}
			
			finally {
				// Always paired with the acquire above so the activity count returns to its
				// earlier value even on failure.
				releaseUpload();
			}
		
		}

		catch (ActionIOException e) {

			// The cache is full, so upload directly
			logger.info("Cache full - falling back to direct upload for "
					+ hash);
			fallback.handle(progress, blobs, hash, piece, blocks, time);

		}

		catch (IOException e) {
			
			/*
			 * If this sink is shutting down, rethrow the I/O exception right
			 * here.
			 */
			if (isDisposed())
				throw e;

			// Otherwise log the error and upload directly
			logger.error("Could not store piece " + hash
					+ " into upload cache - falling back to direct upload.", e);

			// Bypass the queue
			fallback.handle(progress, blobs, hash, piece, blocks, time);
		
		}
	
	}

	/**
	 * Releases one upload activity.
	 */
	private void releaseUpload() {
		
		boolean shutdown = false;
		
		synchronized (cache) {
			
			--activeCount;
			assert activeCount >= 0;
		
			// Forward notification to inner queue if no uploads are running
			shutdown = !hasActiveUploads();
		
		}
		
		// Notify if we are shutting down.
		if (shutdown)
			super.wake();
		
	}

	/**
	 * Disables the upload queue for any future blob uploads.
	 */
	public void stopAccepting() {

		boolean shutdown = false;
		
		synchronized (cache) {

			accepting = false;

			// Forward notification to inner queue if no uploads are running
			shutdown = !hasActiveUploads();

		}
		
		// Notify if we are shutting down.
		if (shutdown)
			super.wake();
			
	}
	
	/**
	 * Acquires one upload activity.
	 */
	private void acquireUpload() {

		synchronized (cache) {
			++activeCount;
		}
		
	}

	private boolean hasActiveUploads() {
		
		synchronized (cache) {
			// While still accepting, the queue counts as active even with no running upload, so it
			// is never cleared.
			return activeCount > 0 || accepting;
		}

	}
	
	/**
	 * Releases the token acquired during creation.
	 */
	public void finishUpload() {

		// Releases the activity taken in the constructor.
		releaseUpload();
	
	}

	/**
	 * Clears the cache if no upload is underway and no task is paused.
	 */
	protected void clearIfIdle() {

		synchronized (cache) {

			assert activeCount >= 0;
			assert queue.isEmpty() : queue;

			// Paused tasks keep their data, so the cache is kept while any are paused.
			if (!hasActiveUploads() && pausedTasks.isEmpty()) {

				logger.info("Clearing upload cache");

				// Purge all upload data
				store.clearPieces();
				
				cache.clear();
				// Records for the restore warning that the cache was cleared at some point.
				cleared = true;

				// Empty set of aborted blobs
				abortedBlobs.clear();

				// Clear the torrent store too
				store.clear();

			}
		
		}
	
	}

	/**
	 * Checks whether the task belongs to an aborted blob.
	 * 
	 * @param task the task to check
	 */
	private boolean isAlreadyStored(UploadTask task) {

		synchronized (cache) {
			// Despite the name, this returns true when the task belongs to an aborted blob.
			return task.conflictsWith(abortedBlobs);
		}

	}

	/**
	 * Pauses all tasks of the given blob.
	 * 
	 * @param blob the blob id
	 */
	public void pauseBlob(BlobId blob) {

		synchronized (this) {

			logger.info("Pausing blob upload " + blob);

			// Requeue the tasks the workers are currently processing
			synchronized (cache) {
				// TaskExecutor are cancelled first so their tasks go back into the queue and are then
				// moved to the paused list below.
				pumpQueues();
			}

			// Move the blob's tasks from the main queue to the paused list
			for (Iterator it = queue.iterator(); it.hasNext();) {

				UploadTask task = (UploadTask) it.next();

				if (task.belongsTo(blob)) {
					it.remove();
					pausedTasks.add(task);
				}
				
			}

		}
	
	}

	/**
	 * Cancels the upload of a blob by adding the id to the aborted blobs list.
	 * 
	 * @param blob the id to abort
	 */
	public synchronized void abortBlob(BlobId blob) {

		synchronized (cache) {
	
			if (isStarted()) {
	
				logger.info("Aborting blob upload " + blob);

				// Add id to aborted blobs first, to cause checking
				abortedBlobs.add(blob);

				// Signal abortion to the threads currently working on tasks
				thread1.cancelIfAbout(blob);
				thread2.cancelIfAbout(blob);
			
			}
		
		}
		
	}
	
	@Override
	protected void onIdle() {
	
		// Cleared before the superclass idle handling runs.
		clearIfIdle();
		
		super.onIdle();
	}
	
	/**
	 * Restores an upload task from the upload cache.
	 */ 
	public void restoreBlob(PieceHash h, BlobId blob, long time) {

		try {

			acquireUpload();
			assert hasActiveUploads();

			byte status = cache.getFlags(h);
			
			// 32 is the flag value this class treats as a piece present in the cache; other values
			// only log a warning and the task is still queued.
			if (status != 32) {
				
				String msg = "Piece " + h + " of blob " + blob
						+ " not found in cache, " + status + ", cleared: "
						+ cleared + ", sizeatstart: " + initialSize
						+ ", size now: " + cache.getSize();

				logger.warn(msg);

			}

			logger.info("Restoring " + h + ", " + status);
			
			// Restore piece into the queue
			enqueueUpload(h, new OwnerSlot(blob), time);
		
		}
		
		catch (IOException e1) {
			throw new RuntimeException(e1);
		}

		finally {
			releaseUpload();
		}
	
	}

	private void report(String msg) {

		if (!errorReported) {
			errorReported = true;
			LOG.error("UploadQueueSink: " + msg);
		}
		
	}

	public boolean announceInterest(BlobId blob, Blob score) throws IOException {

		acquireUpload();

		try {
	
			logger.info("Announce interest " + blob);
			
			// Queue each cached piece; report whether all were cached
			boolean complete = true;

			// Restore each piece of the blob
			PieceHash[] hashes = score.getPieces();

			for (int i = 0; i < hashes.length; ++i) {

				byte status = cache.getFlags(hashes[i]);

				// Only pieces already in the cache are restored; any missing piece makes the
				// result false.
				if (status == 32)
					restoreBlob(hashes[i], blob, score.getSize());
				else
					complete = false;
		
			}

			return complete;

		}

		finally {
			releaseUpload();
		}
		
	}
	
	/**
	 * Enlists an upload task.
	 * 
	 * @param hash the piece hash
	 * @param set the piece set
	 * @param timestamp the time
	 */
	private void enqueueUpload(PieceHash hash, OwnerSlot set, long timestamp) {

		// Mark the piece as stored
		store.markStored(hash);

		// Process the piece asynchronously starting now
		enqueue(new UploadTask(hash, set, timestamp));
		
	}

	/**
	 * Loads one piece from the cache and uploads it.
	 */
	protected void processTask(UploadTask task) throws InterruptedException {

		if (isAlreadyStored(task)) {
		
			logger.info("Skipping " + task);
			
			// The store is informed of the change even when the upload is skipped.
			store.onPieceChanged(task.getPiece());
			return;

		}
		
		// Attach task information to worker thread
		UploadWorker worker = (UploadWorker) Thread.currentThread();

		// Get details of the current task
		PieceHash hash = task.getPiece();

		try {

			try {
					
				logger.info("Loading " + task);

				Block[] blocks = loadBlocks(hash);

				// Rebuild the piece from its blocks
				Piece piece = new Piece(blocks);

				ChainedProgressTask progress = store.startProgress(hash, piece
						.countNonZero()
						* 131072 / 512);
				worker.bindTask(task, progress);

				// Make sure this piece is for the same hash as the task
				assert piece.getHash().equals(hash) : piece.getHash() + " vs "
						+ hash;

				uploadWithRetry(hash, task.getPieces(), progress, blocks, piece);
				
				// Forget about the piece so we won't try to resume its upload
				store.removePiece(hash);
			
			}
			
			catch (IOException e) {

				// First register the blob we are going to track
				ChainedProgressTask progress = store.startProgress(hash, 0);
				worker.bindTask(task, progress);

				/*
				 * If the piece is remotely available already there is nothing
				 * we need to do anymore, so forget the piece.
				 */
				if (verifyWithRetry(progress, hash)) {
					store.removePiece(hash);
					return;
				}
				else
					throw e;
			
			}

		}

		catch (TaskAbortException e) {
			// The task was aborted; nothing to propagate
		}

		catch (IOException e) {
			
			// Log the error and report it once
			String message = "Upload of " + hash + " failed";
			logger.error(message, e);
			// Only the first failure is sent to the class logger; later ones go to the upload
			// logger only.
			report(message);
			
			// Record the failure for the piece
			store.recordFailure(hash, e);
		
		}

		finally {
			worker.clearTask();
		}

	}

	/**
	 * Checks if the piece with the given hash is available through the
	 * fallback sink, which waits out connection problems itself.
	 * 
	 * @param task the progress item of the upload
	 * @param hash the piece hash
	 * @return <code>true</code> if the piece is available
	 * @throws InterruptedException if the thread is interrupted
	 */
	private boolean verifyWithRetry(ProgressItem task, PieceHash hash)
			throws InterruptedException {

		while (true) {

			logger.info("Checking " + hash);

			return fallback.supports(hash);
		
		}
		
	}

	protected Block[] loadBlocks(PieceHash hash) throws IOException {

		// A piece is always read as 32 blocks; any missing block makes the load fail.
		Block[] blocks = new Block[32];
		
		for (byte i = 0; i < blocks.length; ++i) {
		
			BlockKey blockKey = new BlockKey(hash, i);
			
			Block block = cache.read(blockKey);
			if (block == null) {
				throw new IOException("Block not found in cache: " + blockKey);
			}
			
			blocks[i] = block;
		
		}
		
		return blocks;
	
	}
	
	/**
	 * Uploads a piece and retries the operation if there is an error of
	 * some kind.
	 * 
	 * @param hash the piece hash
	 * @param set the piece set
	 * @param monitor the monitor to feed back
	 * @param blocks the block map to upload
	 * @param piece the piece to upload
	 * @throws InterruptedException if the retry sleep is interrupted
	 */
	private void uploadWithRetry(PieceHash hash, OwnerSlot set,
			CancellableMonitor monitor, Block[] blocks, Piece piece)
			throws InterruptedException, TaskAbortException {

		while (true) {
			
			try {
			
				logger.info("Uploading " + hash);
				
				// A time of -1 is passed to the fallback for uploads from the queue.
				fallback.handle(monitor, set, hash, piece, blocks, -1);
				return;
			
			}

			catch (IOException e) {

				// Abort if our monitor wants to cancel
				monitor.check();

				// Log the problem and retry after a delay
				String message = "Problem while uploading " + hash
						+ ", retrying in "
						+ 30000 + "ms";

				logger.error(message, e);

				Thread.sleep(30000L);
			
			}
		
		}
	
	}
	
	@Override
	protected void process(Object item) throws InterruptedException {
		processTask((UploadTask) item);
	}
	
}

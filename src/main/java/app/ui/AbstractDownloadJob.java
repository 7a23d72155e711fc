package app.ui;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base for single-request jobs: the completion future decides state, and the bytes paced so far
 * the percent and bytes done until it is done.
 */
public abstract class AbstractDownloadJob extends Task3 implements ByteSink, StatusSource {

	final static Logger log = LoggerFactory.getLogger(AbstractDownloadJob.class);
	
	private BlockingFuture<Void> completion;
	CachedFile2 source;
	private ChainedIOException error;
	private long time;
	private volatile long paced;

	public AbstractDownloadJob(OneChunkContent request, CachedFile2 source, KeyPair[] visibleGroups, long time) {
		super(request, visibleGroups);
		this.time = time;
		this.source = source;
		// Created once per job; every status method reads it, so it must be set before start() can
		// run.
		completion = new BlockingFuture<Void>();
	}
	
	
	public OneChunkContent getRequest() {
		return (OneChunkContent)super.getKey();
	}

	public void start(ExtendedListener p) {
		init();
	}

	@Override
	public synchronized void onFailure(ChainedIOException f) {
		log.warn("Could not download " + toString(), f);
		this.error = f;
		this.notifyAll();
	}

	@Override
	public synchronized void onError(SerializableException cause) {
		fail(cause);
		this.notifyAll();
		KeyPair[] visibleGroups = getVisibleGroups();
		log.error("Quickjob: " + toString() + ((visibleGroups != null && visibleGroups.length > 0) ? getVisibleGroups()[0] : ""), cause);
	}

	/**
	 * Synchronized so notifyAll can run; waiters in execute() see the future done and return.
	 */
	public synchronized void complete() {
		completion.set(null);
		this.notifyAll();
		dispose();
	}

	/**
	 * Not synchronized and does not notify by itself; onError adds notifyAll after calling it.
	 */
	protected void fail(SerializableException cause) {
		completion.fail(cause);
		// Only a BlockRecord failure is reported to the queue's listeners, through a ResourceVisitor.
		if (cause instanceof BlockRecord) {
			DomainApplication.getQueue().getListeners().visitAll(new ResourceVisitor(this));
		}
		dispose();
	}

	@Override
	public void finish(StopReason stopReason) {
	}

	@Override
	public void run2() {
	}

	@Override
	public void setElapsed(long time) {
		this.time = time;
	}

	@Override
	public double progressAt(long time2) {
		return 7;
	}

	@Override
	public byte getPercent() {
		long size = getRequest().getSize();
		return size == 0 ? (byte)(completion.isDone() ? 100 : 0) : (byte)(getBytesDone() * 100 / size);
	}

	public long getBytesDone() {
		// Reports the whole request size once finished, whether it succeeded or failed, and the
		// bytes paced so far before that.
		return completion.isDone() ? getRequest().getSize() : paced;
	}

	/**
	 * Records the bytes the pacing let go so far, so the job's progress follows them.
	 */
	protected synchronized void paced(long bytes) {
		paced = bytes;
		this.notifyAll();
		notifyIfPercentChanged();
	}

	/**
	 * Records how far the job's message went or came on the wire, done of its total bytes.
	 */
	void carried(long done, long total) {
		paced(getRequest().getSize() * done / total);
	}
	

	@Override
	public TaskState3 getState() {
		// Not done gives RESTING; done gives FINISHED on success and FAILED otherwise.
		return completion.isDone() ? completion.isSuccess() ? TaskState3.FINISHED : TaskState3.FAILED : TaskState3.RESTING;
	}
	

	@Override
	public StopReason getResult() {
		return null;
	}

	@Override
	public boolean isComplete() {
		return completion.isDone();
	}

	@Override
	public StatusSource getStatus() {
		return this;
	}
	

	/**
	 * Blocks the caller under this object's lock until the job fails or completes; wait() releases
	 * the lock so complete() and setFailure() can enter.
	 */
	@Override
	public synchronized void execute(ProgressMonitor step) throws IOException, InterruptedException, TaskAbortException {
		try {
			// Bytes already reported to the step; each diff is the increase since the last wakeup,
			// e.g. 0 then the full size, giving one step of the whole size.
			long now = 0;
			while (true) {
				
				if (error != null) {
					throw error;
				} else if (completion.isDone()) {
					// rethrows a stored failure, if any
					completion.get();
					return;
				}
				
				this.wait();

				// reports the bytes completed since the last wakeup
				if (step != null) {
					long done = getBytesDone();
					long diff = done - now;
					now = done;
					step.worked(diff);
				}
			}
		} catch (SerializableException id) {
			// A SerializableException from the future is rethrown as an IOException with a localized
			// message and the original cause.
			throw (IOException)new IOException(Messages.getString("Error.QuickJob.CouldNotDownload", super.toString())).initCause(id);
		}
	}
		

	@Override
	public IOException getError() {
		if (error != null) {
			// A failure set via setFailure wins over one held in the future.
			return error.copy();
		} else {
			Exception future = completion.getException();
			return future == null ? null : (IOException)new IOException().initCause(future);
		}
	}	

	@Override
	public String getStateDescription() {
		if (isComplete()) {
			IOException failure = getError();
			return failure == null ? Messages.getString("QuickJob.Completed") : failure.getMessage();
		} else {
			return Messages.getString("QuickJob.OnQueue");
		}
	}

	@Override
	public BaseContent getKey() {
		return getRequest();
	}

}

/*
 * Tracks an upload through its TorrentProgress and derives the state on each query instead of
 * storing it. A touch opens a 5-second running window, and rest checks scheduled on the shared
 * executor report the switch to resting once that window lapses.
 */
package app.ui;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class UploadTask2
	extends
	Task3
	implements
	StatusSource {

	private AtomicBoolean restingFlag;

	private TorrentProgress upload;

	private long restingDeadline;

	private UploadTask2(ChunkRefContent content, TorrentProgress torrent) {
		// The task key is decoded from the blob hash bytes.
		super(content, BlobTransaction.decode(content.toRef().getHash().getBytes()));
		upload = torrent;
		restingFlag = new AtomicBoolean(true);
		// The initial deadline of 1000 lies far in the past, so a new task reports RESTING until
		// touch is called.
		restingDeadline = 1000;
	}

	public UploadTask2(BlobId hash, TorrentProgress tp) {
		this(new ChunkRefContent(hash, tp.getSize()), tp);
	}

	@Override
	public void touch() {
		// For example, a touch at 10000 ms sets a deadline of 15000, and the 5500 ms check then
		// lands at 15500, just past it.
		restingDeadline = Clock.milliTime() + 5000;
		markUnrest();
		super.touch();
	}

	private void markUnrest() {
		// Only the first touch after a rest notifies and schedules a check; later touches just
		// extend the deadline.
		if (restingFlag.getAndSet(false)) {
			notifyOperation("unrest");
			scheduleRestCheck();
		}
	}

	private void scheduleRestCheck() {
		TaskExecutor.SHARED.schedule(1000 * 5 + 500, new RunnableAdapter(this));
	}

	final void markResting() {
		// If a touch extended the deadline, the state is still RUNNING, so the check is scheduled
		// again instead of reporting rest.
		if (getState() == TaskState3.RESTING) {
			boolean check = restingFlag.getAndSet(true);
			assert !check;
			notifyOperation("resting");
		} else {
			scheduleRestCheck();
		}
	}

	@Override
	public byte getPercent() {
		// Capped at 100. A zero from getCompletedBytes reports 0.
		long completed = upload.getCompletedBytes();
		if (completed == 0) {
			return 0;
		}
		// For example, progress 50 against 200 completed gives 25.
		return (byte) Math.min(100L, getProgressBytes() * 100L / completed);
	}

	public long getProgressBytes() {
		return upload.getProgress();
	}

	@Override
	public StatusSource getStatus() {
		return this;
	}

	@Override
	public boolean needsRefresh() {
		return true;
	}

	@Override
	public void run2() {
		// Hands the blob id to the queue backend for upload.
		DomainApplication.getQueue().getBackend().queueForUpload(getBlobId());
	}

	@Override
	public void finish(StopReason reason) {
	}

	@Override
	public void remove(ElementKey reason) {
	}

	@Override
	public void setElapsed(long timers) {
		((StreamingContent) DomainApplication.getQueue().openEntry(getKey())).requestFetch();
	}

	@Override
	public void execute(ProgressMonitor monitor) {
		throw new InternalStateException();
	}

	@Override
	public boolean isActive() {
		return false;
	}

	@Override
	public double progressAt(long time) {
		return 1;
	}

	@Override
	public String getStateDescription() {
		return "Upload at " + getPercent() + '%';
	};

	@Override
	public boolean isComplete() {
		return getState().isTerminal();
	}

	@Override
	public TaskState3 getState() {
		return computeState();
	}

	/**
	 * Completion wins over timing; an UploadException from the completeness query maps to FAILED.
	 */
	private TaskState3 computeState() {
		try {
			if (upload.isComplete()) {
				return TaskState3.FINISHED;
			} else if (Clock.milliTime() < restingDeadline) {
				return TaskState3.RUNNING;
			} else {
				return TaskState3.RESTING;
			}
		} catch (UploadException e) {
			return TaskState3.FAILED;
		}
	}

	@Override
	public IOException getError() {
		return upload.firstError();
	}

	@Override
	public StopReason getResult() {
		return null;
	}

	@Override
	public String toString() {
		return super.toString() + ": " + getStateDescription();
	}

	public void onError(UploadException e) {
		notifyOperation("");
		dispose();
	}

	public BlobId getBlobId() {
		return upload.getTorrentId();
	}
}

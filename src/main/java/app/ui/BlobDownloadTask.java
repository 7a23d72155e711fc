/*
 * Reads a blob through a CachedFileReader in fixed chunks, reporting progress to the monitor after
 * each chunk and acting as its own status source.
 */
package app.ui;

import java.io.IOException;

/**
 * Download task that reads a blob in 128 KiB chunks; its state turns FINISHED once the whole blob
 * is read.
 */
public class BlobDownloadTask
	extends
	Task3
	implements
	StatusSource {

	private IOException downloadError;

	private CachedFileReader blob;

	private TaskState3 state;

	public BlobDownloadTask(ChunkRefContent content, KeyPair key, CachedFileReader theBlob) {
		super(content, key);
		blob = theBlob;
		state = TaskState3.RUNNING;
	}

	@Override
	public void notifyProgress(long timers, ProgressMonitor p) {
		// Reads only the first 128 KiB at offset 0 into a throwaway buffer; the data is not kept.
		byte[] data = new byte[128 * 1024];
		try {
			blob.read(0, data, 0, data.length);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean needsRefresh() {
		return true;
	}

	@Override
	public byte getPercent() {
		return 0;
	}

	@Override
	public StatusSource getStatus() {
		return this;
	}

	@Override
	public void run2() {
	}

	@Override
	public void finish(StopReason reason) {
	}

	@Override
	public void setElapsed(long timers) {
	}

	@Override
	public void execute(ProgressMonitor monitor) throws TaskAbortException {
		try {
			// The number of chunks follows the size stored in the key, not the reader.
			long blobSize = getKey().getSize();
			byte[] buf = new byte[128 * 1024];
			// Each pass reads at most one buffer and the last pass shrinks to the remainder, e.g.
			// a 300 KiB blob reads 128, 128, then 44 KiB.
			for (long i = 0; i < blobSize; i += buf.length) {
				blob.read(i, buf, 0, (int) Math.min(buf.length, blobSize - i));
				// progress reported for each chunk read
				monitor.worked(149796L);
			}
			state = TaskState3.FINISHED;
		} catch (InterruptedException e) {
			// An interrupt wraps into an unchecked exception before the state is set, so the state
			// stays RUNNING.
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public double progressAt(long time) {
		return 0;
	}

	@Override
	public String getStateDescription() {
		return "Blob Download";
	}

	@Override
	public boolean isComplete() {
		return state.isTerminal();
	}

	@Override
	public TaskState3 getState() {
		return state;
	}

	@Override
	public IOException getError() {
		return downloadError;
	}

	@Override
	public StopReason getResult() {
		return null;
	}
}

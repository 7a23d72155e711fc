/*
 * Extends the queue file so that every tenth added segment also saves the current end offset
 * through the given index.
 */
package app.ui;

import java.io.File;

import lombok.SneakyThrows;

class CheckpointingFile extends QueueFile {
	
	final CacheRecovery owner;

	CheckpointingFile(CacheRecovery owner, File file, long lock,
			FileCache access, long max, CacheIndex whenCheckpoint) throws FormatException {
		super(file, lock, access, max);
		this.owner = owner;
		this.whenCheckpoint = whenCheckpoint;
	}

	@Override
	@SneakyThrows
	protected void addSegment(long startPos) {
		super.addSegment(startPos);
		// Counts down from 10 and resets before saving, so saves happen on calls 10, 20, 30 and so
		// on.
		counter--;
		if (counter == 0) {
			counter = 10;
			whenCheckpoint.save(getEndOffset());
		}
	}
	int counter = 10;
	private final CacheIndex whenCheckpoint;
	
}

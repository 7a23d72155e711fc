/*
 * Turns byte counts into whole-percent progress. The listener is notified only when the percentage
 * changes, and dispose unregisters the tracker.
 */
package app.ui;

public class ProgressTracker {
	private final PieceTracker listener;
	private final StreamSource source;
	/**
	 * Current total against which progress is measured; doubled when exceeded
	 */
	private long capacity;
	private long progress;
	private byte percent;

	public ProgressTracker(PieceTracker listener, StreamSource source) {
		this.listener = listener;
		this.source = source;
		this.percent = 0;
		// At least 1, so the percent division cannot divide by zero for an empty source.
		this.capacity = Math.max(1, source.getLength());
	}

	public void advance(int byteLength) {
		progress += byteLength;
		// Doubling keeps progress at or below capacity, so the percent stays within 0–100 and fits
		// a byte. For example, length 1000 and progress 1500 give capacity 2000 and 75%.
		while (progress > capacity)
			capacity *= 2;
		byte precisePercent = (byte) (100 * progress / capacity);
		assert precisePercent <= 100;
		if (precisePercent != percent) {
			percent = precisePercent;
			listener.onProgress(this);
		}
	}

	public byte getPercent() {
		return percent;
	}

	public StreamSource getSource() {
		return source;
	}

	/**
	 * Unregisters this tracker from its listener
	 */
	public void dispose() {
		listener.unregister(this);
	}

	public String getName() {
		return source.getName();
	}

	@Override
	public String toString() {
		return source + ": " + percent + "%";
	}

}

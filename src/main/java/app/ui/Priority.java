package app.ui;

/**
 * Priority of a block read, highest first. The request queue serves priorities in this order;
 * each lets requests start only while fewer than its maximum are in flight overall, so lower
 * priorities keep room free for higher ones.
 */
public enum Priority {

	/** Data needed right now, for example to show a file being opened. */
	ASAP(16, 30000),
	/** Reads the user started. */
	USER(12, 60000),
	DEFAULT(8, 120000),
	/** Read-ahead that may be dropped or served late. */
	HINT(4, 300000);

	private final int maxInFlight;

	private final int weight;

	Priority(int maxInFlight, int weight) {
		this.maxInFlight = maxInFlight;
		this.weight = weight;
	}

	public int getMaxInFlight() {
		return maxInFlight;
	}

	/**
	 * Time in milliseconds a read at this priority may wait for its data.
	 */
	public int getWeight() {
		return weight;
	}

	public boolean isHigherThan(Priority other) {
		return ordinal() < other.ordinal();
	}

	/**
	 * Whether blocks read at this priority go to stable storage; read-ahead stays in memory.
	 */
	public boolean shouldCache() {
		return this != HINT;
	}
}

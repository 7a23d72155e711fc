package app.ui;

/**
 * Units of billing and plan durations, each with its length in milliseconds. Stored by ordinal.
 */
public enum TimeUnit2 {
	MILLISECOND(1L),
	SECOND(1000L),
	MINUTE(60000L),
	HOUR(3600000L),
	DAY(86400000L),
	WEEK(7 * 86400000L),
	MONTH(30 * 86400000L),
	YEAR(365 * 86400000L);

	private final long millis;

	TimeUnit2(long millis) {
		this.millis = millis;
	}

	public long getMillis() {
		return millis;
	}
}

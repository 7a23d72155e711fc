package app.ui;

/**
 * Converts between Java times (milliseconds since 1970) and Windows file times (100-nanosecond
 * intervals since 1601).
 */
public final class FileTimeUtils {

	private static final long EPOCH_OFFSET_MILLIS = 11644473600000L;

	private FileTimeUtils() {
	}

	public static long toFileTime(long millis) {
		return (millis + EPOCH_OFFSET_MILLIS) * 10000L;
	}

	public static long toDate(long fileTime) {
		return fileTime / 10000L - EPOCH_OFFSET_MILLIS;
	}
}

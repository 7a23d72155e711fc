package app.ui;

import java.util.Calendar;

/**
 * The application clock, set to the server's time. It keeps the offset between the time given to
 * init and the local time, so later readings follow the server even if the local clock is wrong.
 */
public final class Clock2 {

	private static volatile long offset;
	private static volatile boolean initialized;

	private Clock2() {
	}

	/** Sets the clock to the given time in milliseconds. */
	public static void init(long time) {
		offset = time - System.currentTimeMillis();
		initialized = true;
	}

	/** The clock time in milliseconds; local time while the clock is not initialized. */
	public static long now() {
		return System.currentTimeMillis() + offset;
	}

	/**
	 * The clock time in milliseconds.
	 *
	 * @throws AppRuntimeException2 if the clock is not initialized yet
	 */
	public static long currentMillis() {
		if (!initialized) {
			throw new AppRuntimeException2();
		}
		return now();
	}

	/**
	 * Whether this build's time has run out. The moment it runs out is not part of this source, so
	 * the expiry check stays in force: the build counts as expired.
	 */
	public static boolean isExpired() {
		return true;
	}

	/** A calendar set to the clock time. */
	public static Calendar getCalendar() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(now());
		return calendar;
	}
}

/*
 * Calendar units that give time periods a localized name, an approximate length in milliseconds
 * and a calendar-exact step. They are encoded as their ordinal in a short.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Calendar;

public enum Interval {
	MINUTE, HOUR, DAY, WEEK, MONTH;

	public String getName() {
		switch (this) {
			case MINUTE :
				return Messages.getString("TimePeriodAdj.4");
			case HOUR :
				return Messages.getString("TimePeriodAdj.5");
			case DAY :
				return Messages.getString("TimePeriodAdj.0");
			case WEEK :
				return Messages.getString("TimePeriodAdj.1");
			case MONTH :
				return Messages.getString("TimePeriodAdj.2");
		}
		// Not reachable for the five constants. Java still requires a return or a throw after the
		// switch.
		throw new RuntimeException();
	}

	public long getMillis() {
		switch (this) {
			case MINUTE :
				return 1000L * 60L;
			case HOUR :
				return 1000L * 60L * 60L;
			case DAY :
				return 1000L * 60L * 60L * 24L;
			case WEEK :
				return 1000L * 60L * 60L * 24L * 7L;
			case MONTH :
				// A month here is a fixed 30 days, while advance moves by real calendar months.
				return 1000L * 60L * 60L * 24L * 30L;
		}
		throw new RuntimeException();
	}

	public static Interval[] allUnits() {
		return Interval.values();
	}

	public void advance(Calendar c, Calendar reference) {
		switch (this) {
			case MINUTE :
				c.add(Calendar.MINUTE, 1);
				break;
			case HOUR :
				c.add(Calendar.HOUR_OF_DAY, 1);
				break;
			case DAY :
				c.add(Calendar.DAY_OF_MONTH, 1);
				break;
			case WEEK :
				c.add(Calendar.WEEK_OF_YEAR, 1);
				break;
			case MONTH :
				// Restores the reference's day of month when a short month has clipped it. With
				// reference day 31, Jan 31 goes to Feb 28, then Mar 28, which is raised to min(31,
				// 31) = Mar 31.
				int r = reference.get(Calendar.DAY_OF_MONTH);
				c.add(Calendar.MONTH, 1);
				if (c.get(Calendar.DAY_OF_MONTH) < r) {
					int a =
							Math.min(c.getActualMaximum(Calendar.DAY_OF_MONTH),
									r);
					c.set(Calendar.DAY_OF_MONTH, a);
				}
				break;
		}
	}

	/**
	 * Steps from start until the result lies strictly after sessionEnd. The start instant is kept
	 * as the reference day for MONTH steps. For example, DAY from Mon 00:00 with an end of Wed
	 * 12:00 returns Thu 00:00.
	 */
	public Calendar computeEndDate(long sessionEnd, long start) {
		Calendar base = Calendar.getInstance();
		base.setTimeInMillis(start);
		Calendar cur = Calendar.getInstance();
		cur.setTimeInMillis(start);
		Calendar sessionEndCal = Calendar.getInstance();
		sessionEndCal.setTimeInMillis(sessionEnd);
		// If start is already after sessionEnd, the loop does not run and start is returned. If
		// they are equal, it advances once.
		while (!cur.after(sessionEndCal))
			this.advance(cur, base);
		return cur;
	}

	public static Interval read(ByteBuffer b) {
		// Reads a signed short as the ordinal. Any value outside 0 to 4 throws
		// ArrayIndexOutOfBoundsException.
		int intval = b.getShort();
		return Interval.values()[intval];
	}

	public void toBytes(ByteBuffer b) {
		assert (this.ordinal() < Short.MAX_VALUE);
		b.putShort((short) this.ordinal());
	}

}

package app.ui;

import java.io.File;
import java.math.BigInteger;
import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Provides static methods for formatting information in different ways:
 * Byte size, duration, timestamps, etc. 
 */
public class Formatter {

	/**
	 * The order must match the "KMGTPE" prefixes used below, with index 0 as plain bytes.
	 */
	private static final String[] sizeUnits = new String[]{"B", "KB", "MB", "GB", "TB", "PB", "EB"};
	private static final String[] durationUnits = new String[]{"ms", "s", "min", "h", " days"};
	private static final String[] ageUnits = new String[]{"s", "m", "h", "d"};

	/**
	 * The last factor is MAX_VALUE, so the loop always stops on the last unit.
	 */
	private static final int[] ageFactors = new int[]{60, 60, 24, Integer.MAX_VALUE};
	private static final int[] durationFactors = new int[]{1000, 60, 60, 24, Integer.MAX_VALUE};
	
	/**
	 * Taken from the default locale once, at class load. trimTrailingZeros and parseSizeValue
	 * depend on it matching what String.format produces.
	 */
	private static final String decimalSeparator = Character.toString
		((new DecimalFormatSymbols()).getDecimalSeparator());

	private static final Pattern timeSpanPattern = Pattern.compile("(\\d+)(s|m|H|M|Y)?");

		
	/**
	 * Formats a size in bytes in a readable way by using numbers with more decimal
	 * digits for larger units in combination with the units {@code B, KB, MB, GB, TB, PB}
	 * and {@code EB}. The base is 1024. For example, {@code 2500}
	 * will be formatted as {@code 2 KB}.
	 *
	 * @param sizeInBytes
	 * Size in bytes.
	 *
	 * @return
	 * Formatted size in an appropriate unit.
	 */
	public static String formatSize(double sizeInBytes) {
		if (sizeInBytes < 0) {
			return "-" + formatSize(-sizeInBytes);
		}
		final int base = 1024;
		// This covers 0 and NaN, since negative values already returned above.
		if (sizeInBytes <= 0 || Double.isNaN(sizeInBytes)) {
			return "0 B";
		}
		if (sizeInBytes < base) {
			return ((int) sizeInBytes) + " B";
		}
		// The exponent picks the unit; the number of decimals grows with it. For example 2500
		// gives exp 1, 0 decimals and "2 KB", while 3 GB gives exp 3 and up to 2 decimals.
		int exp = (int) (Math.log(sizeInBytes) / Math.log(base));
		char pre = "KMGTPE".charAt(exp - 1);
		return trimTrailingZeros(String.format("%." + (exp - 1) + "f", sizeInBytes / Math.pow(base, exp)))
				+ " " + pre + "B";
	}
	
	/**
	 * Formats a size in bytes in a readable manner by using numbers with the
	 * units {@code B, KB, MB, GB, TB, PB} and {@code EB}. The base is 1024.
	 * Sizes below 1 GB are rounded to whole units, larger sizes get up to
	 * 2 decimal digits. For example, {@code 25000} will be formatted as
	 * {@code 24 KB}.
	 *
	 * @param sizeInBytes
	 * Size in bytes.
	 *
	 * @return
	 * Formatted size in an appropriate unit.
	 */
	public static String formatSizeRounded(double sizeInBytes) {
		final int base = 1024;
		if (sizeInBytes <= 0 || Double.isNaN(sizeInBytes)) {
			return "0 B";
		}
		if (sizeInBytes < base) {
			return ((int) sizeInBytes) + " B";
		}
		assert sizeInBytes >= base;
		int exp = (int) (Math.log(sizeInBytes) / Math.log(base));
		char pre = "KMGTPE".charAt(exp - 1);
		
		// The product 1024*1024*1024 still fits in an int. Below 1 GB the value is rounded to a
		// whole unit.
		if(sizeInBytes < base * base * 1024) {
			return Math.round(sizeInBytes / Math.pow(base, exp)) + " " + pre + "B";
		}
		
		final double d = sizeInBytes / Math.pow(base, exp);
		
		// With the value under 10 two decimals are shown and under 99 one. Values from 99 to 1023
		// are shown rounded.
		if(d < 10) 
			return trimTrailingZeros(String.format("%.2f", d)) + " " + pre + "B";
		else if(d < 99)
			return trimTrailingZeros(String.format("%.1f", d)) + " " + pre + "B";
		else
			return Math.round(d) + " " + pre + "B";
	}
	
	/**
	 * Only strings that contain the decimal separator are trimmed, so the zeros of "100" are kept.
	 * Trailing zeros are removed first, then a dangling separator.
	 */
	private static String trimTrailingZeros(String number) {
	    if(!number.contains(decimalSeparator)) {
	        return number;
	    }
	    while(number.endsWith("0")) {
	        number = number.substring(0,number.length()-1);
	    }
      return number.endsWith(decimalSeparator) ? 
      		number.substring(0,number.length()-1) : number;
  }

	/**
	 * Formats the given timestamp in a readable way. If the timestamp was created today
	 * only the time will be returned, else only the date will be returned.
	 * 
	 * @param timestamp The timestamp to be formatted.
	 * @return The formatted date/time, for example, "11:52" or "Aug 17, 2010".
	 */
	public static String formatTimestamp(long timestamp) {
		return formatTimestamp(timestamp, Locale.getDefault());
	}
	
	/**
	 * Formats the given timestamp in a readable way. If the timestamp was created today
	 * only the time will be returned, else only the date will be returned.
	 * The time will be formatted according to the given locale.
	 * 
	 * @param timestamp The timestamp to be formatted.
	 * @param loc The locale to be used.
	 * @return The formatted date/time, for example, "11:52" or "Aug 17, 2010".
	 */
	public static String formatTimestamp(long timestamp, Locale loc) {
		// The check for today comes first, so a timestamp of 0 or -1 only reaches the empty-string
		// branch when it is not today.
		if (isToday(timestamp, loc))
			return DateFormat.getTimeInstance(DateFormat.SHORT, loc).format(new Date(timestamp));
		// no point in reporting a values at its start
		if (timestamp == 0 || timestamp == -1) // -1 for value "unknown"
			return ""; // don't show 1970 or 1969
		else
			return formatDate(timestamp, loc);
	}
	
	/**
	 * Formats the given timestamp in a readable (abbreviated) way, 
	 * including the date if the timestamp does not represent a 
	 * timestamp that occurred today. For example, "11:52" or
	 * "Aug 17, 2010 11:52".
	 * 
	 * @param timestamp uses a timestamp. 
	 * @return The formated date/time, for example, "11:52" or
	 * "Aug 17, 2010 11:52".
	 * @see Formatter#formatFullDateTime(long) for a variant that always
	 * shows the date.
	 */
	public static String formatDateTime(long timestamp) {
		return formatDateTime(timestamp,Locale.getDefault());
	}

	/**
	 * Formats the given timestamp in a readable (abbreviated) way, 
	 * including the date if the timestamp does not represent a 
	 * timestamp that occurred today, by using the given locale.
	 * For example, "11:52" or "Aug 17, 2010 11:52".
	 * 
	 * @param timestamp uses a timetamp. 
	 * @param loc used for formatting this timestamp.
	 * @return The formated date/time, for example, "11:52" or
	 * "Aug 17, 2010 11:52".
	 */
	public static String formatDateTime(long timestamp, Locale loc) {
		String timeComponent = DateFormat.getTimeInstance(
				DateFormat.SHORT, loc)
				.format(new Date(timestamp));
		if (isToday(timestamp, loc))
			return timeComponent;
		if (timestamp == 0 || timestamp == -1) // -1 for value "unknown"
			return ""; // don't show 1970 or 1969
		return DateFormat.getDateInstance(DateFormat.MEDIUM, loc).format(new Date(timestamp)) + " " + timeComponent;
	}

	private static boolean isToday(long timestamp, Locale loc) {
		// Anything more than 24 hours away cannot be today, so calendars are built only for nearby
		// values.
		if(Math.abs(System.currentTimeMillis() - timestamp) > 86400000)  
			return false;
		Calendar cal = Calendar.getInstance(loc);
		cal.setTimeInMillis(timestamp);
		Calendar today = Calendar.getInstance(loc);
		return today.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && today.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR);
	}
	
	/**
	 * Formats the given timestamp as date only, for example, "May 18, 2009".
	 * 
	 * @param timestamp uses a timestamp.
	 * @param loc used for formatting this timestamp.
	 * @return The date as string.
	 */
	public static String formatDate(long timestamp, Locale loc) {
		return DateFormat.getDateInstance(DateFormat.MEDIUM, loc).format(new Date(timestamp));
	}

	public static String formatDate(long timestamp) {
		return formatDate(timestamp, Locale.getDefault());
	}
	
	/**
	 * Formats the given date with time, for example: 
	 * "Feb 24, 2010 11:52".
	 * 
	 * <p>Similar to {@link Formatter#formatDateTime(long)} but always
	 * includes the date.
	 * 
	 * @param timestamp uses a timestamp. 
	 * @return The formated date/time, for example, "Aug 17, 2010 11:52".
	 */
	public static String formatFullDateTime(long timestamp) {
		return formatFullDateTime(timestamp,Locale.getDefault());
	}

	/**
	 * Formats the given date with time, for example: 
	 * "Feb 24, 2011 11:52".
	 * 
	 * <p>Similar to {@link Formatter#formatDateTime(long)} but always
	 * includes the date.
	 * 
	 * @param timestamp uses a timestamp. 
	 * @param locale formating will be done with this locale..
	 * @return The formated date/time, for example, "Aug 17, 2010 11:52".
	 */
	public static String formatFullDateTime(long timestamp, Locale locale) {
		String timeComponent = DateFormat.getTimeInstance(DateFormat.SHORT, locale).format(new Date(timestamp));
		
		
		if (timestamp == 0 || timestamp == -1) // -1 for value "unknown"
			return ""; // don't show 1970 or 1969
		
		return DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(new Date(timestamp)) + " " + timeComponent;
	}
	
	/**
	 * Formats the given duration in milliseconds in a readable way,
	 * using two units.
	 * 
	 * @param millis Number of milliseconds.
	 * @return For example "100 ms," "5s 100ms", or "2h 23 min".
	 */
	public static String formatDuration(long millis) {
		if (millis < 1000)
			return millis + " ms";
		
		if (millis < 60000)
			return String.format("%ds %dms", millis / 1000, millis % 1000);
		
		if (millis < 3600000)
			return formatTwoUnits("%d min %ds", millis, 60000, 1000);
		
		// Each branch shows the larger unit truncated and the next one rounded; when the rounded
		// second number reaches a full larger unit, it is carried into the first number.
		if (millis < 24L * 3600000)
			return formatTwoUnits("%dh %d min", millis, 3600000, 60000);
		
		if (millis < 7L * 24L * 3600000)
			return formatTwoUnits("%d day %dh", millis, 24L * 3600000, 3600000);
		
		if (millis < 30L * 24L * 3600000)
			return formatTwoUnits("%d week %d day", millis, 7L * 24L * 3600000, 24L * 3600000);
		
		// a year is counted as 365.25 days
		if (millis < 31557600000L)
			return formatTwoUnits("%d month %d week", millis, 30L * 24L * 3600000, 7L * 24L * 3600000);
		
		return formatTwoUnits("%d year %d month", millis, 31557600000L, 30L * 24L * 3600000);
	}
	
	private static String formatTwoUnits(String format, long millis, long big, long small) {
		long high = millis / big;
		long low = divideRounded(millis % big, small);
		if (low * small >= big) {
			high++;
			low = 0;
		}
		return String.format(format, high, low);
	}
	
	private static long divideRounded(long a, long b) {
		return Math.round(a / (double) b);
	}
	
	/**
	 * Formats a number that represents a probability, e.g.,
	 * <code>0.25</code>, as percentage.
	 * 
	 * @param value A value between 0 and 1.
	 * @param fractionDigits Number of digits after decimal point.
	 * @return The value formatted as percentage.
	 */
	public static String formatPercent(double value, int fractionDigits) {
		NumberFormat format = NumberFormat.getPercentInstance(Locale.ENGLISH);
		// The percent format multiplies by 100, so 2 digits are subtracted; a negative minimum is
		// clamped to 0 by NumberFormat.
		format.setMinimumFractionDigits(fractionDigits - 2);// % will add 2 dgits.
		return format.format(value);
	}
	
	/**
	 * Formats monetary values, represented as integers internally, by
	 * scaling them appropriately. For example: "12.34 Euro".
	 * 
	 * @param i an amount of money.
	 * @param currency [In] currency to use.
	 * @return Returns the <code>i</code>-th amount of money in <code>currency</code>
	 */
	public static final String formatScaled(int i,Currency currency) {
		// i is in hundredths of the currency; for example 1234 gives "12.34" followed by the
		// currency.
		return String.format("%.2f %s", Float.valueOf(i/100f), currency);
	}
	
	/**
	 * Converts a hex string to a byte array.
	 */
	public static byte[] fromHexString(String str) {
		// Spaces and commas are separators and are dropped. An odd trailing character is ignored,
		// and a non-hex digit yields -1 in that byte's calculation.
		str = str.replace(" ", "").replace(",", "");
		byte[] out = new byte[str.length()/2];
		for (int i = 0; i < out.length; i++) {
			char a = str.charAt(2*i);
			char b = str.charAt(2*i+1);
			out[i] = (byte) (Character.digit(a, 16)*16+Character.digit(b, 16));
		}
		return out;
	}
	
	/**
	 * Converts a byte array into a String hex-representation.
	 */
	public static String toHexString(byte[] bytes) {
		// The width keeps leading zero bytes; for example {0x00, 0x0f} gives "000f".
		if (bytes.length == 0)
			return "";
		return String.format("%0" + (bytes.length*2) + "x", new BigInteger(1, bytes));
	}
	
	/**
	 * Abbreviates a string by trimming it to a certain length and appending "...".
	 * 
	 * @param str The string to be abbreviated.
	 * @param maxLength Maximum length, including ellipsis.
	 * @return The new abbreviated string.
	 */
	public static String abbreviate(String str, int maxLength) {
		return abbreviateAt(str, maxLength, maxLength, null, "...", "...");
	}
	
	/**
	 * @param str The string to be abbreviated.
	 * @param length [In] length of the resulting string
	 * @param trimBorder [In] trim the string, watching that a space is included between trimBorder and length
	 * @param delimiters [In] only trim if there is any delimiter in the trimBorder-length range
	 * @param ellipsis [In] string to append if the string has been abbreviated.
	 * @param defauValue [In] string that is returned if the other parameters make no sense.
	 * @return Abbreviates a string by appending "..." at the given position.
	 */
	public static String abbreviateAt(String str, int length, int trimBorder, String delimiters, String ellipsis,String defauValue) {
		// If the ellipsis cannot fit, defauValue is returned even when str would fit unchanged.
		if(ellipsis.length() > length) {
			return defauValue;			
		}
		if (str.length() > length) {
			// Cuts so that text plus ellipsis stays within trimBorder. With delimiters, it backs
			// up to the last delimiter and then drops the delimiters themselves.
			String shortStr = str.substring(0, Math.max(0, trimBorder - ellipsis.length())).trim();
			if(delimiters != null) {
				// cut till we find a delimiter (space or comma)
				while (shortStr.length() > 0 && !delimiters.contains(String.valueOf(shortStr.charAt(shortStr.length() - 1)))) {
					shortStr = shortStr.substring(0, shortStr.length() - 1);
				}
				// cut all the delimiters
				while (shortStr.length() > 0 && delimiters.contains(String.valueOf(shortStr.charAt(shortStr.length() - 1)))) {
					shortStr = shortStr.substring(0, shortStr.length() - 1);
				}
			}
			if (shortStr.length() > 0)
				return (shortStr + ellipsis).trim();
			else
				return defauValue; // there was no delimiter or the string is too short
		}
		return str;
	}
	
	private static final int sizeUnitIndex(String str) {
		// The search runs from the end of the array, so "KB" is tested before "B", which it also
		// ends with.
		for(int i = sizeUnits.length - 1; i >= 0; i--) {
			if(str.endsWith(sizeUnits[i]))
				return i;
		}
		return -1;
	}
	
	/**
	 * Parses input with a unit (like "20 MB") into an size in bytes (base 1024).
	 * Supported units are B, KB, MB, GB, TB, PB and EB; "bit" is converted to "B"
	 * and divided by 8.
	 * 
	 * Cases are ignored. See the unit names on {@link Formatter#formatSize(double)} 
	 * and other formatting functions.  
	 *
	 * @param str Input string with a unit (B, KB, etc..)
	 * @return Returns a number of bytes.
	 * @throws NumberFormatException In case there was no number in the input.
	 */
	public static long parseSize(String str) {
		try{
			return parseSizeValue(str);
		}catch (NumberFormatException e) {
			throw (NumberFormatException) new NumberFormatException(Messages.getString("Error.Formatter.SizeFormat.B")).initCause(e);
		}
	}
	
	public static long parseSizeValue(String str) {
		str = str.toUpperCase();
		// convert "bit" to "B"
		int indexOfBit = str.indexOf("BIT");
		if(indexOfBit != -1) {
			// Because of this, "BIT" is replaced by "B", so "8 KBIT" becomes "8 KB" and is then
			// divided by 8 below.
			str = str.replace("BIT", sizeUnits[0]);
		}
		int indexOfUnit = sizeUnitIndex(str.toUpperCase());
		if(indexOfUnit == -1)
			throw new NumberFormatException("Invalid unit in input string '" + str + "'. Valid units are " + ArrayUtil.toString(sizeUnits));
		// The locale separator is mapped to '.', since Double.parseDouble accepts only '.'.
		str = str.replace(decimalSeparator, ".");
		String number = str.substring(0, str.length() - sizeUnits[indexOfUnit].length()).trim();
		double value = Double.parseDouble(number);
		// divide for bits
		if(indexOfBit != -1) {
			value = value / 8;
		}
		// no overflow check
		while(indexOfUnit > 0) {
			value *= 1024;
			indexOfUnit--;
		}
		// The cast truncates fractions and saturates at Long.MAX_VALUE.
		return (long) value;
	}
	
	/**
	 * Normalizes a size by parsing it and formatting it again with
	 * {@link Formatter#formatSize(double)}, so that for example
	 * {@code normalizeSize("1024 MB") == normalizeSize("1.0 GB")}.
	 * 
	 * @param str String that might contain a size with unit.
	 * @return the normalized number of bytes.
	 */
	public static long normalizeSize(String str) {
		int indexOfUnit = sizeUnitIndex(str.toUpperCase());
		if(indexOfUnit == -1)
			throw new NumberFormatException(Messages.getString("Error.Formatter.SizeFormat.B"));
		// Round-tripping through formatSize drops precision; for example "1025 B" becomes "1 KB",
		// which is 1024.
		return parseSize(formatSize(parseSize(str)));		
	}
	
	/**
	 * Tells whether the given string is a valid email address.
	 * 
	 * @param email An email address.
	 * @return <code>true</code> if it's correctly formatted, else <code>false</code>.
	 */
	public static boolean isValidEmail(String email) {
		if (email == null || email.length() == 0)
			return false;
		else
			return email.matches("^[_A-Za-z0-9\\+-]+(\\.[_A-Za-z0-9\\+-]+)*" +
			        "@[A-Za-z0-9][A-Za-z0-9-]*(\\.[A-Za-z0-9][A-Za-z0-9-]*)*(\\.[A-Za-z]+)");
	}
	
	/**
	 * Tells whether the given string is a disposable email address or not.
	 * 
	 * @param email An email address.
	 * @return <code>true</code> if it is, else <code>false</code>.
	 */
	public static boolean isDisposableEmail(String email) {
		String[] disposable = new String[]{"temporaryinbox.com", "mailinator.com"
				, "trash-mail.com", "bugmenot.com","discardmail.com","discardmail.de",
				"mx0.wwwnew.eu","bodhi.lawlita.com","plasticinbox.com", 
				"mailinator2.com","sogetthis.com","mailin8r.com",
				"mailinator.net","spamherelots.com","thisisnotmyrealemail.com",
				"trashymail.com","myTrashMail.com","spambox.us","aravensoft.com",
				"MailEater.com","spamhole.com","pookmail.com","guerrillamail.com",
				"TempEMail.net","spamfree24","spam.la","trashmail.net",
				"temporaryforwarding.com","eintagsmail.de","emaildienst.de",
				"spambog.com","spambog.de","jetable.org","temp-mail.org",
				"mailcatch.com"};
		for(int i=0;i<disposable.length;i++){
			// This is a substring test over the whole address, without case, so a local part that
			// contains a domain also matches.
			if(email.toLowerCase().contains(disposable[i].toLowerCase()))
				return true;
		}
		return false;
	}
	
	
	
	/**
	 * A long string representation of the given duration, shows the main unit and the remainder. 
	 * 
	 * @param ms A duration in milliseconds.
	 * @return A human readable duration string like "2h 5min", "1min 20s", or "3s 100ms"
	 */
	public static String formatMilliseconds(long ms) {
		long rest = 0;
		for (int i = 0; i < durationUnits.length - 1; i++) {
			if (ms < durationFactors[i]) {
				if (rest == 0)
					return ms + durationUnits[i];
				else
					return ms + durationUnits[i] + " " + rest + durationUnits[i-1];
			}
			// Only the remainder of the last step is kept. For example, 125000 ms gives "2min 5s",
			// and any milliseconds are dropped.
			rest = ms % durationFactors[i];
			ms /= durationFactors[i];
		}
		return ms + durationUnits[durationUnits.length - 1];
	}

	/**
	 * A short string representation of the given age/duration, shows one unit and no remainder.
	 * 
	 * @param ageMs A duration in milliseconds.
	 * @return Returns the given number of milliseconds reformated in a rather abstract fashion as something like "5d" or "4h" or
	 * even "< 1m"
	 */
	public static String formatRoughDuration(long ageMs) {
		long age = ageMs / 1000;
		for (int i = 0; i < ageUnits.length - 1; i++) {
			if (age < ageFactors[i]) {
				if (age == 0 && ageMs != 0)
					return "< 1" + ageUnits[i];
				else
					return age + ageUnits[i];
			}
			// Rounding happens at each step, so 90 s becomes "2m", and 30 s becomes "1m" by
			// rounding up.
			age = Math.round(age / (float) ageFactors[i]);
		}
		if(age == 0)
			return "< 1" + ageUnits[ageUnits.length - 1];
		return age + ageUnits[ageUnits.length - 1];
	}
	
	/**
	 * Formats a given amount of nanoseconds in a fitting way.
	 * 
	 * @param ns a nanosecond value.
	 * @return Returns the given number of nanoseconds reformated as something like "10ns", "65ys" or "5ms"
	 */
	public static String formatNanos(long ns) {
	    // -Long.MIN_VALUE is still negative, so that value would recurse without end.
	    if(ns < 0){
	        return "-" + formatNanos(-ns);
	    }
	    if(ns < 1000){
	        return ns + "ns";
	    }
	    long ys = ns / 1000;
	    if(ys < 1000){
	        return ys + "ys";
	    }
	    else{
	        return formatMilliseconds(ys / 1000);
	    }
  }
	
	/**
	 * Formats a transfer rate like in file size.
	 * 
	 * @param bytesPerSecond A value like 1234
	 * 
	 * @return A human readable transfer rate string like "1 KB/s", or "123 B/s" respectively.
	 */
	public static String formatRate(double bytesPerSecond) {
	  return formatSize(bytesPerSecond) + "/s";
  }
	
	
	
	/**
	 * Escapes all occurrences of ampersand (&) by adding an second one.
	 * This is necessary to prevent it from being interpreted as mnemonics. 
	 * 
	 * @param name The string to escape.
	 * @return The escaped string or the original string if there is no ampersand.
	 */
	public static String escapeAmpersands(String name) {
		if (name.indexOf('&') >= 0)
			return name.replace("&", "&&");
		else
			return name;
	}
	
	/**
	 * Formats the given path in an abbreviated fashion, e.g.,
	 * "/My Folder/.../my document.doc".
	 *
	 * @param path
	 * The path to abbreviate.
	 *
	 * @param maximumLength
	 * Target length for the path.
	 *
	 * @return
	 * The path as a string.
	 */
	public static String shortenPath(Path path, int maximumLength) {
		if (path == null)
			return "";
		
		if (path.toString().length() <= maximumLength)
			return path.toString();
		
		String last = path.getLastSegment().toString();
		if (last.length() >= maximumLength) {
			return last;
		}

		String prefix = "/";
		// The last segment is kept in full, and leading segments are added while they fit together
		// with "...".
		for (int i = 0; i < path.length() - 1; i++) {
			String nowPrefix = prefix + path.segmentAt(i) + "/";
			if ((nowPrefix + last).length() + "...".length() > maximumLength) {
				if (i == 0) {
					return last;
				} else {
					return prefix + "..." + "/" + last;
				}
			}
			prefix = nowPrefix;
		}
		// This is reached only if every leading segment fits. It joins with File.separator, while
		// the other branches use "/".
		return prefix + File.separator + last;
	}
	
	/**
	 * Formats a message so it can be displayed as single line in the footer
	 * bar. 
	 * 
	 * @param message The string to be cut off.
	 * @return Returns the first line of <code>message</code>.
	 */
	public static String firstLine(String message) {
		int firstUnix = message.indexOf('\n');
		int firstWin = message.indexOf('\r');
		if (firstUnix == -1 && firstWin == -1) 
			return message;
		if (firstWin == -1)
			return message.substring(0, firstUnix);
		if (firstUnix == -1)
			return message.substring(0,firstWin);
		else { // both found
			return message.substring(0, Math.min(firstUnix, firstWin));
		}
	}
	
	/**
	 * Formats two sizes in a compact way, combining the units if possible.
	 * A typical use case is formatting the a progress meter message like 
	 * "5/10 MB" instead of "5 MB/10 MB."
	 *  
	 * @param size1 The first size in bytes.
	 * @param size2 The second size in bytes.
	 * @return Formatted size like "10/50 MB."
	 */
	public static String formatSizePair(long size1, long size2) {
		String s1 = Formatter.formatSizeRounded(size1);
		String s2 = Formatter.formatSizeRounded(size2);
		// A unit is dropped from the first value only when both share it. For example, "5 MB" and
		// "10 MB" give "5/10 MB".
		for(String unit : sizeUnits) {
			String withBlankAndUnit = " " + unit;
			if(s1.endsWith(withBlankAndUnit) && s2.endsWith(withBlankAndUnit))
				s1 = s1.substring(0,s1.length() - withBlankAndUnit.length());
		}
		return s1 + "/" + s2;
	}
}

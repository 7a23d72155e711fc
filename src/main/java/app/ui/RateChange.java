package app.ui;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * A structure that abstracts a different vat for a country. All objects will
 * have a percentage (the vat itself) and a date from which it applies.
 */
final class RateChange implements Comparable {

    /**
     * Parsed dates use the JVM default time zone, so a change's start millis depend on where the
     * program runs.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    public final double percent;
    public final long validFrom;

    RateChange(double percent, String date) {
        this(percent, parseDate(date));
    }

    /**
     * Dates are fixed literals in the table; a parse failure is rethrown unchecked, so a malformed
     * literal fails while the table is built.
     */
    private static final long parseDate(String date) {
        try {
            return DATE_FORMAT.parse(date).getTime();
        }
        catch(ParseException e) {
            throw new RuntimeException("This should not happen!", e);
        }
    }

    RateChange(double percent, long validFrom) {
        this.percent = percent;
        this.validFrom = validFrom;
    }

    /**
     * Compares two dates, the more recent one first.
     *
     * @param o
     *            the other rate change
     * @return -1 if this one is more recent, 0 for the same date, 1 otherwise
     */
    public int compareDate(RateChange o) {
        // Reversed order: the later start date sorts first, which is what lets rateOn stop at the
        // first match. Equal dates compare as 0.
        return validFrom == o.validFrom ? 0 : (validFrom > o.validFrom ? -1 : 1);
    }

    @Override
    public String toString() {
        return String.format("%s(%s, %s)",
                RateChange.class.getSimpleName(),
                percent,
                validFrom);
    }

    @Override
    public int compareTo(Object o) {
        return compareDate((RateChange)o);
    }
}

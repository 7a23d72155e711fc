package app.ui;

import java.util.Collection;
import java.util.TreeSet;

/**
 * Describes the vat rates of a country over time. After creating, one can
 * find the vat % for a given date by using {@link #rateOn(long)} method.
 */
final class VatRateSet {
    /**
     * Read once; when assertions are enabled for VatRates, an empty rate set fails loudly instead
     * of returning 0.
     */
    private static final boolean assertionsOff = !VatRates.class.desiredAssertionStatus();

    // The country name.
    public final String country;
    // The rates are ordered from the most recent one.
    private final Collection<RateChange> rates;

    /**
     * Creates a new vat list with only one entry. Use this constructor if there
     * is no change in vat for the country. (see
     * {@link #VatRateSet(String, RateChange...)} ) in order to support more
     * rate changes for your country.
     *
     * @param country
     *            the country for which to create the vat list
     * @param percentage
     *            the vat - 100% should have a value of {@code 100.0D}
     */
    VatRateSet(String country, double percentage) {
        // Both entries start at 0L and compare equal, so the TreeSet keeps only one.
        this(country, new RateChange[]{new RateChange(percentage, 0L)});
        rates.add(new RateChange(percentage, 0L));
    }

    /**
     * Creates a new vat list from given rate changes. One must supply at least
     * one {@code RateChange} or no vat is available for that country.
     *
     * @param country
     *            the country for which to create the vat list
     * @param changes
     *            the changes of vat
     */
    VatRateSet(String country, RateChange... changes) {
        this.country = country;
        // The TreeSet orders by RateChange.compareTo, newest start first, and drops a change with
        // the same start date as one already present.
        this.rates = new TreeSet<RateChange>();
        for (RateChange rateChange : changes)
            rates.add(rateChange);
    }

    /**
     * Calculates the vat % on a given date.
     *
     * @param dateMillis
     *            the date
     * @return the percentage
     */
    double rateOn(long dateMillis) {
        // Walks from the newest change and returns the first already in effect at dateMillis. A
        // date earlier than every change finds nothing.
        for (RateChange next : rates) {
            if (dateMillis >= next.validFrom)
                return next.percent;
        }
        if (!assertionsOff)
            throw new AssertionError("There should be at least one vat available");
        return 0.0D;
    }
}

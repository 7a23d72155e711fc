package app.ui;

import java.util.HashMap;

public class VatRates {

    private static final KeysMap<String, VatRateSet> rates = new CountryTable(new HashMap<String, VatRateSet>());

    /**
     * Finds the current vat rate for the given country code.
     *
     * @param countryCode
     *            the given country code
     * @return percentage as double, 0.0 if the country code is unknown
     */
    public static double getRate(String countryCode) {
        return rateAt(countryCode, System.currentTimeMillis());
    }

    /**
     * Finds vat rate for the given country code and the
     * timestamp provided.
     *
     * @param countryCode
     *            the given country code
     * @param dateMillis
     *            the given timestamp
     * @return percentage as double, 0.0 if the country code is unknown
     */
    public static double rateAt(String countryCode, long dateMillis) {
        // Unknown or unregistered codes give null here, which is reported as a rate of 0.0 rather
        // than an error.
        VatRateSet applicableSet = rates.get(countryCode);
        if (applicableSet == null)
            return 0.0;
        return applicableSet.rateOn(dateMillis);
    }

    /**
     * Checks to see if a country is available in the list.
     *
     * @param countryCode
     *            the country code
     * @return {@code true} only if country is available
     */
    public static boolean hasCountry(String countryCode) {
        // True for any registered alias, both three-letter and two-letter codes.
        return rates.get(countryCode) != null;
    }
}

/*
 * Builds the country table that VatRates looks up by code. Each put pairs one VatRateSet with the
 * codes listed after it, in most cases a three-letter and a two-letter code. Rates are
 * percentages, where 100% is 100.0. A set built from one number holds a single rate valid from
 * time 0. A set built from RateChange values holds several, and VatRateSet.rateOn returns the
 * newest one whose start is not after the time asked for.
 */
package app.ui;

import java.util.Map;

final class CountryTable extends KeysMap<String, VatRateSet> {
    /**
     * The given map goes to the KeysMap base before any put. The table is complete once this
     * constructor returns, and VatRates builds it once, in a static field.
     */
    CountryTable(Map<String, VatRateSet> map) {
        super(map);
        put(
                new VatRateSet("Austria", 20),
                new String[]{"AUT", "AT"});
        put(
                new VatRateSet("Belgium", 21),
                new String[]{"BEL", "BE"});
        put(
                new VatRateSet("Bulgaria", 20),
                new String[]{"BGR", "BG"});
        put(
                new VatRateSet("Croatia", 25),
                new String[]{"HRV", "HR"});
        // Three rates: 17 from time 0, then two dated changes. rateOn walks the rates newest
        // first, so a time between the second and third dates returns 18, and a time before the
        // first dated change falls back to 17.
        put(
                new VatRateSet("Cyprus", new RateChange(17, 0L), new RateChange(18, "2013-01-14"), new RateChange(19, "2014-01-13")),
                new String[]{"CYP", "CY"});
        // Dated changes are parsed as yyyy-MM-dd in the JVM's default time zone, so the instant a
        // new rate starts depends on that zone. A malformed date fails the whole construction with
        // a RuntimeException.
        put(
                new VatRateSet("Czech Republic", new RateChange(20, 0L), new RateChange(21, "2013-01-01")),
                new String[]{"CZE", "CZ"});
        put(
                new VatRateSet("Denmark", 25),
                new String[]{"DNK", "DK"});
        put(
                new VatRateSet("Estonia", 20),
                new String[]{"EST", "EE"});
        put(
                new VatRateSet("Finland", new RateChange(23, 0L), new RateChange(24, "2013-01-01")),
                new String[]{"FIN", "FI"});
        // Rates need not be whole numbers: a time before the dated change returns 19.6.
        put(
                new VatRateSet("France", new RateChange(19.6, 0L), new RateChange(20, "2014-01-01")),
                new String[]{"FRA", "FR"});
        put(
                new VatRateSet("Germany", 19),
                new String[]{"DEU", "DE"});
        // Three codes are listed for the same set, and all three share its rate.
        put(
                new VatRateSet("Greece", 23),
                new String[]{"GRC", "EL", "GR"});
        put(
                new VatRateSet("Hungaria", 27),
                new String[]{"HUN", "HU"});
        put(
                new VatRateSet("Ireland", 23),
                new String[]{"IRL", "IE"});
        put(
                new VatRateSet("Italia", new RateChange(21, 0L), new RateChange(22, "2013-01-01")),
                new String[]{"ITA", "IT"});
        put(
                new VatRateSet("Latvia", 21),
                new String[]{"LVA", "LV"});
        put(
                new VatRateSet("Lithuania", 21),
                new String[]{"LTU", "LT"});
        put(
                new VatRateSet("Luxembourg", 15),
                new String[]{"LUX", "LU"});
        put(
                new VatRateSet("Malta", 18),
                new String[]{"MLT", "MT"});
        put(
                new VatRateSet("Netherland", new RateChange(19, 0L), new RateChange(21, "2012-10-01")),
                new String[]{"NLD", "NL"});
        put(
                new VatRateSet("Poland", 23),
                new String[]{"POL", "PL"});
        put(
                new VatRateSet("Portugal", 23),
                new String[]{"PRT", "PT"});
        put(
                new VatRateSet("Romania", 24),
                new String[]{"ROU", "RO"});
        put(
                new VatRateSet("Slovakia", 20),
                new String[]{"SVK", "SK"});
        put(
                new VatRateSet("Slovenia", new RateChange(20, 0L), new RateChange(22, "2013-07-01")),
                new String[]{"SVN", "SI"});
        put(
                new VatRateSet("Spain", new RateChange(18, 0L), new RateChange(21, "2012-09-01")),
                new String[]{"ESP", "ES"});
        put(
                new VatRateSet("Sweden", 25),
                new String[]{"SWE", "SE"});
        put(
                new VatRateSet("Switzerland", 8),
                new String[]{"CHE", "CH"});
        put(
                new VatRateSet("United Kingdom", 20),
                new String[]{"GBR", "GB"});
        // Listed under the single code TT, with a fractional rate of 13.15.
        put(
                new VatRateSet("Test", 13.15),
                new String[]{"TT"});
    }
}

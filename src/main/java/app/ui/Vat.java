/*
 * Holds a VAT number whose first two characters are taken as the country code, and looks up that
 * country's rate and fees in VatRates. The checking constructor rejects null, too-short or
 * unknown-country numbers, while the no-argument constructor leaves the number null until it is
 * read from a buffer. Equality and hashing use the number alone. Serialization writes the number
 * as one tagged field, and only when it is not null.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Wrapper for vat numbers
 */
public class Vat extends AbstractRecord2 {

    /**
     * Test vat instance
     */
    public static final Vat TEST_VAT = createTestVat();

    /**
     * A helper is needed because a static field initializer cannot throw the checked
     * InvalidVatException; a failure shows up as a RuntimeException while the class initializes.
     */
    private static final Vat createTestVat() {
        try {
            return new Vat("TT123456");
        } catch (InvalidVatException e) {
            throw new RuntimeException("Can not create test Vat with number: "
                + "TT123456");
        }
    }

    /**
     * Constructor
     *
     * @param number
     * @throws InvalidVatException
     */
    public Vat(String number) throws InvalidVatException {
        // Any string shorter than two characters fails here, so getCountry's substring(0, 2) stays
        // in range for numbers set by this constructor.
        if (number == null || "".equals(number) || number.length() < 2) {
            throw new InvalidVatException(number);
        }
        this.number = number;
        validate();
    }

    /**
     * Validate number
     *
     * @throws InvalidVatException
     */
    private final void validate() throws InvalidVatException {
        // Example: "TT123456" gives the country "TT", and construction succeeds only if VatRates
        // knows TT.
        if (!VatRates.hasCountry(getCountry())) {
            throw new InvalidVatException(number);
        }
    }

    /**
     * Get the country
     *
     * @return the country
     */
    public String getCountry() {
        return number.substring(0, 2);
    }

    public double getRate() {
        return VatRates.getRate(getCountry());
    }

    /**
     * Computes the fee for the given units using {@link VatRates} for the
     * country returned by {@link #getCountry()}
     * 
     * @param units
     * @return
     */
    public double computeFee(long units) {
        return VatRates.rateAt(getCountry(), units);
    }

    /**
     * Computes the fee of {@link #computeFee(long)} divided by 100
     * 
     * @param units
     * @return
     */
    public double computeFeeUnits(long units) {
        // Example: a fee of 250.0 from computeFee gives 2.5.
        return computeFee(units) / 100.0d;
    }

    @Override
    public String toString() {
        return number;
    }

    @Override
    public short getType() {
        return 331;
    }

    /**
     * The vat number
     */
    private String number;

    @Override
    public int hashCode() {
        // Hashes the number only, which keeps hashCode consistent with equals; two Vats with a
        // null number are equal and share a hash.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((number == null) ? 0 : number.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Vat other = (Vat) obj;
        if (number == null) {
            if (other.number != null)
                return false;
        } else if (!number.equals(other.number))
            return false;
        return true;
    }

    /**
     * Leaves the number null until readFieldCount fills it; before that, getCountry would throw a
     * NullPointerException.
     */
    public Vat() {
    }

    @Override
    public int readFieldCount(java.nio.ByteBuffer buf) {
        int previousCount = super.readFieldCount(buf);
        int k = buf.get();
        for (int i = 0; i < k; i++) {
            int fieldSize = BufferCodec.readUnsignedShort(buf);
            Integer fqn = buf.getInt();
            int start = buf.position();
            switch (fqn) {

                case 116521:
                    number = BufferCodec.readChars(buf);
                    break;
                default:
                    addExtra(buf, fieldSize, fqn, previousCount);
                    break;
            }
            readExtra(buf, start, fieldSize, fqn);
        }
        return previousCount + 1;
    }

    @Override
    public int writeFieldCount(java.nio.ByteBuffer buf) {
        int previousCount = super.writeFieldCount(buf);
        byte k = 0;
        int catalog = reserveByte(buf);
        // A null number is skipped, so k stays 0.
        if (number != null) {
            k++;
            int field = reserveLength(buf, 116521);
            BufferCodec.putChars(number, buf);
            patchLength(buf, field);
        }
        writeCountedExtras(buf, k, catalog, previousCount);
        return previousCount + 1;
    }
}

/*
 * Exception for a rejected VAT number. It puts the number, possibly null, into its message and
 * reports type code 1849.
 */
package app.ui;

public class InvalidVatException extends SerializableException {

    public InvalidVatException(String vat) {
        this(vat, null);
    }

    public InvalidVatException(String vat, Throwable t) {
        super(String.format("The given vat: %s is not a valid one", vat), t);
    }


    @Override
    public short getType()  {
        return 1849;
    }




}

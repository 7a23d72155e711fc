/*
 * Integer amount in a currency unit, stored in a byte buffer as version byte 1, a four-byte
 * amount, and then the unit. scaleBy divides the amount by one plus the fee units computed by a
 * VAT model and rounds to the nearest integer.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ScaledAmount {

    private int amount;
    private Currency unit;


    public ScaledAmount(final ByteBuffer buf) {
        byte version = buf.get();

        assert (version == 1);

        amount= buf.getInt();
        unit= Currency.read(buf);
    }

    public ScaledAmount(final int amount, final Currency unit) {
        this.unit= unit;
        this.amount= amount;
    }

    public int getAmount() {
        return amount;
    }

    public ScaledAmount scaleBy(final Vat vatModel, long amount) {
        if (vatModel== null) {
            // With no model, a new instance with the same amount and unit is returned.
            return new ScaledAmount(this.amount, unit);
        }

        final double multiplier= vatModel.computeFeeUnits(amount);

        return scale(multiplier);
    }

    public ScaledAmount scale(double multiplier) {
        // Example: amount 1190 with multiplier 0.19 gives 1190 / 1.19 = 1000. Amount 100 with 0.19
        // gives 84.03, which rounds to 84.
        multiplier+= 1;

        final double dd= ((double) amount)/multiplier;

        return new ScaledAmount((int)Math.round(dd), unit);
    }

    @Override
    public int hashCode() {
        return amount;
    }

    @Override
    public boolean equals(final Object o) {
        if (o== null)
            return false;

        final ScaledAmount so= (ScaledAmount)o;

        // Units are compared by reference, and the hash uses only the amount, which equal
        // instances share.
        return so.amount == amount && so.unit== unit;
    }

    @Override
    public String toString() {
        return Formatter.formatScaled(amount, unit);
    }

    public void toBytes(ByteBuffer buf) {
        buf.put((byte)1);
        buf.putInt(amount);
        unit.toBytes(buf);
    }

    public static ScaledAmount read(ByteBuffer buf) {
        return new ScaledAmount(buf);
    }
}

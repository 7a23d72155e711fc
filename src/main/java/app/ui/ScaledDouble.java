/*
 * Double value with a currency unit, serialized as version byte 1, the eight-byte value, and then
 * the unit. Instances are built only by reading from a buffer.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ScaledDouble {

    private double value;
    private Currency unit;

    public ScaledDouble(ByteBuffer buf) {
        byte version= buf.get();

        assert (version == 1 );

        value= buf.getDouble();
        unit= Currency.read(buf);
    }

    @Override
    public int hashCode() {
        final int prime = 31;

        int result = 1;

        long temp;
        // Combines the value's bit pattern and the unit's hash, in the usual 31-multiplier form.
        temp = Double.doubleToLongBits(value);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + ((unit == null) ? 0 : unit.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object o) {
        if (o== null)
            return false;

        final ScaledDouble so= (ScaledDouble)o;

        // The value is compared with ==, and units are compared by reference.
        return so.value== value && so.unit== unit;
    }

    @Override
    public String toString() {
        // The value is shown divided by 100 with eight decimals in the default locale; for
        // example, 12345.0 becomes 123.45000000 followed by the unit.
        return String.format("%.8f %s", value/100, (Object)unit);
    }

    public void toBytes(ByteBuffer buf) {
        buf.put((byte)1);
        buf.putDouble(value);
        unit.toBytes(buf);
    }

    public static ScaledDouble read(ByteBuffer buf) {
        return new ScaledDouble(buf);
    }

}

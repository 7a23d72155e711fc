package app.ui;

/**
 * Record of type code 1419, as MessageFactory2 creates it when reading.
 */
public class Record1419 extends AbstractRecord2 {

    @Override
    public short getType() {
        return 1419;
    }
}

package app.ui;

/**
 * Record of type code 1420, as MessageFactory2 creates it when reading.
 */
public class Record1420 extends AbstractRecord2 {

    @Override
    public short getType() {
        return 1420;
    }
}

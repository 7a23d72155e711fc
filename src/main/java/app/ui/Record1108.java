package app.ui;

/**
 * Record of type code 1108, as MessageFactory2 creates it when reading.
 */
public class Record1108 extends AbstractRecord2 {

    @Override
    public short getType() {
        return 1108;
    }
}

package app.ui;

/**
 * Record of type code 283, as MessageFactory2 creates it when reading.
 */
public class Record283 extends AbstractRecord2 {

    @Override
    public short getType() {
        return 283;
    }
}

package app.ui;

/**
 * Record of type code 328, as MessageFactory2 creates it when reading.
 */
public class Record328 extends AbstractRecord2 {

    @Override
    public short getType() {
        return 328;
    }
}

package app.ui;

/**
 * Record of type code 351, as MessageFactory2 creates it when reading.
 */
public class Record351 extends AbstractRecord2 {

    @Override
    public short getType() {
        return 351;
    }
}

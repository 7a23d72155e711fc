package app.ui;

/**
 * Record of type code 105, as MessageFactory2 creates it when reading.
 */
public class Record105 extends AbstractRecord2 {

    @Override
    public short getType() {
        return 105;
    }
}

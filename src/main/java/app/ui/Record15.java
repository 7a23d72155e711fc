package app.ui;

/**
 * Record of type code 15, as MessageFactory2 creates it when reading.
 */
public class Record15 extends AbstractRecord2 {

    @Override
    public short getType() {
        return 15;
    }
}

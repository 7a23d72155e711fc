package app.ui;

/**
 * Record of type code 361, as MessageFactory2 creates it when reading.
 */
public class Record361 extends AbstractRecord2 {

    @Override
    public short getType() {
        return 361;
    }
}

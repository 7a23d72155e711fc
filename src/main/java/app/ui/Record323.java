package app.ui;

/**
 * Record of type code 323, as MessageFactory2 creates it when reading.
 */
public class Record323 extends AbstractRecord2 {

    @Override
    public short getType() {
        return 323;
    }
}

package app.ui;

/**
 * Record of type code 1800, as MessageFactory2 creates it when reading.
 */
public class Record1800 extends AbstractRecord2 {

    @Override
    public short getType() {
        return 1800;
    }
}

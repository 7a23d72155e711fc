package app.ui;

/**
 * Record of type code 1460, as MessageFactory2 creates it when reading.
 */
public class Record1460 extends AbstractRecord2 {

    @Override
    public short getType() {
        return 1460;
    }
}

package app.ui;

/**
 * Record of type code 1206, as MessageFactory2 creates it when reading.
 */
public class Record1206 extends AbstractRecord2 {

    @Override
    public short getType() {
        return 1206;
    }
}

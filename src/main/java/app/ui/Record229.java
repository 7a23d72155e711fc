package app.ui;

/**
 * Record of type code 229, as MessageFactory2 creates it when reading.
 */
public class Record229 extends AbstractRecord2 {

    @Override
    public short getType() {
        return 229;
    }
}

package app.ui;

/**
 * Record of type code 73, as MessageFactory2 creates it when reading.
 */
public class SourceRecord extends AbstractRecord2 {

    @Override
    public short getType() {
        return 73;
    }
}

package app.ui;

/**
 * Record of type code 29, as MessageFactory2 creates it when reading.
 */
public class PlaceholderRecord extends AbstractRecord2 {

    @Override
    public short getType() {
        return 29;
    }
}

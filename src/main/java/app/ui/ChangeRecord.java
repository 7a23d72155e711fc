package app.ui;

/**
 * Record of type code 77, as MessageFactory2 creates it when reading.
 */
public class ChangeRecord extends AbstractRecord2 {

    @Override
    public short getType() {
        return 77;
    }
}

package app.ui;

/**
 * Record of type code 257, as MessageFactory2 creates it when reading.
 */
public class SetRightTransaction extends AbstractRecord2 {

    @Override
    public short getType() {
        return 257;
    }
}

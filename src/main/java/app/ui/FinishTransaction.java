package app.ui;

/**
 * Record of type code 210, as MessageFactory2 creates it when reading.
 */
public class FinishTransaction extends AbstractRecord2 {

    @Override
    public short getType() {
        return 210;
    }
}

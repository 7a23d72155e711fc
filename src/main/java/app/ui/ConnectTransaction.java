package app.ui;

/**
 * Record of type code 187, as MessageFactory2 creates it when reading.
 */
public class ConnectTransaction extends AbstractRecord2 {

    @Override
    public short getType() {
        return 187;
    }
}

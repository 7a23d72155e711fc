package app.ui;

/**
 * Record of type code 284, as MessageFactory2 creates it when reading.
 */
public class ListPacket extends AbstractRecord2 {

    @Override
    public short getType() {
        return 284;
    }
}

package app.ui;

/**
 * Record of type code 200, as MessageFactory2 creates it when reading.
 */
public class ListAddPacket extends AbstractRecord2 {

    @Override
    public short getType() {
        return 200;
    }
}

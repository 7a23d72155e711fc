package app.ui;

/**
 * Record of type code 350, as MessageFactory2 creates it when reading.
 */
public class Record350 extends AbstractRecord2 {

    @Override
    public short getType() {
        return 350;
    }
}
